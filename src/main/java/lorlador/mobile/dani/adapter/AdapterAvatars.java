/*
 * Shows avatar images and lets a tap flip the checked flag of the matching AvatarModel, then
 * reports the item and its position to one registered listener. Drawables come straight from each
 * model, and the model objects in the list are changed in place.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterAvatars extends RecyclerView.Adapter<AdapterAvatars.MyViewHolder> {
    private List<ActivityCropImagePicker.AvatarModel> listItems;
    private onItemClickListener mItemClickListener;
    private Picasso picasso;
    private Context context;

    public AdapterAvatars(Context context, List<ActivityCropImagePicker.AvatarModel> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.context = context;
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
        // avatar is final so the click handler below toggles the same model that supplied this
        // row's image.
        final ActivityCropImagePicker.AvatarModel avatar = listItems.get(position);
        holder.container.setOnClickListener(new MyOnClickListener(context, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is flipped before the callback runs, so the listener sees the new
                // value; nothing in this adapter rebinds the row after the flip, so any visible
                // change is left to the listener.
                avatar.checked = !avatar.checked;
                if (mItemClickListener != null) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // place in the adapter rather than the position passed to this bind.
                    mItemClickListener.onItemClicked(avatar, holder.getAdapterPosition());
                }
            }
        }));
        holder.image.setImageDrawable(avatar.image);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_avatars, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClicked(ActivityCropImagePicker.AvatarModel item, int position);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        View container;

        MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            image = itemView.findViewById(R.id.image);
        }
    }

}
