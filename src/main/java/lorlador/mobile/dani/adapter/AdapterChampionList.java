/*
 * Shows a ranked list of champions with full name, score, rank and avatar. Row views are inflated
 * through data binding with the app theme set as a binding variable, then read through
 * findViewById in the holder. Each bind sets the text fields and loads the avatar through the
 * cache-first loader below.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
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
import lorlador.mobile.dani.databinding.ListItemChampionBinding;
import lorlador.mobile.dani.entities.Champion;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

public class AdapterChampionList extends RecyclerView.Adapter<AdapterChampionList.MyViewHolder> {
    private List<Champion> listItems;
    private onItemClickListener mItemClickListener;
    private Context context;
    private Picasso picasso;

    public AdapterChampionList(Context context, List<Champion> listItems) {
        this.listItems = listItems;
        this.context = context;
        picasso = Picasso.get();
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
        final Champion champion = listItems.get(position);
        holder.fullName.setText(champion.fullName);
        // String.valueOf turns the numeric fields into text for the labels.
        holder.score.setText(String.valueOf(champion.score));
        holder.rank.setText(String.valueOf(champion.rank));
        // The avatar path is completed by Config.getCompleteUrl before loading; default_avatar_boy
        // serves as both placeholder and error image.
        loadImage(holder.avatar, Config.getCompleteUrl(champion.avatar), R.drawable.default_avatar_boy);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ListItemChampionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext())
                , R.layout.list_item_champion, parent, false);
        // The theme is set on the binding before the root view is returned, so the layout's
        // binding expressions can read it from the start.
        binding.setAppTheme(Global.getAppTheme());
        View itemView = binding.getRoot();
        return new MyViewHolder(itemView);
    }

    public void setOnItemClickListener(onItemClickListener onItemClickListener) {
        this.mItemClickListener = onItemClickListener;
    }

    /**
     * Loads url into imageView cache-first: the first request uses NetworkPolicy.OFFLINE, and only
     * its failure triggers a second request that may use the network and shows placeholder on
     * error. A null or empty URL skips both requests, leaving the view's current content.
     */
    private void loadImage(final ImageView imageView, String url, final int placeholder) {
        if (!Utils.IsNullOrEmpty(url)) {
            picasso.load(url).placeholder(placeholder).networkPolicy(NetworkPolicy.OFFLINE).into(imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    picasso.load(url).error(placeholder).into(imageView, new Callback() {
                        @Override
                        public void onSuccess() {

                        }

                        @Override
                        public void onError(Exception e) {
                            // When both attempts fail, the failure is only logged at verbose level
                            // and the error drawable stays shown.
                            Log.v("Picasso", "Could not fetch imageUrl");
                        }
                    });
                }
            });
        }
    }

    public interface onItemClickListener {
        void onItemClicked(Champion item, View viewPart);
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView fullName;
        TextView score;
        ImageView avatar;
        TextView rank;

        MyViewHolder(View itemView) {
            super(itemView);
            fullName = itemView.findViewById(R.id.full_name);
            score = itemView.findViewById(R.id.score);
            rank = itemView.findViewById(R.id.rank);
            avatar = itemView.findViewById(R.id.user_avatar);
        }
    }
}
