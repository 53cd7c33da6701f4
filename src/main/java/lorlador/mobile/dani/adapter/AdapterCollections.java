/*
 * Renders Block entries in two layouts chosen by each block's type: type 0 shows a single tappable
 * image, and any other type shows a named card with up to three images. The constructor computes
 * the image size once from dimension resources, and each bind asks Tools for a resized image URL
 * using the stored width. Both layouts report taps through one listener, passing the block and the
 * tapped view. Images are loaded cache-first and fall back to a normal request if the cache
 * misses.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Block;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterCollections extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Block> listItems;
    private onItemClickListener mItemClickListener;
    private Picasso picasso;
    private Activity activity;
    private int imageWidth;
    private int imageHeight;
    /**
     * These constants serve both as RecyclerView view-type codes and as the values compared
     * against Block.type.
     */
    private static final int ITEM_TYPE_SIMPLE = 0;
    private static final int ITEM_TYPE_MULTI_ICON = 1;

    public interface onItemClickListener {
        void onItemClicked(Block item, View view);
    }

    public AdapterCollections(Activity activity, List<Block> listItems) {
        this.listItems = listItems;

        picasso = Picasso.get();
        this.activity = activity;
        // Computed once here so every bind reuses the same target size instead of reading
        // resources per row.
        imageWidth = Utils.dpToPX(activity, (int) activity.getResources().getDimension(R.dimen.list_item_collection_large_width));
        imageHeight = Utils.dpToPX(activity, (int) activity.getResources().getDimension(R.dimen.list_item_collection_large_height));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == ITEM_TYPE_SIMPLE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection_1, parent, false);
            return new SimpleViewHolder(view);
        } else if (viewType == ITEM_TYPE_MULTI_ICON) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_collection_2, parent, false);
            return new MultiIconViewHolder(view);
        }
        // Reached only if a view type other than the two constants arrives; getItemViewType never
        // returns one.
        throw new RuntimeException("there is no type that matches the type " + viewType + " make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final Block item = listItems.get(position);
        // The cast below matches because onCreateViewHolder built the holder for this same view
        // type.
        if (getItemViewType(position) == ITEM_TYPE_SIMPLE) {
            SimpleViewHolder holder = (SimpleViewHolder) viewHolder;
            holder.image.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
                if (mItemClickListener != null) {
                    // The image view itself is passed as the tapped view, since it is the element
                    // that received the click.
                    mItemClickListener.onItemClicked(item, holder.image);
                }
            }));

            // Only the precomputed width is passed, with 0 as the height argument to Tools.
            String url = Tools.getResizedImageUrlWithDomain(item.imageUrl, imageWidth, 0);
            loadImage(holder.image, url, R.drawable.collection);
        } else if (getItemViewType(position) == ITEM_TYPE_MULTI_ICON) {
            MultiIconViewHolder holder = (MultiIconViewHolder) viewHolder;
            holder.collectionName.setText(item.text);
            holder.container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClicked(item, holder.container);
                }
            }));

            // imageList must hold at least three entries or indexing throws. A null entry skips
            // loading, leaving that image view as it was.
            if (item.imageList[0] != null) {
                String url = Tools.getResizedImageUrlWithDomain(item.imageList[0], imageWidth, 0);
                loadImage(holder.image1, url, R.drawable.logo_transparent);
            }
            if (item.imageList[1] != null) {
                String url = Tools.getResizedImageUrlWithDomain(item.imageList[1], imageWidth, 0);
                loadImage(holder.image2, url, R.drawable.logo_transparent);
            }
            if (item.imageList[2] != null) {
                String url = Tools.getResizedImageUrlWithDomain(item.imageList[2], imageWidth, 0);
                // The third slot uses R.drawable.collection as its placeholder, while the first
                // two use logo_transparent.
                loadImage(holder.image3, url, R.drawable.collection);
            }
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than 0 maps to the multi-icon layout; for example, Block.type 2 or -1
        // both give ITEM_TYPE_MULTI_ICON.
        if (listItems.get(position).type == ITEM_TYPE_SIMPLE) {
            return ITEM_TYPE_SIMPLE;
        }
        return ITEM_TYPE_MULTI_ICON;
    }

    static class SimpleViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        SimpleViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
        }
    }

    static class MultiIconViewHolder extends RecyclerView.ViewHolder {
        ImageView image1, image2, image3;
        TextView collectionName;
        View container;

        MultiIconViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            collectionName = view.findViewById(R.id.collection_name);
            image1 = view.findViewById(R.id.image_1);
            image2 = view.findViewById(R.id.image_2);
            image3 = view.findViewById(R.id.image_3);

            collectionName.setTextColor(Global.getAppTheme().colorDarkBlue);
        }
    }

    /**
     * Same cache-first pattern as the first attempt, but the second request here keeps the
     * placeholder as well as setting the error image; null or empty URLs load nothing.
     */
    private void loadImage(final ImageView imageView, String imageUrl, final int placeholderRes) {
        if (!Utils.IsNullOrEmpty(imageUrl)) {
            picasso.load(imageUrl).placeholder(placeholderRes).networkPolicy(NetworkPolicy.OFFLINE).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    picasso.load(imageUrl).placeholder(placeholderRes).error(placeholderRes).into(imageView, new Callback() {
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
}
