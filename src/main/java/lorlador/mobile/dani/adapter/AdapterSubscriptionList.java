/*
 * Shows subscriptions as cards with a title, a maximum children count, a price and an offer badge,
 * and reports card taps to one optional listener. The theme color and button selector are applied
 * once when a holder is created, while the per-item text and offer visibility are set on every
 * bind.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.Subscription;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.List;

public class AdapterSubscriptionList extends RecyclerView.Adapter<AdapterSubscriptionList.MyViewHolder> {


    private List<Subscription> listItems;
    private Context context;

    public AdapterSubscriptionList(Context context, List<Subscription> listItems) {
        this.listItems = listItems;
        this.context = context;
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
        final Subscription subscription = listItems.get(position);

        holder.titleText.setText(subscription.title);
        // max_children is a format string filled with the subscription's maxChildren value.
        holder.maxChildrenText.setText(String.format(context.getString(R.string.max_children), subscription.maxChildren));
        // The price is divided by 1000 and turned into text with String.valueOf, with no currency
        // text added.
        holder.priceText.setText(String.valueOf(subscription.price / 1000));
        // Called on every bind, so a recycled holder that showed the offer views for an earlier
        // item hides them again.
        holder.showOffer(subscription.isOffer);

        // Only the card takes taps; the listener gets the subscription and the card view, and is
        // read at tap time, so while it is null the callback is skipped.
        holder.card.setOnClickListener(new MyOnClickListener(context, R.raw.click_2, v -> {
            if (mItemClickListener != null)
                mItemClickListener.onItemClicked(subscription, v);
        }));

    }

    @Override
    public MyViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.list_item_subscription, parent, false);

        return new MyViewHolder(itemView, context);
    }


    /**
     * The title color comes from Global's theme when the holder is created, so it is applied once
     * per holder rather than once per bind.
     */
    static class MyViewHolder extends RecyclerView.ViewHolder {
        CardView card;
        TextView titleText, priceText, maxChildrenText;
        View subscribeButton, offerView, offerBack, offerFront;

        MyViewHolder(View view, Context context) {
            super(view);

            card = view.findViewById(R.id.cv);
            titleText = view.findViewById(R.id.title);
            priceText = view.findViewById(R.id.price);
            maxChildrenText = view.findViewById(R.id.max_children);
            subscribeButton = view.findViewById(R.id.subscribe);
            offerView = view.findViewById(R.id.offer);
            offerBack = view.findViewById(R.id.offer_back);
            offerFront = view.findViewById(R.id.offer_front);

            titleText.setTextColor(Global.getAppTheme().colorPrimary);
            subscribeButton.setBackgroundDrawable(Tools.getBtnSelector(context));
        }

        /**
         * The three offer views always share one visibility: VISIBLE when isOffer is true, GONE
         * otherwise, so they take no space on regular items.
         */
        void showOffer(boolean isOffer){
            offerView.setVisibility(isOffer? View.VISIBLE : View.GONE);
            offerBack.setVisibility(isOffer? View.VISIBLE : View.GONE);
            offerFront.setVisibility(isOffer? View.VISIBLE : View.GONE);
        }
    }


    private onItemClickListener mItemClickListener;

    public interface onItemClickListener {
        void onItemClicked(Subscription subscription, View view);
    }

    public void setOnItemClickListener(onItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

}
