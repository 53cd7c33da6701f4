/*
 * Shows a list of books in a RecyclerView, one row per Book from the list given at construction,
 * with cover, name, writer, age range and a like toggle. onCreateViewHolder inflates a data-bound
 * row and applies the app theme. onBindViewHolder fills that row, grays the cover when the book is
 * not accessible, and wires two click handlers. A row click either starts a purchase (no access)
 * or goes to the listener set with setOnItemClickListener. A bookmark click sends a like request
 * through likeBook, whose reply updates the Book and rebinds that row. The Book objects are shared
 * state: the purchase and like callbacks both change them, so later binds show the new state.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.databinding.ListItemVerticalBookListBinding;
import lorlador.mobile.dani.entities.Book;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnFinishTask;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.RoundedTransformation;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

import org.json.JSONObject;

public class AdapterVerticalBookList extends RecyclerView.Adapter<AdapterVerticalBookList.MyViewHolder> {

    /**
     * The caller's list is kept by reference and read on every bind and count, so adding or
     * removing books in it needs a matching notify call on this adapter.
     */
    private List<Book> listItems;
    /**
     * Null until setOnItemClickListener is called; until then, clicks on accessible rows do
     * nothing.
     */
    private onItemClickListener mItemClickListener;
    private Picasso picasso;
    private Activity activity;
    /**
     * Pixel sizes, converted from dp integer resources, used only to request a server-resized
     * cover URL; the on-screen size is set separately in onBindViewHolder.
     */
    private int imageWidth, imageHeight;

    /**
     * Called for a click on a row whose book is accessible; v is the row's root view.
     */
    public interface onItemClickListener {
        void onItemClicked(Book mBook, View v);
    }


    public void setOnItemClickListener(final AdapterVerticalBookList.onItemClickListener
                                               mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public AdapterVerticalBookList(Activity activity, List<Book> listItems) {
        this.listItems = listItems;
        this.picasso = Picasso.get();
        this.activity = activity;
        imageWidth = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_width));
        imageHeight = Utils.dpToPX(activity, activity.getResources().getInteger(R.integer.list_item_book_large_height));
    }

    /**
     * Sends a like request for the book's id as a string; when the reply names a Type, the liked
     * flag is set from it and the row at position is rebound.
     */
    private void likeBook(Book book, int position) {
        ServiceHelper.getInstance(activity).likeBook(book.getId() + "", new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                super.beforeDo();
                // A loading indicator is shown before the request and hidden again in
                // onReceiveResult.
                Tools.showLoading(activity);
            }

            @Override
            public void onReceiveJsResult(JSONObject result) {
                try {
                    // If the reply has no "Result" object, objResult is null and has() throws; the
                    // catch below logs it and the row is not rebound.
                    JSONObject objResult = result.optJSONObject("Result");
                    // Only "Like" and "Unlike" change the flag; any other Type leaves it as is,
                    // but the row is still rebound.
                    if (objResult.has("Result") && objResult.has("Type")) {
                        if (objResult.optString("Type").equals("Like")) {
                            book.setLiked(true);
                        } else if (objResult.optString("Type").equals("Unlike")) {
                            book.setLiked(false);
                        }
                    }
                    // Rebinding re-runs onBindViewHolder, which picks the filled or outlined heart
                    // from isLiked.
                    notifyItemChanged(position);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onReceiveResult(StringBuffer response) {
                super.onReceiveResult(response);
                Tools.hideLoading();
            }
        });
    }

    /**
     * Looks up the row's views once, at creation, so binding does not search the layout each time.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {

        MyViewHolder(final View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            title = (TextViewCustom) itemView.findViewById(R.id.title);
            subTitle = (TextViewCustom) itemView.findViewById(R.id.subTitle);
            ageRange = (TextViewCustom) itemView.findViewById(R.id.age_range);
            bookmark = (ImageView) itemView.findViewById(R.id.bookmark);
            // The bookmark tint is set once per holder, from the theme in effect at creation.
            bookmark.setColorFilter(Global.getAppTheme().colorTextGrayDark);
        }

        ImageView image;
        TextViewCustom title, subTitle, ageRange;
        ImageView bookmark;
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
    public void onBindViewHolder(MyViewHolder holder, final int pos) {
        // Every view state below is set in both branches, because a recycled holder still carries
        // the last book's filter, texts, image and listeners.
        Book item = listItems.get(pos);
        // Books without access show a grayscale cover; clearing the color filter undoes that for
        // accessible ones.
        if (item.hasAccess()) {
            holder.image.setColorFilter(null);
        } else {
            Tools.grayScaleImageView(holder.image);
        }
        holder.itemView.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
            // A click on a locked book starts a purchase instead of opening it; on success the
            // book is marked accessible and this holder's cover is un-grayed without a rebind.
            if (!item.hasAccess()) {
                Tools.purchaseBook(activity, item, new OnFinishTask() {
                    @Override
                    public void onSuccess() {
                        item.setHasAccess(true);
                        holder.image.setColorFilter(null);
                    }
                });
                // Returns here so the listener is not told about a book the purchase has not yet
                // unlocked.
                return;
            }
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(item, holder.itemView);
        }));
        holder.title.setText(item.getName());
        // Subtitle and age range are written when present; otherwise the view is cleared, since
        // holders are recycled.
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(item.getWriter()))
            holder.subTitle.setText(String.format(activity.getString(R.string.writer), item.getWriter()));
        else
            holder.subTitle.setText("");
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(item.getAgeRange()))
            holder.ageRange.setText(item.getAgeRange());
        else
            holder.ageRange.setText("");
        // The server is asked for an image sized imageWidth by imageHeight; it is then rounded and
        // resized to the same getWidthPercent value on both sides, so it is square and
        // center-cropped.
        if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(item.getImageUrl())) {
            picasso
                    .load(Tools.getResizedImageUrlWithDomain(item.getImageUrl(), imageWidth, imageHeight))
                    .transform(new RoundedTransformation(50, 0))
                    .resize(Utils.getWidthPercent(activity, 40), Utils.getWidthPercent(activity, 40)).centerCrop()
                    .into(holder.image);
        } else {
            // Cancelling keeps a still-pending load for the previous book from landing in this
            // recycled view after it is cleared.
            picasso.cancelRequest(holder.image);
            holder.image.setImageDrawable(null);
        }
        holder.bookmark.setImageResource(item.isLiked() ? R.drawable.ic_favorite_black_24dp : R.drawable.ic_favorite_border_black_24dp);
        // The position is read at click time rather than taken from the bind-time pos, so it stays
        // right if rows moved after binding.
        holder.bookmark.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, view -> likeBook(item, holder.getAdapterPosition())));

    }

    @Override
    public AdapterVerticalBookList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because the RecyclerView adds the row itself; the binding then
        // receives the app theme.
        ListItemVerticalBookListBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent
                .getContext()), R.layout.list_item_vertical_book_list, parent, false);
        binding.setAppTheme(Global.getAppTheme());
        View v = binding.getRoot();
        return new MyViewHolder(v);
    }


}
