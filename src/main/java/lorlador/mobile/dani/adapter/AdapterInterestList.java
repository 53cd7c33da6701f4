/*
 * Shows interests as selectable tiles, each with text and an image. Tapping a tile flips the
 * checked flag directly on the Interest object in the caller's list, restyles the tile and reports
 * the new state with the position. The list objects therefore hold the selection, which survives
 * rebinding because every bind restyles from item.checked.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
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
import lorlador.mobile.dani.entities.Interest;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterInterestList extends RecyclerView.Adapter<AdapterInterestList.MyViewHolder> {

    private List<Interest> listItems;
    private onCheckChangedListener mOnCheckChangedListener;
    private Picasso picasso;
    private Context context;

    public interface onCheckChangedListener {
        void onChanged(boolean checked, int position);
    }

    public AdapterInterestList(Context context, List<Interest> listItems) {
        this.listItems = listItems;

        picasso = Picasso.get();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_interest, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final Interest item = listItems.get(position);

        holder.text.setText(item.text);
        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            // Mutates the shared Interest in place; no copy is kept, so the caller's list sees the
            // change immediately.
            item.checked = !item.checked;
            setItemCheckStatus(holder, item);

            if (mOnCheckChangedListener != null) {
                // The position reported is the one captured at the last bind, not read again at
                // click time.
                mOnCheckChangedListener.onChanged(item.checked, position);
            }
        }));

        // This first request has no placeholder and reads only from Picasso's cache. On error, a
        // normal request follows with logo_transparent as the error image and a verbose log if
        // that also fails.
        picasso.load(item.imageUrl).networkPolicy(NetworkPolicy.OFFLINE).into(holder.image, new Callback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(Exception e) {
                picasso.load(item.imageUrl).error(R.drawable.logo_transparent).into(holder.image, new Callback() {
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

        // Runs on every bind so a recycled tile shows this item's state rather than the previous
        // one's.
        setItemCheckStatus(holder, item);
    }

    /**
     * Checked tiles get a green tint, the bordered background and dark gray text. Unchecked tiles
     * get the theme's primary tint, the white-15 bordered background and white text.
     */
    private void setItemCheckStatus(final MyViewHolder holder, final Interest item) {
        if (item.checked) {
            holder.checkBack.setColorFilter(context.getResources().getColor(R.color.holo_green_dark));
            holder.image.setBackgroundResource(R.drawable.bg_radius_bordered);
            holder.text.setTextColor(context.getResources().getColor(R.color.gray_dark));
        } else {
            holder.checkBack.setColorFilter(Global.getAppTheme().colorPrimary);
            holder.image.setBackgroundResource(R.drawable.bg_radius_bordered_white_15);
            holder.text.setTextColor(context.getResources().getColor(R.color.white));
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnCheckChangedListener(final onCheckChangedListener mOnCheckChangedListener) {
        this.mOnCheckChangedListener = mOnCheckChangedListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;
        TextView text;
        ImageView checkBack;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            text = view.findViewById(R.id.text);
            checkBack = view.findViewById(R.id.check_back);
            image = view.findViewById(R.id.image);
        }
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }
}
