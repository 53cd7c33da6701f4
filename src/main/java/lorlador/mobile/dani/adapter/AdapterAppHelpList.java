/*
 * Shows a list of help pages, one row per PageHelpInfo with its title, and passes the tapped entry
 * to a single registered listener. The list is held by reference, so its current size and contents
 * are read on every getItemCount and bind call.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterAppHelpList extends RecyclerView.Adapter<AdapterAppHelpList.MyViewHolder> {
    private Context context;
    private List<BaseActivity.PageHelpInfo> listItems;
    private OnItemClickListener onItemClickListener;

    public AdapterAppHelpList(Context context, List<BaseActivity.PageHelpInfo> listItems) {
        this.context = context;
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
        // Each row captures its own info object in the click lambda, so the callback receives the
        // entry that was bound to that row most recently.
        final BaseActivity.PageHelpInfo info = listItems.get(position);
        holder.title.setText(info.getTitle());
        holder.container.setOnClickListener((View view) -> {
            // The listener field is read when the click happens, not at bind time, so a listener
            // set after rows are shown still receives clicks; with none set, taps do nothing.
            if (onItemClickListener != null)
                onItemClickListener.onClicked(info);
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_app_help, parent, false);
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onClicked(BaseActivity.PageHelpInfo helpItem);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextViewCustom title;
        View container;

        /**
         * Views are looked up once per holder and reused on every rebind of the recycled row.
         */
        MyViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            title = itemView.findViewById(R.id.title);
        }
    }

}
