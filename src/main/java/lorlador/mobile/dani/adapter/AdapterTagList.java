/*
 * Shows tags as tappable text items and passes the tapped tag and view to a listener. Item views
 * are inflated through data binding with the current theme set on the binding. The holder still
 * looks up its text and container views by id.
 */
package lorlador.mobile.dani.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.databinding.ListItemBookTagBinding;
import lorlador.mobile.dani.entities.Tag;

import java.util.List;

public class AdapterTagList extends RecyclerView.Adapter<AdapterTagList.MyViewHolder> {


    /**
     * Held by reference as given; each bind reads the tag at its position.
     */
    private List<Tag> listItems;


    public AdapterTagList(List<Tag> listItems) {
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
        final Tag tag = listItems.get(position);
        holder.text.setText(tag.text);
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called without a null check, so setOnItemClickListener must be
                // called before any tag can be tapped.
                mItemClickListener.onItemClicked(tag, v);
            }
        });

    }


    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        ListItemBookTagBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.getContext()), R.layout.list_item_book_tag, parent, false);
        // Sets the appTheme binding variable once per created view, so layout expressions in
        // list_item_book_tag see the theme current at inflation.
        binding.setAppTheme(Global.getAppTheme());
        View itemView = binding.getRoot();
        return new MyViewHolder(itemView);
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView text;
        View container;

        MyViewHolder(View view) {
            super(view);

            text = view.findViewById(R.id.text);
            container = view.findViewById(R.id.container);
        }

    }


    private onItemClickListener mItemClickListener;

    public interface onItemClickListener {
        void onItemClicked(Tag tag, View view);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
