/*
 * Shows theme thumbnails as images of one fixed item size and reports taps with the theme and its
 * current adapter position. Each bind loads the thumbnail from Picasso's cache first. If that
 * fails it loads the same URL again with network access, and both attempts resize to the same
 * width and height.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterThemeList extends RecyclerView.Adapter<AdapterThemeList.MyViewHolder> {


    private List<AppTheme> listItems;
    private Context context;
    /**
     * Item size in pixels, converted once by Utils.dpToPX from the dp values in the
     * list_item_theme_width and list_item_theme_height integer resources, so binds do not
     * recompute it.
     */
    private final int itemWidth, itemHeight;

    public AdapterThemeList(Context context, List<AppTheme> listItems) {
        this.listItems = listItems;
        this.context = context;
        itemWidth = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_theme_width));
        itemHeight = Utils.dpToPX(context, context.getResources().getInteger(R.integer.list_item_theme_height));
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
        final AppTheme theme = listItems.get(position);

        final Picasso picasso =  Picasso.get();
        // thumbnailUrl is completed by Config.getCompleteUrl into the one URL used for both load
        // attempts.
        final String url = Config.getCompleteUrl(theme.thumbnailUrl);
        picasso.load(url)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .resize(itemWidth, itemHeight)
                .into(holder.background, new Callback() {
                    @Override
                    public void onSuccess() {}

                    @Override
                    public void onError(Exception e) {
                        // Retries without the offline policy so an uncached thumbnail is fetched;
                        // no error drawable or callback is given for this second attempt.
                        picasso.load(url)
                                .resize(itemWidth, itemHeight)
                                .into(holder.background);
                    }
                });
        // The position comes from getAdapterPosition at tap time, so it reflects moves since
        // binding and can be RecyclerView.NO_POSITION while the item is being removed.
        holder.background.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, v -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(theme, holder.getAdapterPosition());
        }));

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_theme, parent, false);

        return new MyViewHolder(itemView);
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView background;

        MyViewHolder(View view) {
            super(view);

            background = view.findViewById(R.id.background);
        }

    }


    private onItemClickListener mItemClickListener;

    public interface onItemClickListener {
        void onItemClicked(AppTheme theme, int position);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
