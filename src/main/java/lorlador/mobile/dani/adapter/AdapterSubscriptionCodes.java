/*
 * Binds each subscription code in a list to a card that shows the code, its subscription's title
 * and price, and its expiry date, then styles the card by the code's status. onBindViewHolder
 * takes one of four branches on the status. Each branch sets every text color, the divider tint, a
 * fresh rounded background, the status text and icon, and which action buttons are visible. Taps
 * on the use, share and delete buttons go to three optional listeners held by the adapter, each
 * set through its own setter, and each callback receives the bound code and the tapped view.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.SubscriptionCode;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.TextViewCustom;

import java.util.List;

public class AdapterSubscriptionCodes extends RecyclerView.Adapter<AdapterSubscriptionCodes.MyViewHolder> {


    /**
     * Backing list, assigned as given and never copied or changed here; getItemCount and
     * onBindViewHolder read it by position.
     */
    private List<SubscriptionCode> listItems;
    private Context context;
    /**
     * Theme object fetched once in the constructor; only the active branch reads it, taking
     * colorPrimary and colorDarkBlue on every bind.
     */
    private AppTheme appTheme;
    /**
     * Two button selectors, each built by Tools.getBtnSelector from a pair of colors and the
     * radius_extra dimension in pixels.
     */
    private StateListDrawable btnSelectorGreen, btnSelectorRed;

    public AdapterSubscriptionCodes(Context context, List<SubscriptionCode> listItems) {
        this.listItems = listItems;
        this.context = context;
        appTheme = Global.getAppTheme();

        btnSelectorGreen = Tools.getBtnSelector(
                Color.parseColor("#75CB18"),
                Color.parseColor("#6CBA16"),
                context.getResources().getDimensionPixelSize(R.dimen.radius_extra));


        btnSelectorRed = Tools.getBtnSelector(
                Color.parseColor("#FF1D25"),
                Color.parseColor("#D31921"),
                context.getResources().getDimensionPixelSize(R.dimen.radius_extra));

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
        // code.subscription is dereferenced below for title and price, so every code in the list
        // needs a non-null subscription.
        final SubscriptionCode code = listItems.get(position);


        holder.codeText.setText(code.code);
        holder.title.setText(code.subscription.title);
        // The _price and _expire strings are format patterns; the price and the expiry date are
        // put into them with String.format in the default locale.
        holder.price.setText(String.format(context.getString(R.string._price), code.subscription.price));
        holder.expireDate.setText(String.format(context.getString(R.string._expire), code.expireDate));


        // A fresh drawable per bind keeps one card's fill color from affecting others, because a
        // single shared instance would show the last color set on every card that uses it.
        GradientDrawable containerBackground = new GradientDrawable();
        int radius = context.getResources().getDimensionPixelSize(R.dimen.radius_normal);
        float rad = (float) radius;
        // setCornerRadii takes four (x, y) pairs for top-left, top-right, bottom-right and
        // bottom-left, so eight equal values round every corner by radius_normal pixels.
        containerBackground.setCornerRadii(new float[]{rad, rad, rad, rad, rad, rad, rad, rad});


        // status: 0 = active, 1 = used, 2 = expired
        switch (code.status) {
            // Active codes use theme colors, unlike the other branches, and show use and share
            // instead of delete.
            case 0:
                holder.codeText.setTextColor(appTheme.colorPrimary);
                holder.codeTitle.setTextColor(appTheme.colorDarkBlue);
                holder.title.setTextColor(appTheme.colorDarkBlue);
                holder.price.setTextColor(appTheme.colorDarkBlue);
                holder.status.setTextColor(appTheme.colorPrimary);
                holder.statusTitle.setTextColor(appTheme.colorDarkBlue);
                holder.expireDate.setTextColor(appTheme.colorDarkBlue);
                holder.divider.setColorFilter(appTheme.colorDarkBlue);

                containerBackground.setColor(Color.parseColor("#EDF4F2"));
                holder.container.setBackgroundDrawable(containerBackground);

                holder.status.setText(context.getString(R.string.status_active));
                holder.icon.setImageResource(R.drawable.ic_credit_card);


                // The listener field is read when the button is tapped, not when bound, so a
                // listener set after binding still receives taps; while it is null the callback is
                // skipped.
                holder.useButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onUseClickListener != null)
                        onUseClickListener.onUseCode(code, v);
                }));
                holder.shareButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onShareClickListener != null)
                        onShareClickListener.onShare(code, v);
                }));


                // Holders are recycled, so a holder bound earlier as used or expired may still
                // carry a delete listener; hiding delete here, and hiding use and share in the
                // other branches, keeps stale listeners out of reach.
                holder.useButton.setVisibility(View.VISIBLE);
                holder.shareButton.setVisibility(View.VISIBLE);
                holder.deleteButton.setVisibility(View.GONE);
                break;
            // Used codes get white text and tint on a solid fill, the status_used label and only
            // the delete button.
            case 1:
                holder.codeText.setTextColor(Color.WHITE);
                holder.codeTitle.setTextColor(Color.WHITE);
                holder.title.setTextColor(Color.WHITE);
                holder.price.setTextColor(Color.WHITE);
                holder.status.setTextColor(Color.WHITE);
                holder.statusTitle.setTextColor(Color.WHITE);
                holder.expireDate.setTextColor(Color.WHITE);
                holder.divider.setColorFilter(Color.WHITE);

                containerBackground.setColor(Color.parseColor("#FFAF13"));
                holder.container.setBackgroundDrawable(containerBackground);

                holder.status.setText(context.getString(R.string.status_used));
                holder.icon.setImageResource(R.drawable.ic_credit_used);

                holder.deleteButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onRemoveListener != null)
                        onRemoveListener.onRemove(code, v);
                }));

                holder.useButton.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            // Expired codes get the same white-on-fill layout as used codes, with a different fill
            // color and the status_expired label.
            case 2:
                holder.codeText.setTextColor(Color.WHITE);
                holder.codeTitle.setTextColor(Color.WHITE);
                holder.title.setTextColor(Color.WHITE);
                holder.price.setTextColor(Color.WHITE);
                holder.status.setTextColor(Color.WHITE);
                holder.statusTitle.setTextColor(Color.WHITE);
                holder.expireDate.setTextColor(Color.WHITE);
                holder.divider.setColorFilter(Color.WHITE);

                containerBackground.setColor(Color.parseColor("#E94C88"));
                holder.container.setBackgroundDrawable(containerBackground);

                holder.status.setText(context.getString(R.string.status_expired));
                holder.icon.setImageResource(R.drawable.ic_credit_used);

                holder.deleteButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onRemoveListener != null)
                        onRemoveListener.onRemove(code, v);
                }));

                holder.useButton.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
            // Any status other than 0, 1 or 2 lands here and shows the status_unknown label with
            // the delete button, so an unexpected value still renders and can be removed.
            default:
                holder.codeText.setTextColor(Color.WHITE);
                holder.codeTitle.setTextColor(Color.WHITE);
                holder.title.setTextColor(Color.WHITE);
                holder.price.setTextColor(Color.WHITE);
                holder.status.setTextColor(Color.WHITE);
                holder.statusTitle.setTextColor(Color.WHITE);
                holder.expireDate.setTextColor(Color.WHITE);
                holder.divider.setColorFilter(Color.WHITE);

                containerBackground.setColor(Color.parseColor("#F59C2F"));
                holder.container.setBackgroundDrawable(containerBackground);

                holder.status.setText(context.getString(R.string.status_unknown));
                holder.icon.setImageResource(R.drawable.ic_credit_used);

                holder.deleteButton.setOnClickListener(new MyOnClickListener(context, R.raw.click_1, v -> {
                    if (onRemoveListener != null)
                        onRemoveListener.onRemove(code, v);
                }));

                holder.useButton.setVisibility(View.GONE);
                holder.shareButton.setVisibility(View.GONE);
                holder.deleteButton.setVisibility(View.VISIBLE);
                break;
        }


    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_subscription_code, parent, false);

        return new MyViewHolder(itemView);
    }


    /**
     * Holds the views of list_item_subscription_code, looked up once per inflated view so binds do
     * no tree searches; the three buttons are TextViewCustom fields like the labels.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {


        View container;
        TextViewCustom codeText, codeTitle, title, useButton, shareButton, deleteButton, price, status, statusTitle, expireDate;
        ImageView icon, divider;


        MyViewHolder(View view) {
            super(view);

            container = view.findViewById(R.id.container);
            codeText = view.findViewById(R.id.code);
            codeTitle = view.findViewById(R.id.code_title);
            title = view.findViewById(R.id.title);
            useButton = view.findViewById(R.id.use_for_me);
            shareButton = view.findViewById(R.id.share_with_friend);
            deleteButton = view.findViewById(R.id.delete);
            price = view.findViewById(R.id.price);
            status = view.findViewById(R.id.status);
            statusTitle = view.findViewById(R.id.status_title);
            expireDate = view.findViewById(R.id.expire_date);
            icon = view.findViewById(R.id.icon);
            divider = view.findViewById(R.id.divider);
        }

    }


    /**
     * Each listener is optional and replaced by its setter; passing null turns the matching action
     * off again.
     */
    private onRemoveListener onRemoveListener;

    /**
     * onRemove is reached only from the delete button, which is visible for used, expired and
     * unknown statuses.
     */
    public interface onRemoveListener {
        void onRemove(SubscriptionCode code, View view);
    }

    public void setOnRemoveListener(onRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    private onShareClickListener onShareClickListener;

    /**
     * onShare is reached only from active codes, the one status whose share button is visible.
     */
    public interface onShareClickListener {
        void onShare(SubscriptionCode code, View view);
    }

    public void setOnShareClickListener(onShareClickListener onShareClickListener) {
        this.onShareClickListener = onShareClickListener;
    }

    private onUseClickListener onUseClickListener;

    /**
     * onUseCode is reached only from active codes, the one status whose use button is visible.
     */
    public interface onUseClickListener {
        void onUseCode(SubscriptionCode code, View view);
    }

    public void setOnUseClickListener(onUseClickListener onUseClickListener) {
        this.onUseClickListener = onUseClickListener;
    }

}
