/*
 * Shows one tappable entry per user with a name and an avatar, and passes taps to the onUserClick
 * hook, which subclasses override. Avatars are read from Picasso's cache first and then from the
 * network. A default picture chosen by parent flag and gender is used when there is no picture URL
 * or no image can be loaded. setListItems swaps the backing list that every bind and tap reads.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

public class AdapterSwitchUser extends RecyclerView.Adapter<AdapterSwitchUser.MyViewHolder> {


    private List<UserInfo> listItems;
    Activity activity;
    /**
     * Picasso.get() returns the shared Picasso instance, so this adapter uses the same image cache
     * as other Picasso loads in the app.
     */
    private Picasso picasso;

    public AdapterSwitchUser(Activity activity, List<UserInfo> listItems) {
        this.listItems = listItems;
        picasso = Picasso.get();
        this.activity = activity;
    }

    /**
     * Empty by default; a subclass overrides it to act on taps. It receives the item found in the
     * current list at the bound position when the tap happens.
     */
    protected void onUserClick(UserInfo selectedUser, int position) {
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
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        final UserInfo userInfo = listItems.get(position);
        holder.container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, v -> onUserClick(listItems.get(position), position)));
        // A parentId of 0 marks the parent entry, which is labelled with the parent string instead
        // of a first name.
        holder.name.setText(userInfo.getParentId() == 0 ? activity.getString(R.string.parent) : userInfo.getFirstName());

        // With a picture URL the image is first read from Picasso's cache only
        // (NetworkPolicy.OFFLINE), which fails when it is not cached; without one the default
        // avatar is set directly below.
        if (!Utils.IsNullOrEmpty(userInfo.getPictureUrl())) {
            picasso
                    .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                    .networkPolicy(NetworkPolicy.OFFLINE)
                    .into(holder.avatar, new com.squareup.picasso.Callback() {
                        @Override
                        public void onSuccess() {
                        }

                        @Override
                        public void onError(Exception e) {
                            // The second attempt uses the default network policy plus an error
                            // drawable. parentId 0 with gender 1 gives the dad picture, and
                            // parentId 0 otherwise gives mom; a nonzero parentId gives boy for
                            // gender 1 and girl otherwise, so parentId 5 with gender 2 gives
                            // default_avatar_girl.
                            picasso
                                    .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                                    .error(activity.getResources().getDrawable(userInfo.getParentId() == 0 ? userInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom : userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl))
                                    .into(holder.avatar, new com.squareup.picasso.Callback() {
                                        @Override
                                        public void onSuccess() {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            // Logged only after both attempts fail, by which point
                                            // Picasso has already shown the error drawable.
                                            Log.v("Picasso", "Could not fetch imageUrl");
                                        }
                                    });

                        }
                    });
        } else
            holder.avatar.setImageDrawable(activity.getResources().getDrawable(userInfo.getParentId() == 0 ? userInfo.getGender() == 1 ? R.drawable.default_avatar_dad : R.drawable.default_avatar_mom : userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl));
    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_child_1, parent, false);

        return new MyViewHolder(itemView, activity);
    }


    static class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout container;
        ImageView avatar;
        TextView name;

        MyViewHolder(View view, Context context) {
            super(view);

            container = view.findViewById(R.id.container);
            avatar = view.findViewById(R.id.user_avatar);
            name = view.findViewById(R.id.name);

            // The container background uses the theme primary color read when the holder is
            // created, once per holder.
            Tools.setContainerBackground(context, container, Global.getAppTheme().colorPrimary);
        }


    }



    /**
     * Replaces only the list reference; getItemCount, later binds and taps read the new list, and
     * no change notification is sent here.
     */
    public void setListItems(List<UserInfo> listItems){
        this.listItems = listItems;
    }
}
