/*
 * Shows collections as rows with a name, a book count and two cover thumbnails, and reports taps
 * on the row and on its delete button to two separately registered listeners. Thumbnails come from
 * the first two books' image URLs. A single book fills both slots, and an empty or null book list
 * loads two gray colour resources instead. Both listeners are read at click time, so they can be
 * set after binding.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Collection;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterCollectionList extends RecyclerView.Adapter<AdapterCollectionList.MyViewHolder> {

    private List<Collection> listItems;
    private onCollectionClickListener mCollectionClickListener;
    private onCollectionDeleteListener mCollectionDeleteListener;
    private Picasso picasso;
    private Context context;

    public interface onCollectionClickListener {
        void onClicked(Collection item);
    }

    public interface onCollectionDeleteListener {
        void onDelete(Collection item);
    }

    /**
     * The activity is kept only as a Context, used for string resources and for MyOnClickListener.
     */
    public AdapterCollectionList(Activity context, List<Collection> listItems) {
        this.listItems = listItems;

        picasso = Picasso.get();
        this.context = context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lis_item_vertical_collection_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final Collection item = listItems.get(position);

        // Rebuilt on every bind so the lambda captures this position's collection.
        holder.container.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, view -> {
            if (mCollectionClickListener != null) {
                mCollectionClickListener.onClicked(item);
            }
        }));

        holder.collectionName.setText(item.name);
        // With a null bookList the row is shown like a collection with no books.
        if (item.bookList != null) {
            // For example, a collection of 3 books formats R.string.book_count with the value 3.
            holder.bookCount.setText(String.format(context.getString(R.string.book_count), item.bookList.size()));
            // With 5 books only the first two covers are shown; the rest are not loaded.
            if (item.bookList.size() >= 2) {
                picasso.load(item.bookList.get(0).getImageUrl()).into(holder.image1);
                picasso.load(item.bookList.get(1).getImageUrl()).into(holder.image2);
            } else if (item.bookList.size() == 1) {
                picasso.load(item.bookList.get(0).getImageUrl()).into(holder.image1);
                // With one book the same cover is loaded into both slots.
                picasso.load(item.bookList.get(0).getImageUrl()).into(holder.image2);
            } else {
                // Both slots are loaded in every case, so a recycled row never keeps covers from
                // its previous collection.
                picasso.load(R.color.gray_light).into(holder.image1);
                picasso.load(R.color.gray_dark).into(holder.image2);
            }
        } else {
            holder.bookCount.setText(String.format(context.getString(R.string.book_count), 0));
            picasso.load(R.color.gray_light).into(holder.image1);
            picasso.load(R.color.gray_dark).into(holder.image2);
        }

        // The delete button gets R.raw.click_1 while the row itself gets R.raw.click_2.
        holder.deleteButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {
            if (mCollectionDeleteListener != null) {
                mCollectionDeleteListener.onDelete(item);
            }
        }));

        holder.editButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, view -> {

        }));
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    public void setOnCollectionClickListener(final onCollectionClickListener mCollectionClickListener) {
        this.mCollectionClickListener = mCollectionClickListener;
    }

    public void setOnCollectionDeleteListener(final onCollectionDeleteListener mCollectionDeleteListener) {
        this.mCollectionDeleteListener = mCollectionDeleteListener;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image1, image2;
        TextView collectionName;
        TextView bookCount;
        View deleteButton, editButton, container;

        MyViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            image1 = view.findViewById(R.id.image_1);
            image2 = view.findViewById(R.id.image_2);
            collectionName = view.findViewById(R.id.collection_name);
            bookCount = view.findViewById(R.id.book_count);
            deleteButton = view.findViewById(R.id.delete);
            editButton = view.findViewById(R.id.edit);
        }
    }
}
