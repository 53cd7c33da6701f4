/*
 * Shows the user's stored notifications in a swipe-to-refresh list and keeps them in step with the
 * server. onCreateView builds the refresh listener, which runs requestNotifications through
 * executeOrShowDialog. onActivityCreated wires the adapter, fills listItems from
 * NotificationController via refresh, opens any notification named in the launching intent, and
 * then starts a refresh 500 ms later. Server replies are written into the controller's store, and
 * the list is then rebuilt from that store on the UI thread. Opening a row marks it seen; deleting
 * it from either dialog archives it and drops it from the list, and both paths update
 * MainActivity's counter.
 */
package lorlador.mobile.dani.fragments;

import android.app.Dialog;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterInbox;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.databinding.DialogSimpleBinding;
import lorlador.mobile.dani.entities.Notification;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.JustifiedTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentInbox extends BaseFragment {
    SwipeRefreshLayout mSwipeRefreshLayout;
    private View rootView;
    /**
     * Handed to AdapterInbox in onActivityCreated; every change made to it here is followed by an
     * adapter notify call.
     */
    private List<Notification> listItems = new ArrayList<>();
    private AdapterInbox adapter;
    /**
     * Kept from onCreateView so showRemoveDialog can inflate its data-bound layout.
     */
    private LayoutInflater inflater;
    /**
     * Kept so onActivityCreated can call it directly for the first load, not only on a swipe.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener;

    public FragmentInbox() {
    }

    /**
     * Replaces the whole list with everything the controller's getAll returns, then notifies the
     * adapter. It touches the adapter, so server callbacks post it with runOnUiThread; the full
     * notify also reaches the observer that toggles the empty-list image.
     */
    final void refresh() {
        listItems.clear();
        for (Notification notification : NotificationController.getInstance(getActivity()).getAll()) {
            listItems.add(notification);
        }
        adapter.notifyDataSetChanged();
    }

    final void requestNotifications() {
        Log.i("Notifications", "--- Getting notifications from server...");
        ServiceHelper.getInstance(getActivity()).getUserNotifications(1, 10, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // Ends the spinner on success. The reply comes on a worker thread, so this hops
                // to the UI thread like onError (stopping the spinner there threw, and the list
                // never got the reply).
                if (getActivity() != null)
                    getActivity().runOnUiThread(() -> mSwipeRefreshLayout.setRefreshing(false));
            }

            @Override
            public void onError(JSONObject result, final String errMessage) {
                // A detached fragment has no activity to run on or to show a toast with, so the
                // error is dropped.
                if (getActivity() == null) return;
                getActivity().runOnUiThread(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.makeToast(getActivity(), errMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject result) {
                // A missing or empty "Result" array leaves both the store and the list untouched.
                JSONArray list = result.optJSONArray("Result");
                if (list != null && list.length() != 0) {
                    try {
                        for (int i = 0; i < list.length(); i++) {
                            Notification notification = new Notification(list.getJSONObject(i));

                            // either insert or update notification to the database
                            if (NotificationController.getInstance(getActivity()).addOrUpdate(notification) == 1) {
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(() -> refresh());
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows the notification's title and HTML text in a dialog themed with the primary colour;
     * position is the row's adapter index when it was tapped, used to animate its removal.
     */
    private void showMassageDialog(Notification notification, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_show_message);
        dialog.setCanceledOnTouchOutside(true);

        Tools.setContainerBackground(getActivity(), dialog.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        dialog.findViewById(R.id.title).setBackgroundColor(Global.getAppTheme().colorPrimary);
        ((TextView) dialog.findViewById(R.id.title)).setText(notification.title);
        ((JustifiedTextView) dialog.findViewById(R.id.text)).setText(notification.htmlText);

        dialog.findViewById(R.id.delete).setOnClickListener(v -> {
            NotificationController.getInstance(getActivity()).archive(notification);

            listItems.remove(notification);
            // notifyItemRemoved only animates the one row and does not call the observer's
            // onChanged; the full notify 500 ms later rebinds the remaining rows and lets the
            // empty-list image appear once the last row is gone.
            adapter.notifyItemRemoved(position);
            handler.postDelayed(() -> adapter.notifyDataSetChanged(), 500);
            dialog.dismiss();
            ((MainActivity) getActivity()).updateNotificationCounter();
        });

        dialog.findViewById(R.id.close).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> dialog.dismiss()));

        dialog.show();
    }

    /**
     * Asks before deleting; confirm runs the same archive, remove and notify steps as the message
     * dialog's delete button, and cancel only closes the dialog.
     */
    private void showRemoveDialog(Notification notification, int position) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogSimpleBinding binding = DataBindingUtil.inflate(inflater, R.layout.dialog_simple, null, false);
        binding.setAppTheme(Global.getAppTheme());
        dialog.setContentView(binding.getRoot());
        dialog.setCanceledOnTouchOutside(true);

        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.delete_notification);
        ((TextView) dialog.findViewById(R.id.text)).setText(R.string.delete_notification_message);

        dialog.findViewById(R.id.confirm).setOnClickListener(v -> {
            NotificationController.getInstance(getActivity()).archive(notification);

            listItems.remove(notification);
            adapter.notifyItemRemoved(position);
            handler.postDelayed(() -> adapter.notifyDataSetChanged(), 500);
            dialog.dismiss();
            ((MainActivity) getActivity()).updateNotificationCounter();
        });

        dialog.findViewById(R.id.cancel).setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Runs after onCreateView and relies on rootView, mSwipeRefreshLayout and refreshListener set
     * there.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new AdapterInbox(getActivity(), listItems);
        // Used both for row taps and for the intent-driven open below: shows the message, marks it
        // seen, saves that through the controller, redraws the row and updates the counter.
        AdapterInbox.onItemClickListener open = (notification, position) -> {
            showMassageDialog(notification, position);

            notification.seen = true;
            NotificationController.getInstance(getActivity()).update(notification);
            adapter.notifyItemChanged(position);
            ((MainActivity) getActivity()).updateNotificationCounter();
        };
        adapter.setOnItemClickListener(open);
        // The not_found image is shown only while the adapter is empty; it changes on full
        // notifies, such as the one in refresh and the delayed ones after a delete.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                rootView.findViewById(R.id.not_found).setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                super.onChanged();
            }
        });

        adapter.setOnRemoveClickListener((notification, position) -> {
            showRemoveDialog(notification, position);
        });

        recyclerView.setAdapter(adapter);
        // The list must be filled before the intent's id is looked up in it.
        refresh();
        // A tapped notification (MainActivity's intent) opens its message as a tap on its row does, once.
        int id = getActivity().getIntent().getIntExtra("notification_id", 0);
        // With the extra gone, building the fragment again under the same activity does not reopen
        // the message; a missing extra gives 0.
        getActivity().getIntent().removeExtra("notification_id");
        for (int i = 0; i < listItems.size(); i++)
            if (listItems.get(i).id == id)
                open.onItemClicked(listItems.get(i), i);
        // setRefreshing(true) alone does not call the OnRefreshListener, so the listener is called
        // by hand to start the first server request.
        mSwipeRefreshLayout.postDelayed(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
            refreshListener.onRefresh();
        }, 500);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        rootView = inflater.inflate(R.layout.fragment_inbox, container, false);
        ((ImageView) rootView.findViewById(R.id.not_found)).setColorFilter(Global.getAppTheme().colorDarkBlue);

        mSwipeRefreshLayout = rootView.findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout
                .setColorSchemeResources(
                        R.color.colorPrimary,
                        R.color.green);
        // onExecute starts the server request; onCancel leaves the spinner visible for another
        // second and then hides it.
        refreshListener = () -> executeOrShowDialog(new Command() {
            @Override
            public void onExecute() {
                requestNotifications();
            }

            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);
        return rootView;
    }
}
