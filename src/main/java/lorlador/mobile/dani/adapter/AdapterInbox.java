/*
 * Lists notifications with a title, text and a creation date formatted by Tools.getPersianDate.
 * Seen items are styled with a dim colour and grey icons, and unseen ones with the theme's dark
 * blue and active icons. Taps on the row and on the delete icon go to two listeners, each
 * receiving the item and its adapter position read at click time.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Notification;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterInbox extends RecyclerView.Adapter<AdapterInbox.MyViewHolder> {

    private List<Notification> listItems;
    private onItemClickListener mItemClickListener;
    private onRemoveClickListener mRemoveClickListener;
    private Context context;

    public interface onItemClickListener {
        void onItemClicked(Notification item, final int position);
    }

    public interface onRemoveClickListener {
        void onRemoveClicked(Notification item, final int position);
    }

    public AdapterInbox(Context context, List<Notification> listItems) {
        this.listItems = listItems;
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_inbox_massage, parent, false);
        // The context goes to the holder so it can set the container background once, at creation.
        return new MyViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Notification item = listItems.get(position);

        holder.title.setText(item.title);
        holder.text.setText(item.text);
        holder.date.setText(Tools.getPersianDate(item.createDate));
        // A plain OnClickListener, so row taps skip the MyOnClickListener wrapper that the delete
        // button uses with click_1.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    // getAdapterPosition is read at click time rather than using the bound
                    // position. This keeps the index current after inserts or removals that did
                    // not rebind this row, but it can be RecyclerView.NO_POSITION (-1) while the
                    // row is being removed.
                    mItemClickListener.onItemClicked(item, holder.getAdapterPosition());
                }
            }
        });

        holder.deleteButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
            if (mRemoveClickListener != null) {
                mRemoveClickListener.onRemoveClicked(item, holder.getAdapterPosition());
            }
        }));

        // Both branches set all three text colours and both drawables, so a recycled holder never
        // keeps styling from a previous item.
        if (item.seen) {
            holder.title.setTextColor(context.getResources().getColor(R.color.dim_white_nabat));
            holder.text.setTextColor(context.getResources().getColor(R.color.dim_white_nabat));
            holder.date.setTextColor(context.getResources().getColor(R.color.dim_white_nabat));

            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_inbox_gray));
            holder.deleteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_garbage_not_active));
        } else {
            holder.title.setTextColor(Global.getAppTheme().colorDarkBlue);
            holder.text.setTextColor(Global.getAppTheme().colorDarkBlue);
            holder.date.setTextColor(Global.getAppTheme().colorDarkBlue);

            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_inbox));
            holder.deleteButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_garbage_active));
        }
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public void setOnRemoveClickListener(final onRemoveClickListener mRemoveClickListener) {
        this.mRemoveClickListener = mRemoveClickListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextViewCustom title;
        TextViewCustom text;
        TextViewCustom date;
        ImageView deleteButton;
        ImageView image;
        View container;

        MyViewHolder(View view, Context context) {
            super(view);
            title = view.findViewById(R.id.title);
            text = view.findViewById(R.id.text);
            date = view.findViewById(R.id.date);
            deleteButton = view.findViewById(R.id.delete);
            image = view.findViewById(R.id.image);
            container = view.findViewById(R.id.container);
            // Applied once per holder with the theme's primary colour at inflation time, not on
            // each bind.
            Tools.setContainerBackground(context, container, Global.getAppTheme().colorPrimary);
        }
    }
}
