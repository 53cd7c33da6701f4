/*
 * Binds a list of coin packs to RecyclerView rows that show the coin count, the price and an
 * image, and forwards row taps to one registered listener. The constructor builds a rounded,
 * stroked background from dimension resources and the theme's primary colour. It stores that
 * background in a static field, and every view holder applies it to its container when created, so
 * holders rely on an adapter having been constructed first. Images are first requested from
 * Picasso's cache only and, if that fails, requested again normally with the coin icon as the
 * error image.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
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
import lorlador.mobile.dani.entities.CoinPack;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterCoinPackList extends RecyclerView.Adapter<AdapterCoinPackList.MyViewHolder> {

    private List<CoinPack> listItems;
    private onItemClickListener mItemClickListener;
    private Context context;
    /**
     * Static, so it is shared by all instances; constructing another adapter replaces it for
     * holders created after that, while existing holders keep the drawable they were given.
     */
    private static GradientDrawable itemBackground;
    private Picasso picasso;

    public interface onItemClickListener {
        void onItemClicked(CoinPack item, View view);
    }

    public AdapterCoinPackList(Context context, List<CoinPack> listItems) {
        this.listItems = listItems;
        this.context = context;

        picasso = Picasso.get();

        itemBackground = new GradientDrawable();
        int radius_normal = context.getResources().getDimensionPixelSize(R.dimen.radius_normal);
        // GradientDrawable.setCornerRadii takes an x and a y radius for each of the four corners,
        // hence eight values, all equal here.
        itemBackground.setCornerRadii(new float[]{radius_normal, radius_normal, radius_normal, radius_normal, radius_normal, radius_normal, radius_normal, radius_normal});
        // The stroke width comes from a dimension resource and the stroke colour from the current
        // app theme.
        itemBackground.setStroke(context.getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_coin_pack, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CoinPack item = listItems.get(position);

        holder.coinCountText.setText(String.valueOf(item.coinCount));
        holder.priceText.setText(String.valueOf(item.price));

        // If Config returns a null or empty URL, loadImage does nothing and the image view is left
        // as it was.
        loadImage(holder.image, Config.getCompleteUrl(item.imageUrl), R.drawable.ic_coins);

        // A new listener is made on each bind so it captures this row's item; mItemClickListener
        // is read at click time, so it may be set after rows are bound.
        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(item, view);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView coinCountText, priceText;
        ImageView image;
        View container;

        MyViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);
            // Uses the static background built by the adapter constructor, so it needs an adapter
            // to exist before any holder is inflated.
            container.setBackgroundDrawable(itemBackground);

            coinCountText = view.findViewById(R.id.count);
            coinCountText.setTextColor(Global.getAppTheme().colorPrimary);
            TextView coinsLabel = view.findViewById(R.id.coins);
            coinsLabel.setTextColor(Global.getAppTheme().colorPrimary);
            priceText = view.findViewById(R.id.price);
            image = view.findViewById(R.id.image);
        }
    }

    /**
     * The first request uses NetworkPolicy.OFFLINE, so Picasso may answer only from its cache. On
     * error, a second request without that policy may go to the network and shows placeholderRes
     * if it also fails, then logs at verbose level. Success callbacks do nothing.
     */
    private void loadImage(final ImageView imageView, String imageUrl, final int placeholderRes) {
        if (!Utils.IsNullOrEmpty(imageUrl)) {
            picasso.load(imageUrl).placeholder(placeholderRes).networkPolicy(NetworkPolicy.OFFLINE).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(Exception e) {
                    // Unlike the first request, this one sets no placeholder, only an error image.
                    picasso.load(imageUrl).error(placeholderRes).into(imageView, new Callback() {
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

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
