/*
 * Shows book covers in cards, graying out books without access and showing audio and free badges.
 * A tap on a locked book starts a purchase and unlocks the row on success; a tap on an accessible
 * book goes to the item listener with the cover view. Covers load cache-first, and each bound row
 * plays an entry animation chosen by scroll direction.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.interfaces.OnFinishTask;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterBookList extends RecyclerView.Adapter<AdapterBookList.MyViewHolder> {
    /**
     * Row layout; the three-argument constructor swaps it, and any replacement must still contain
     * the image, audio, free, container and cv ids that MyViewHolder looks up.
     */
    private int resourceId = R.layout.list_item_book;
    /**
     * Position of the most recently bound row, compared with each new position to pick the
     * animation direction; starts at 0.
     */
    private int lastPosition;
    private List<Book> listItems;
    private onItemClickListener mItemClickListener;
    private View.OnTouchListener mOnTouchListener;
    private View.OnDragListener mItemDragListener;
    private Picasso picasso;
    private Activity activity;
    private int imageWidth;
    private int imageHeight;

    public AdapterBookList(Activity activity, List<Book> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.activity = activity;
        // Cover size in pixels converted from dp resource values; only the width is passed when
        // building resized image URLs.
        imageWidth = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_width));
        imageHeight = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_height));
    }

    public AdapterBookList(Activity activity, List<Book> listItems, int resourceId) {
        this(activity, listItems);
        this.resourceId = resourceId;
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
        final Book book = listItems.get(position);
        // Accessible books get any gray filter cleared, since a recycled ImageView may still carry
        // it from a locked book bound earlier.
        if (book.hasAccess())
            holder.image.setColorFilter(null);
        else
            Tools.grayScaleImageView(holder.image);
        holder.audio.setVisibility(book.isAudioBook() ? View.VISIBLE : View.GONE);
        // free book
        holder.free.setVisibility(Utils.toInt32(book.getPrice(), 0) == -1 ? View.VISIBLE : View.GONE);

        holder.cardView.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, (View view) -> {
            // Access is checked at click time on the book object, so a purchase completed through
            // this row is seen by the next tap.
            if (!book.hasAccess()) {
                Tools.purchaseBook(activity, book, new OnFinishTask() {
                    @Override
                    public void onSuccess() {
                        // On success the model and the cover are updated directly without
                        // rebinding, so the gray filter disappears at once.
                        book.setHasAccess(true);
                        holder.image.setColorFilter(null);
                    }
                });
            } else {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClicked(book, holder.image);
            }
        }));

        if (mItemDragListener != null)
            holder.image.setOnDragListener(mItemDragListener);
        if (mOnTouchListener != null)
            holder.image.setOnTouchListener(mOnTouchListener);


        final String url = Tools.getResizedImageUrlWithDomain(book.getImageUrl(), imageWidth, 0);
        // A null or empty URL skips both requests, leaving whatever the view currently shows.
        if (!Utils.IsNullOrEmpty(url)) {
            // The first attempt reads only Picasso's cache (NetworkPolicy.OFFLINE); on a miss,
            // onError repeats the load with network allowed and an error drawable, so a cover is
            // downloaded only when it is not cached.
            picasso.load(url).networkPolicy(NetworkPolicy.OFFLINE).placeholder(R.drawable.logo_transparent).into(holder.image, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    picasso.load(url).error(R.drawable.logo_transparent).placeholder(R.drawable.logo_transparent).into(holder.image, new Callback() {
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

        //----------------my simple animation
        Animation animation = AnimationUtils.loadAnimation(activity, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        // Example: after binding row 7, binding row 8 plays up_from_bottom and binding row 3 plays
        // down_from_top; lastPosition is then set to the row just bound.
        holder.itemView.startAnimation(animation);
        lastPosition = position;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(resourceId, parent, false);
        return new MyViewHolder(itemView, activity);
    }

    @Override
    public void onViewDetachedFromWindow(MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops a running entry animation when the row leaves the window, so a recycled view does
        // not carry it into its next bind.
        holder.itemView.clearAnimation();
    }

    public void setItemDragListener(View.OnDragListener itemDragListener) {
        mItemDragListener = itemDragListener;
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public void setOnTouchListener(View.OnTouchListener onTouchListener) {
        this.mOnTouchListener = onTouchListener;
    }

    public interface onItemClickListener {
        void onItemClicked(Book item, View viewPart);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView audio;
        ImageView free;
        View container;
        CardView cardView;

        MyViewHolder(View itemView, Context context) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            audio = itemView.findViewById(R.id.audio);
            free = itemView.findViewById(R.id.free);
            container = itemView.findViewById(R.id.container);
            cardView = itemView.findViewById(R.id.cv);
            // The card background is set once per holder from a colour resource, not on every
            // bind.
            cardView.setCardBackgroundColor(context.getResources().getColor(R.color.blue_light));
        }
    }
}
