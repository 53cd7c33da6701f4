/*
 * Shows chat messages in a RecyclerView and picks a sent or received row layout from each
 * message's chat type. The view type for each position is the numeric chat-type value, which
 * onCreateViewHolder matches against the Sent and Received values to inflate a layout.
 * onBindViewHolder then fills in the text, the date and a status icon. One typeface is loaded from
 * assets in the constructor and handed to every holder.
 */
package lorlador.mobile.dani.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.ChatMessage;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.dani.enums.EnumMessageStatus;

import java.util.ArrayList;

public class AdapterChatList extends RecyclerView.Adapter<AdapterChatList.MyViewHolder> {

    /**
     * Loaded once per adapter rather than once per row, so the font asset is read a single time.
     */
    private final Typeface typeface;
    private Context context;
    private ArrayList<ChatMessage> listItems;
    private UserInfo userInfo;

    public AdapterChatList(Context context, ArrayList<ChatMessage> listItems) {
        this.context = context;
        this.listItems = listItems;
        typeface = Typeface.createFromAsset(context.getAssets(), Global.appFont);
        userInfo = UserController.getInstance(context).get(Authentication.getInstance(context).getCurrentUserId());
    }

    @Override
    public int getItemCount() {
        return listItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value must equal the Sent or Received chat-type value, or
        // onCreateViewHolder throws.
        return listItems.get(position).getChatType().getValue();
    }

    @Override
    public void onBindViewHolder(final AdapterChatList.MyViewHolder holder, final int position) {
        final ChatMessage chat = listItems.get(position);
        holder.text.setText(chat.getMess_body());

        // Received rows hide the status icon; every other row gets the theme's primary colour as
        // its container background.
        if (chat.getChatType().getValue() == EnumChatType.Received.getValue()) {
            holder.status.setVisibility(View.GONE);
        } else {
            holder.container.setBackgroundColor(Global.getAppTheme().colorPrimary);
        }
        // A status equal to the Sent value shows the check icon; any other status shows the clock
        // icon.
        holder.status.setImageResource(chat.getMess_status() == EnumMessageStatus.Sent.getValue() ? R.drawable.ic_check
                : R.drawable.ic_time);
        holder.date.setText(chat.getMess_datetime());
    }

    @Override
    public AdapterChatList.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        final View view;

        if (viewType == EnumChatType.Sent.getValue()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_type_sent, parent, false);
            viewHolder = new MyViewHolder(view, typeface);

        } else if (viewType == EnumChatType.Received.getValue()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_type_received, parent, false);
            viewHolder = new MyViewHolder(view, typeface);

        } else
            throw new RuntimeException("there is no type that matches the type " + viewType + " make sure your using types correctly");

        return (MyViewHolder) viewHolder;
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.container)
        View container;

        @BindView(R.id.text)
        TextView text;

        @BindView(R.id.date)
        TextView date;

        @BindView(R.id.status)
        ImageView status;

        MyViewHolder(View v, Typeface typeface) {
            super(v);

            // Binding must run before the typeface is set, because text stays null until
            // ButterKnife fills the annotated fields through the matching _ViewBinding class.
            ButterKnife.bind(this, v);

            text.setTypeface(typeface);
        }
    }

}
