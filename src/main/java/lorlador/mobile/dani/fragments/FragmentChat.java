/*
 * Shows one group's chat in a list that fills from the bottom, loading locally stored messages and
 * fetching from the server, and sends typed messages with the row added before the server replies.
 * listItems is shared by the adapter, the local loader and the server call, and changes to it are
 * followed by adapter notify calls. onCreateView binds the views, and onActivityCreated then runs
 * initViews, which relies on those bindings.
 */
package lorlador.mobile.dani.fragments;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterChatList;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.ChatController;
import lorlador.mobile.dani.entities.ChatMessage;
import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.dani.enums.EnumMessageStatus;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.receiver.ReceiverResult;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentChat extends BaseFragment {


    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.input)
    EditText inputText;
    @BindView(R.id.send)
    ImageView send;
    /**
     * Static, so it is shared by all instances and used for the local query, the fetch and the
     * send alike; changing it redirects all three.
     */
    public static int groupId = 1138;
    private View rootView;
    /**
     * Backs the adapter directly and is also handed to getChatList. onReceiveList only refreshes
     * the adapter and does not use its own list argument, so server rows must reach the screen
     * through this list.
     */
    private ArrayList<ChatMessage> listItems = new ArrayList<>();
    AdapterChatList adapter;
    /**
     * Page number sent to getChatList, together with a page size of 20.
     */
    private int page = 1;
    /**
     * Reset to 0 in onActivityCreated just before initViews reads it.
     */
    private int lastMessageId = 0;// id in table
    ChatController chatController;

    private void initViews() {
        chatController = ChatController.getInstance(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setStackFromEnd(true);// تنظیم نمایش لیست از انتهای ریسایکلر ویو و ایجاد افکت موقع اضافه شدن آیتم
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AdapterChatList(getActivity(), listItems);
        recyclerView.setAdapter(adapter);

        // Stored messages for the group go into the list first; any server rows are added to the
        // same list afterwards.
        listItems.addAll(chatController.getChatMessagesByGroupId(groupId));

        // ++++ وقتی که آخرین پیام جدول با آخرین پیام سرور فرق داشته باشه پیام های جدید را از سرور بخوان
        if (lastMessageId != 0 && chatController.get(lastMessageId) == null)// آیدی در جدول مساج وجود نداره
            loadMessagesFromServer(chatController.getLastMessageId(groupId));
        // ++++ باز کردن پیام هایی که قبلا آیدی شونو توی دی بی داشتیم
        else if (listItems.size() != 0 && lastMessageId != 0)
            adapter.notifyDataSetChanged();
        else
            loadMessagesFromServer(0);
        // Only an exactly empty string is ignored; whitespace such as "  " is still sent. The
        // field is cleared after sendMessage has added the row and started the request.
        send.setOnClickListener((View view) -> {
            String messageBody = inputText.getText().toString();
            if (!messageBody.equals("")) {
                sendMessage(messageBody);
                inputText.setText("");
            }
        });
        send.setColorFilter(Global.getAppTheme().colorPrimary);// رنگ آیکون فرستادن پیام
        new MySharedPreferences(getActivity()).saveToPreferences("message_count", 0);// تعداد پیام های دیده نشده

    }

    /**
     * The parameter shadows the field of the same name; getChatList receives the parameter.
     */
    private void loadMessagesFromServer(final int lastMessageId) {
        ServiceHelper.getInstance(getActivity()).getChatList(chatController, groupId, lastMessageId, page, 20, listItems, new ReceiverResult.ReceiverChatMessages() {
            @Override
            public void beforeDo() {
                super.beforeDo();
                // onReceiveList and onError each hide this loading indicator again.
                Tools.showLoading(getActivity());
            }

            @Override
            public void onReceiveList(List<ChatMessage> list) {
                Tools.hideLoading(getActivity());
                // RecyclerView adapter notifications must run on the main thread, so the refresh
                // is posted there from the callback.
                getActivity().runOnUiThread(() -> {
                        adapter.notifyDataSetChanged();
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject jsObj) {

            }

            @Override
            public void onError(JSONObject errorObject, String config) {
                super.onError(errorObject, config);
                Tools.hideLoading(getActivity());
                // Only a toast is shown; listItems keeps whatever it held before.
                Tools.showToast(getActivity(), config, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }


    /**
     * Adds the message to the list before the server answers, then updates that same object when
     * the reply arrives.
     */
    private void sendMessage(String content) {
        int currentUserId = Authentication.getInstance(getActivity()).getCurrentUserId();
        ChatMessage message = new ChatMessage();
        message.setPublisher_id(currentUserId);
        message.setMess_body(content);
        // The date stays empty and the status Pending until the server replies.
        message.setMess_datetime("");
        message.setMess_status(EnumMessageStatus.Pending.getValue());
        message.setChatType(EnumChatType.Sent);
        message.setGroup_id(groupId);
        listItems.add(message);
        // The index of the new row is captured now and reused in the reply. For example, with 5
        // items before the add, position is 5.
        final int position = listItems.size() - 1;
        adapter.notifyItemInserted(position);
        recyclerView.scrollToPosition(position);
        ServiceHelper.getInstance(getActivity()).sendMessageToGroup(groupId, "", content, new ReceiverResult.ReceiverSendGroupChatMessage() {
            @Override
            public void beforeDo() {
                super.beforeDo();
                Tools.showLoading(getActivity());
            }

            // On success the message gets Sent status and the server's id and is saved through
            // addOrUpdate. On failure it is marked Error with id 0 and is not saved, so it exists
            // only in the list.
            @Override
            public void onResponse(boolean isSuccess, int messageId) {
                Tools.hideLoading(getActivity());
                getActivity().runOnUiThread(() -> {
                        if (isSuccess) {
                            message.setMess_status(EnumMessageStatus.Sent.getValue());
                            message.setMessage_id_pk(messageId);
                            adapter.notifyItemChanged(position);
                            chatController.addOrUpdate(message);
                        } else {
                            message.setMess_status(EnumMessageStatus.Error.getValue());
                            message.setMessage_id_pk(0);
                            adapter.notifyItemChanged(position);
                        }
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject jsObj) {

            }

            @Override
            public void onError(JSONObject errorObject, String config) {
                // This path hides loading and shows a toast, but leaves the message's status at
                // Pending.
                super.onError(errorObject, config);
                Tools.hideLoading(getActivity());
                Tools.showToast(getActivity(), config, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Cleared on every activity creation so initViews starts from 0.
        lastMessageId = 0;
        Authentication.getInstance(getActivity()).getCurrentUserId();
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_chat, container, false);
        // Fills recyclerView, inputText and send before onActivityCreated uses them in initViews.
        ButterKnife.bind(this, rootView);
        return rootView;
    }

}
