/*
 * Shows books as fixed-size cards in a RecyclerView. The constructor sizes each card once, from
 * the screen width and the configured thumbnail aspect ratio, and onCreateViewHolder passes those
 * sizes to every new holder. Binding greys out books the user cannot access, shows the audio and
 * free badges, and loads a resized thumbnail through Picasso, trying the cache first and the
 * network second. A card tap either starts a purchase for an inaccessible book or goes to the
 * listener set through setOnItemClickListener.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.interfaces.OnFinishTask;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.List;

public class AdapterLargeBookList extends RecyclerView.Adapter<AdapterLargeBookList.MyViewHolder> {

    private List<Book> listItems;
    private Activity activity;
    private Picasso picasso;
    /**
     * Thumbnail size in pixels; imageWidth is also the width requested in the resized image URL
     * during binding.
     */
    private int imageWidth, imageHeight;
    /**
     * Optional; taps on accessible books are dropped while it is null.
     */
    private onItemClickListener mItemClickListener;

    /**
     * Card size in pixels, computed once in the constructor and applied to every holder in
     * onCreateViewHolder.
     */
    private final int bookWidth,bookHeight;

    public AdapterLargeBookList(Activity activity, List<Book> listItems) {
        this.activity = activity;
        this.listItems = listItems;
        picasso = Picasso.get();

        //  calculate thumbnail dimens
        imageWidth = lorlador.mobile.eaf.utility.Utils.dpToPX(activity,
                activity.getResources().getInteger(R.integer.list_item_book_large_width));

        imageHeight = lorlador.mobile.eaf.utility.Utils.dpToPX(activity,
                activity.getResources().getInteger(R.integer.list_item_book_large_height));

        //  calculate image container dimens
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Five margins are subtracted so that five cards plus their spacing fit across the screen
        // width.
        int margin = (activity.getResources()
                .getDimensionPixelSize(R.dimen.margin_high)) * 5;
        // Example: widthPixels 1080 and a 16 px margin_high give margin 80 and bookWidth (1080 -
        // 80) / 5 = 200.
        bookWidth = (metrics.widthPixels - margin) / 5;
        // Height keeps the thumbnail's aspect ratio, and multiplying before dividing limits
        // integer truncation; imageHeight 450, imageWidth 300 and bookWidth 200 give 450 * 200 /
        // 300 = 300.
        bookHeight = (imageHeight * bookWidth) / imageWidth;
    }

    /**
     * Holds the card's views; its constructor also tints the card and replaces the inflated layout
     * params so each item takes the adapter's computed size.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image, audio, free;
        View container;
        CardView card;

        MyViewHolder(View view, Context context, int bookWidth, int bookHeight) {
            super(view);
            image = view.findViewById(R.id.image);
            audio = view.findViewById(R.id.audio);
            free = view.findViewById(R.id.free);
            container = view.findViewById(R.id.container);
            card = (CardView) view.findViewById(R.id.cv);

            //  set background color of card view
            card.setCardBackgroundColor(context.getResources().getColor(R.color.blue_light));

            //  set item dimensions
            view.setLayoutParams(new ViewGroup.LayoutParams(bookWidth, bookHeight));
        }
    }


    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        // Holders are recycled, so each visual state below (colour filter, badge visibility, click
        // listener) is set on both branches; otherwise a previous book's grey filter or badge
        // would stay visible.
        final Book book = listItems.get(position);

        //  check book for access
        if (book.hasAccess())
            holder.image.setColorFilter(null);
        else
            Tools.grayScaleImageView(holder.image);

        //  check book type
        holder.audio.setVisibility(book.isAudioBook() ? View.VISIBLE : View.GONE);

        //  check for price if its free
        holder.free.setVisibility(lorlador.mobile.eaf.utility.Utils.toInt32(book.getPrice(), 0) == -1
                ? View.VISIBLE : View.GONE);

        //  set book click listener
        holder.card.setOnClickListener(new MyOnClickListener(activity,
                R.raw.click_2, v -> {
            // An inaccessible book starts a purchase; on success the book is marked accessible and
            // the grey filter is cleared without rebinding the row.
            if (!book.hasAccess()) {
                Tools.purchaseBook(activity, book, new OnFinishTask() {
                    @Override
                    public void onSuccess() {
                        book.setHasAccess(true);
                        holder.image.setColorFilter(null);
                    }
                });
            } else {
                // An accessible book goes to the listener together with its thumbnail view.
                if (mItemClickListener != null)
                    mItemClickListener.onItemClicked(book, holder.image);
            }
        }));

        //  load book image thumbnail
        book.setImageUrl(TextUtils.isEmpty(book.getImageUrl()) ? "__" : book.getImageUrl());
        // An empty URL was swapped for a fixed placeholder just above; only the thumbnail width is
        // given, with 0 passed as the height.
        final String imageUrl = Tools.getResizedImageUrl(book.getImageUrl(), imageWidth, 0);

        // The first attempt reads only Picasso's cache (NetworkPolicy.OFFLINE), so no request is
        // sent when the image is already stored.
        if (holder.image != null)
            picasso
                    .load(imageUrl)
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.image, new Callback() {

                        @Override
                        public void onSuccess() {
                        }

                        // A cache miss lands here; the second load may use the network and shows
                        // logo_transparent if it also fails.
                        @Override
                        public void onError(Exception e) {
                            //Try again online if cache failed
                            picasso
                                    .load(imageUrl)
                                    .error(R.drawable.logo_transparent)
                                    .into(holder.image, new Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });

                        }
                    });
    }

    /**
     * attachToRoot is false because RecyclerView attaches item views itself; sizing is done in the
     * holder constructor.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_book_large, parent, false);

        return new MyViewHolder(view, activity, bookWidth, bookHeight);
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the tapped book and its thumbnail view; it is called only for books the user can
     * access.
     */
    public interface onItemClickListener {
        void onItemClicked(Book book, View view);
    }
}
