/*
 * Shows category blocks as tappable labels with a single selection, tracked both by each Block's
 * checked flag and by the currentSelectedItem index. A tap notifies the listener, clears the
 * previous selection, checks the tapped block and requests rebinds of both rows; binding then
 * tints the row by its flag and disables the selected one.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Block;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterCategoryList extends RecyclerView.Adapter<AdapterCategoryList.MyViewHolder> {
    private List<Block> listItems;
    private onItemClickListener mItemClickListener;
    private Activity activity;
    /**
     * Index of the selected block, or -1 when none; set on click and also during bind whenever a
     * checked block is bound.
     */
    private int currentSelectedItem = -1;

    public AdapterCategoryList(Activity activity, List<Block> listItems) {
        this.activity = activity;
        this.listItems = listItems;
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
        final Block block = listItems.get(position);
        Drawable bg = activity.getResources().getDrawable(R.drawable.bg_radius_green_extra);
        holder.text.setText(block.text);
        holder.text.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, (View view) -> {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(block);
            }
            // Example: with block 2 selected, tapping block 5 clears block 2's flag and rebinds
            // it, checks block 5, rebinds it and stores 5; the listener has already been called
            // with block 5 before this.
            if (currentSelectedItem != -1) {
                listItems.get(currentSelectedItem).checked = false;
                notifyItemChanged(currentSelectedItem);
            }
            block.checked = true;
            notifyItemChanged(holder.getAdapterPosition());
            currentSelectedItem = holder.getAdapterPosition();
        }));

        if (block.checked) {
            bg.setColorFilter(Global.getAppTheme().colorAlterDark, PorterDuff.Mode.SRC_ATOP);
            holder.text.setBackgroundDrawable(bg);
            // The selected label is disabled, so it does not react to taps until another block is
            // chosen.
            holder.text.setEnabled(false);
            // Recording the index during bind lets a block already checked in the data, before any
            // tap, be cleared by the next tap.
            currentSelectedItem = holder.getAdapterPosition();
        } else {
            bg.setColorFilter(Global.getAppTheme().colorAlter, PorterDuff.Mode.SRC_ATOP);
            holder.text.setBackgroundDrawable(bg);
            holder.text.setEnabled(true);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_category, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    public interface onItemClickListener {
        void onItemClicked(Block item);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView text;

        MyViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.text);
        }
    }
}
