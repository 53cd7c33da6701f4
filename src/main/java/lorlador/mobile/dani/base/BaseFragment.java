/*
 * Gives fragments the same connectivity gate and clean-up as BaseActivity. executeOrShowDialog
 * queues commands and runs them all when online; otherwise it shows a reusable no-network dialog
 * whose retry calls the method again and whose dismissal cancels everything queued. Each
 * connectivity entry point checks getActivity first, so a detached fragment runs nothing and
 * reports no connection. Crash reporters are registered when the host activity is created, and
 * onStop cancels requests under requestTag and the pending runnable.
 */
package lorlador.mobile.dani.base;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.crashlytics.android.Crashlytics;

import de.quist.app.errorreporter.ExceptionReporter;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import io.fabric.sdk.android.Fabric;

import java.util.LinkedList;
import java.util.Queue;

public class BaseFragment extends Fragment {
    /**
     * FIFO queue shared by all executeOrShowDialog calls on this fragment.
     */
    private final Queue<Command> commandQueue = new LinkedList<>();
    protected String requestTag = "BaseFragment";
    public Handler handler = new Handler();
    public Runnable pendingTask;
    private Dialog dialog;
    /**
     * True only while every queued command allowed cancelling.
     */
    private boolean isCancelable = true;

    protected void executeOrShowDialog(final Command commandNode, final boolean allowCancel) {
        // A detached fragment neither queues nor runs the command.
        if (getActivity() == null) {
            return;
        }

        commandQueue.add(commandNode);
        isCancelable = isCancelable && allowCancel;
        if (isConnectingToInternet()) {
            while (!commandQueue.isEmpty()) commandQueue.remove().onExecute();

            isCancelable = true;
        } else {
            // Built once and reused, with the close button's visibility fixed at build time; this
            // version has no offline option.
            if (dialog == null) {
                dialog = new Dialog(getActivity());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_no_network_connection);
                dialog.setCancelable(isCancelable);
                dialog.setCanceledOnTouchOutside(isCancelable);
                CardView cardView = (CardView) dialog.findViewById(R.id.cv);
                cardView.setCardBackgroundColor(Global.getAppTheme().colorPrimary);
                dialog.findViewById(R.id.try_again).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {
                    // Clearing the dismiss listener first keeps the retry from cancelling the
                    // queue. The node is removed because the recursive call queues it again.
                    dialog.setOnDismissListener(null);
                    dialog.dismiss();
                    dialog = null;
                    commandQueue.remove(commandNode);
                    executeOrShowDialog(commandNode, allowCancel);
                }));
                if (isCancelable) {
                    dialog.findViewById(R.id.btn_close).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {
                        dialog.dismiss();
                        dialog = null;
                    }));
                } else {
                    dialog.findViewById(R.id.btn_close).setVisibility(View.GONE);
                }
                dialog.show();

            } else {
                if (dialog.isShowing()) {
                    Log.i("InternetStatus", "Alert Already Shown.");
                } else {
                    dialog.setCancelable(isCancelable);
                    dialog.setCanceledOnTouchOutside(isCancelable);
                    dialog.show();
                }
            }

            // Any other dismissal calls onCancel on each queued command in order and resets
            // cancelability.
            dialog.setOnDismissListener(dialogInterface -> {
                while (!commandQueue.isEmpty()) commandQueue.remove().onCancel();

                isCancelable = true;
            });
        }
    }

    /**
     * By default the back press is reported as not handled; subclasses may override this.
     */
    public boolean backPressed() {
        return false;
    }

    public boolean isConnectingToInternet() {
        // Without a host activity there is no system service to ask, so the result is false.
        if (getActivity() == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info)
                    if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
            }
        }

        return false;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // A detached fragment returns before registering reporters and before calling
        // super.onActivityCreated.
        if (getActivity() == null) {
            return;
        }

        ExceptionReporter.register(getActivity());
        Fabric.with(getActivity(), new Crashlytics());
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        if (Tools.dialog != null) {
            Tools.dialog.dismiss();
        }

        super.onPause();
    }

    @Override
    public void onStop() {
        // Clean-up runs in onStop, earlier than in BaseActivity's onDestroy, so requests and the
        // pending runnable are dropped whenever the fragment stops.
        AppController.getInstance().cancelPendingRequests(requestTag);
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }
        super.onStop();
    }
}
