/*
 * Lists child user profiles in a RecyclerView, followed by one extra row that acts as an add
 * button. getItemCount and getItemViewType reserve the position after the last child for that
 * button, and onCreateViewHolder and onBindViewHolder branch on the same two view types. Each
 * child row gets an avatar, a name and four action buttons whose clicks go to onItemClickListener
 * with the child's UserInfo; the add row reports to onAddButtonClickListener. The constructor
 * tints three static circle drawables from the app theme, and ChildViewHolder reads them, so
 * holders depend on an adapter having been constructed first.
 */
package lorlador.mobile.dani.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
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
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.Config;

import java.util.List;

public class AdapterChildrenList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types; ITEM_TYPE_ADD_BUTTON is returned only for the final position.
     */
    private static final int ITEM_TYPE_CHILD = 0;
    private static final int ITEM_TYPE_ADD_BUTTON = 1;
    /**
     * Static, so all adapter instances share them, and each constructor call replaces them for
     * holders created afterwards.
     */
    private static Drawable circleShapePrimary = null;
    private static Drawable circleShapeDarkBLue = null;
    private static Drawable circleShapeLightBlue = null;
    private Activity activity;
    private List<UserInfo> listItems;
    private Picasso picasso;
    private onAddButtonClickListener mAddButtonClickListener;
    private onItemClickListener mItemClickListener;

    public AdapterChildrenList(Activity activity, List<UserInfo> objects) {
        this.listItems = objects;
        this.picasso = Picasso.get();
        this.activity = activity;

        circleShapePrimary = activity.getResources().getDrawable(R.drawable.shape_circle);
        // SRC_ATOP tints only the pixels the circle shape already draws, so the circle keeps its
        // outline and takes the theme colour.
        circleShapePrimary.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);
        circleShapeDarkBLue = activity.getResources().getDrawable(R.drawable.shape_circle);
        circleShapeDarkBLue.setColorFilter(Global.getAppTheme().colorDarkBlue, PorterDuff.Mode.SRC_ATOP);
        circleShapeLightBlue = activity.getResources().getDrawable(R.drawable.shape_circle);
        circleShapeLightBlue.setColorFilter(Global.getAppTheme().colorLightBlue, PorterDuff.Mode.SRC_ATOP);
    }

    @Override
    public int getItemCount() {
        // One more than the number of children, for the trailing add row; an empty child list
        // still shows the add button.
        return listItems.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with three children, positions 0 to 2 are children and position 3, equal to
        // listItems.size(), is the add button.
        if (position == listItems.size())
            return ITEM_TYPE_ADD_BUTTON;
        else
            return ITEM_TYPE_CHILD;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (getItemViewType(i) == ITEM_TYPE_CHILD) {
            // Only child positions reach this branch, so i is always a valid index into listItems.
            final UserInfo userInfo = listItems.get(i);
            final ChildViewHolder childHolder = (ChildViewHolder) holder;

            // Each button's listener is rebuilt on every bind and passes the activity and a raw
            // resource to MyOnClickListener. The lambda checks mItemClickListener at click time,
            // so setOnItemClickListener can be called after binding.
            childHolder.editButton.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, view -> {
                if (mItemClickListener != null)
                    mItemClickListener.onEditClicked(userInfo, childHolder.editButton);
            }));
            childHolder.removeButton.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, view -> {
                if (mItemClickListener != null)
                    mItemClickListener.onRemoveClicked(userInfo, childHolder.removeButton);
            }));
            childHolder.readingLogButton.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, view -> {
                if (mItemClickListener != null)
                    mItemClickListener.onReadingLogClicked(userInfo, childHolder.readingLogButton);
            }));
            childHolder.switchUserButton.setOnClickListener(new MyOnClickListener(activity, R.raw.click_1, view -> {
                if (mItemClickListener != null)
                    mItemClickListener.onSwitchUserClicked(userInfo, childHolder.switchUserButton);
            }));

            ((ChildViewHolder) holder).name.setText(userInfo.getFirstName());
            // IsNullOrEmpty sends both null and empty picture URLs straight to the default avatar
            // without calling Picasso.
            if (!Utils.IsNullOrEmpty(userInfo.getPictureUrl())) {
                // With a picture URL, Picasso first tries the cache only through the OFFLINE
                // policy; on failure it reloads from the network, using a gender-based default
                // avatar as the error image.
                picasso.load(Config.getDomainUrl(userInfo.getPictureUrl())).networkPolicy(NetworkPolicy.OFFLINE).into(((ChildViewHolder) holder).userAvatar,
                        new Callback() {
                            @Override
                            public void onSuccess() {
                            }

                            @Override
                            public void onError(Exception e) {
                                picasso
                                        .load(Config.getDomainUrl(userInfo.getPictureUrl()))
                                        .error(userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl)
                                        .into(((ChildViewHolder) holder).userAvatar, new Callback() {
                                            @Override
                                            public void onSuccess() {
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                // Reached only when the network load fails as well;
                                                // Picasso has already shown the error drawable, so
                                                // only a log line is added.
                                                Log.v("Picasso", "Could not fetch imageUrl");
                                            }
                                        });
                            }
                        });
            } else
                ((ChildViewHolder) holder).userAvatar.setImageDrawable(activity.getResources().getDrawable(userInfo.getGender() == 1 ? R.drawable.default_avatar_boy : R.drawable.default_avatar_girl));

        } else if (getItemViewType(i) == ITEM_TYPE_ADD_BUTTON) {
            ((MyViewHolder) holder).container.setOnClickListener(new MyOnClickListener(activity, R.raw.click_2, view -> {
                if (mAddButtonClickListener != null)
                    mAddButtonClickListener.onAddButtonClicked(view);
            }));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        final View view;

        // Unknown view types throw instead of returning null; getItemViewType only ever returns
        // the two constants above.
        if (viewType == ITEM_TYPE_ADD_BUTTON) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_add_child, parent, false);
            viewHolder = new MyViewHolder(view, activity);

        } else if (viewType == ITEM_TYPE_CHILD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_child_2, parent, false);
            viewHolder = new ChildViewHolder(view, activity);

        } else
            throw new RuntimeException("there is no type that matches the type " + viewType + " make sure your using types correctly");

        return viewHolder;
    }

    public void setOnAddButtonClickListener(onAddButtonClickListener mAddButtonClickListener) {
        this.mAddButtonClickListener = mAddButtonClickListener;
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    /**
     * Callbacks for the four per-child buttons; each receives the child's UserInfo and the button
     * view that was clicked.
     */
    public interface onItemClickListener {
        void onEditClicked(UserInfo user, View view);

        void onRemoveClicked(UserInfo user, View view);

        void onSwitchUserClicked(UserInfo user, View view);

        void onReadingLogClicked(UserInfo user, View view);
    }

    public interface onAddButtonClickListener {
        void onAddButtonClicked(View view);
    }

    /**
     * Holder for the trailing add row; its container gets the theme's primary background and its
     * label gets the dark blue text colour.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        View container;

        MyViewHolder(View v, Context con) {
            super(v);

            container = v.findViewById(R.id.container);
            TextView textView = v.findViewById(R.id.add_child);
            textView.setTextColor(Global.getAppTheme().colorDarkBlue);
            Tools.setContainerBackground(con, container, Global.getAppTheme().colorPrimary);
        }
    }

    /**
     * Holder for one child row; all four buttons share the dark-blue circle drawable and the
     * avatar background uses the primary one.
     */
    private static class ChildViewHolder extends RecyclerView.ViewHolder {

        View container;
        TextView name;
        ImageView userAvatar;

        View editButton;
        View removeButton;
        View readingLogButton;
        View switchUserButton;

        ChildViewHolder(View v, Context con) {
            super(v);

            container = v.findViewById(R.id.container);
            userAvatar = v.findViewById(R.id.user_avatar);
            name = v.findViewById(R.id.name);
            removeButton = v.findViewById(R.id.remove);
            editButton = v.findViewById(R.id.edit);
            readingLogButton = v.findViewById(R.id.reading_log);
            switchUserButton = v.findViewById(R.id.switch_user);

            name.setTextColor(Global.getAppTheme().colorDarkBlue);
            removeButton.setBackgroundDrawable(circleShapeDarkBLue);
            editButton.setBackgroundDrawable(circleShapeDarkBLue);
            readingLogButton.setBackgroundDrawable(circleShapeDarkBLue);
            switchUserButton.setBackgroundDrawable(circleShapeDarkBLue);

            ImageView avatarBackground = v.findViewById(R.id.avatar_background);
            avatarBackground.setBackgroundDrawable(circleShapePrimary);

            // The row container gets the theme's primary colour through
            // Tools.setContainerBackground, as in the add-row holder.
            Tools.setContainerBackground(con, container, Global.getAppTheme().colorPrimary);
        }
    }
}
