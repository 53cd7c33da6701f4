/*
 * Lays out a grid of book covers whose cards can flip into a checked state, and deletes checked
 * books from offline storage. The constructor sizes every card so that five fit across the screen
 * width. onBindViewHolder loads each cover from a local file or through Picasso and wires the
 * card's click and check listeners. Calling setRemoveItemsEnabled rebinds every row so cards
 * become flippable and shake. removeCheckedItems then drops each book whose selected flag the
 * check listener set, deleting its offline record and possibly its files.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.OfflineBookController;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.FlipCheckBox;
import lorlador.mobile.dani.utils.views.OnFlipCheckedChangeListener;
import lorlador.mobile.eaf.utility.FileManager;
import lorlador.mobile.eaf.utility.Utils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class AdapterCheckableBookList extends RecyclerView.Adapter<AdapterCheckableBookList.MyViewHolder> {
    private final int bookWidth;
    private final int bookHeight;
    private final String TAG = "AdapterCheckableBookList";
    private Context context;
    private List<Book> listItems;
    private Picasso picasso;
    private AdapterCheckableBookList.onItemClickListener mItemClickListener;
    /**
     * Cover size in pixels from the large book-item dimensions; it sets the width requested for
     * resized images and the aspect ratio used for the card.
     */
    private int imageWidth;
    private int imageHeight;
    /**
     * Off by default; while true, cards can flip, shake and show each book's stored selection.
     */
    private boolean removingEnabled = false;

    public AdapterCheckableBookList(Activity activity, List<Book> objects) {
        context = activity;
        listItems = objects;
        picasso = Picasso.get();
        imageWidth = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_width));
        imageHeight = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_height));

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int maxColumns = 5;
        int margin = activity.getResources().getDimensionPixelSize(R.dimen.margin_high);
        // Five columns each lose one margin. Example: a 1080-pixel-wide screen with a 16-pixel
        // margin gives (1080 - 80) / 5 = 200 pixels per card.
        int newImageWidth = (metrics.widthPixels - (margin * maxColumns)) / maxColumns;
        // Keeps the cover's aspect ratio, and multiplying before dividing limits integer
        // truncation. Example: a 300 by 450 cover scaled to width 200 gives 450 * 200 / 300 = 300.
        int newImageHeight = imageHeight * newImageWidth / imageWidth;

        bookHeight = newImageHeight;
        bookWidth = newImageWidth;
    }

    private void loadBookImage(ImageView image, String imageUrl) {
        // A cover saved in the books directory's cover folder, named after the URL's file name, is
        // shown directly without any network access.
        final String path = Global.getBooksDirectory(context) + "/cover/" + lorlador.mobile.eaf.utility.Utils.getFilenameFromUrl(imageUrl);
        if (FileManager.fileExist(path))
            image.setImageURI(Uri.parse(path));
        else {
            final String resizedUrl = Tools.getResizedImageUrlWithDomain(imageUrl, imageWidth, 0);
            // The first attempt uses the OFFLINE policy so only cached copies are used; onError
            // retries with the network allowed and falls back to the logo drawable.
            picasso.load(resizedUrl).networkPolicy(NetworkPolicy.OFFLINE).into(image, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    picasso
                            .load(resizedUrl)
                            .error(R.drawable.logo_transparent)
                            .into(image, new Callback() {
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
    }

    private void removeFromSdCard(int productId) {
        try {
            // Deletes the whole per-product folder; any error is printed and ignored so removing
            // the list item still goes ahead.
            final String dir = Global.getBooksDirectory(context) + "/" + productId;
            Global.deleteDir(new File(dir));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void removeOfflineBook(Book book) {
        try {
            int productId = book.getId();

            // The count is read before the delete. When it is 1 or less, the book's folder on
            // storage is deleted too; higher counts leave the files in place.
            int remainingCount = OfflineBookController.getInstance(context).getProductCount(productId);
            OfflineBookController.getInstance(context).delete(Authentication.getInstance(context).getCurrentUserId(), productId);

            if (remainingCount <= 1)
                removeFromSdCard(productId);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size() ;
    }

    public boolean isRemovingEnabled() {
        return removingEnabled;
    }

    public void setRemoveItemsEnabled(boolean newval) {
        removingEnabled = newval;
        // Every row is rebound so the new flip-enabled state and the animation reach the cards
        // already on screen.
        for (int i = 0; i < listItems.size(); i++)
            notifyItemChanged(i);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(AdapterCheckableBookList.MyViewHolder holder, int position) {
        final Book book = listItems.get(position);
        final AdapterCheckableBookList.MyViewHolder finalHolder = holder;

        holder.flipCard.setFlipAnimationDuration(150);
        holder.flipCard.setFlipEnabled(removingEnabled);
        // Listeners are replaced on each bind so they capture this position's book rather than the
        // one a recycled holder showed before.
        holder.flipCard.setOnFlipClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null)
                    mItemClickListener.onItemClicked(book, finalHolder.image);
            }
        });
        holder.flipCard.setOnFlipCheckedChangeListener(new OnFlipCheckedChangeListener() {
            @Override
            public void onCheckedChanged(FlipCheckBox view, boolean checked) {
                // Checking a card writes straight into the Book, and removeCheckedItems later
                // reads that flag.
                book.setSelected(checked);
            }
        });

        // An empty URL is replaced by a fixed placeholder so loadBookImage always gets a non-empty
        // string; the change stays on the Book.
        if (TextUtils.isEmpty(book.getImageUrl()))
            book.setImageUrl("__");
        if (holder.image != null)
            loadBookImage(holder.image, book.getImageUrl());

        // In removal mode the card shakes and shows the book's stored selection; otherwise the
        // animation stops and the card shows as unchecked.
        if (removingEnabled) {
            holder.flipCard.startAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
            holder.flipCard.setChecked(book.isSelected());
        } else {
            holder.flipCard.clearAnimation();
            holder.flipCard.setChecked(false);
        }
    }

    @Override
    public AdapterCheckableBookList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        final View view;

        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_book_checkable, parent, false);
        viewHolder = new AdapterCheckableBookList.MyViewHolder(view, context, bookWidth, bookHeight);

        return (AdapterCheckableBookList.MyViewHolder) viewHolder;
    }

    public void removeCheckedItems() {
        // An explicit iterator allows removal inside the loop without a
        // ConcurrentModificationException. listItems is the list passed to the constructor, so the
        // caller's list shrinks too, and a full refresh follows because positions shift.
        Iterator<Book> iterator = listItems.iterator();
        while (iterator.hasNext()) {
            Book nextItem = iterator.next();
            if (nextItem.isSelected()) {
                removeOfflineBook(nextItem);
                iterator.remove();
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterCheckableBookList.onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClicked(Book obj, View view);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        FlipCheckBox flipCard;
        ImageView image;

        MyViewHolder(View view, Context context, int bookWidth, int bookHeight) {
            super(view);

            flipCard = view.findViewById(R.id.flip_card);
            if (flipCard.getFrontView() != null)
                image = flipCard.getFrontView().findViewById(R.id.image);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            CardView cv = view.findViewById(R.id.cv);
            cv.setCardBackgroundColor(context.getResources().getColor(R.color.blue_light));

            // Applies the card size computed in the adapter constructor, so all cards share one
            // width and height.
            view.setLayoutParams(new ViewGroup.LayoutParams(bookWidth, bookHeight));
        }
    }
}
