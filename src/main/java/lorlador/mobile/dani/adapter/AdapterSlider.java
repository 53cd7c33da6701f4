/*
 * Shows slides as image cards. Each slide's image path is completed with Config.getCompleteUrl and
 * loaded with Picasso from the cache first, falling back to the network. Card taps are wrapped in
 * MyOnClickListener with the click_1 raw resource and passed to the optional listener with the
 * slide and the tapped view.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Slide;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.MyOnClickListener;

import java.util.List;

public class AdapterSlider extends RecyclerView.Adapter<AdapterSlider.MyViewHolder> {

    private List<Slide> listItems;
    private Context context;
    private Picasso picasso;
    /**
     * Null until setOnItemClickListener is called; taps are ignored while it is null.
     */
    private onItemClickListener mItemClickListener;

    public AdapterSlider(Context context, List<Slide> listItems) {
        this.listItems = listItems;
        this.context = context;
        picasso = Picasso.get();
    }

    /**
     * Holds only the slide image and its card; nothing is resized here, so item size comes from
     * the inflated layout.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        CardView card;

        MyViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.image);
            card = (CardView) view.findViewById(R.id.cv);
        }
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
        // The click listener is replaced on every bind, so a recycled card reports the slide it
        // now shows.
        final Slide slide = listItems.get(position);

        //  set item click listener
        holder.card.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, (view) -> {
            // view is the card that was tapped.
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(slide, view);
        }));

        //  load slide image
        final String imageUrl = Config.getCompleteUrl(slide.imageUrl);
        // The cache-only load comes first; with NetworkPolicy.OFFLINE no network request is made
        // at this step.
        picasso.load(imageUrl)
                .networkPolicy(NetworkPolicy.OFFLINE)
                .into(
                        holder.image,
                        new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            // Runs on a cache miss. The retry may use the network but sets no
                            // error drawable, so a second failure is only logged.
                            @Override
                            public void onError(Exception e) {
                                //Try again online if cache failed
                                picasso.load(imageUrl)
                                        .into(holder.image,
                                                new Callback() {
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

    /**
     * attachToRoot is false because RecyclerView adds item views itself.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_slide, parent, false);

        return new MyViewHolder(view);
    }

    public void setOnItemClickListener(final onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Receives the slide and the tapped card view.
     */
    public interface onItemClickListener {
        void onItemClicked(Slide slide, View view);
    }
}
