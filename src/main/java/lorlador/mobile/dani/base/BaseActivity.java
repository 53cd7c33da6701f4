/*
 * Wraps the layout a subclass sets inside a shared frame that holds a draggable help button and a
 * help pager, and runs network work only once a connection is found. The setContentView overrides
 * inflate activity_base first and put the subclass layout into root_container, so the help views
 * exist when checkPageHelp wires them lazily. Help pages come from a JSON preference that is
 * parsed once into a static list shared by all instances. executeOrShowDialog queues commands and
 * then either runs them all or shows a no-network dialog whose dismissal cancels them. Lifecycle
 * overrides set up crash reporting, window styling, request cancellation and activity-result
 * fan-out.
 */
package lorlador.mobile.dani.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.crashlytics.android.Crashlytics;

import de.quist.app.errorreporter.ExceptionReporter;

import lorlador.mobile.dani.ActivityWithFragment;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.LocaleUtils;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.CircleIndicator;
import lorlador.mobile.dani.utils.views.HackyViewPager;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    /**
     * Commands waiting for a connection, run or cancelled in FIFO order; every executeOrShowDialog
     * call on this activity shares it.
     */
    private final Queue<Command> commandQueue = new LinkedList<>();
    /**
     * onDestroy passes this tag to AppController.cancelPendingRequests.
     */
    protected String requestTag = "BaseActivity";
    /**
     * True from onPause or onSaveInstanceState until the next onResume.
     */
    protected boolean paused = false;
    protected Dialog noNetworkDialog;
    public Handler handler = new Handler();
    /**
     * onDestroy removes any pending post of this runnable from handler.
     */
    public Runnable pendingTask;
    private ArrayList<OnActivityResultListener> onActivityResultListeners;
    /**
     * Stays true only while every queued command allowed cancelling; it resets to true once the
     * queue is drained, whether the commands ran or were cancelled.
     */
    private boolean isCancelable = true;
    private HackyViewPager viewPager;
    private CircleIndicator indicator;
    private ImageView showHelp, hideHelp;
    /**
     * Offset between the help button's position and the finger's raw position, captured on
     * ACTION_DOWN and kept for the whole drag.
     */
    private float dX;
    private float dY;
    /**
     * Static, so the help list is parsed once and shared by all activities in the process.
     */
    private static ArrayList<PageHelpInfo> pageHelpInfoList;
    private int screenWidth, screenHeight;
    /**
     * Guards initHelpViews so its listeners and screen metrics are set up once per activity.
     */
    private boolean helpViewsInitialized = false;

    public BaseActivity(String requestTag) {
        this.requestTag = requestTag;
        LocaleUtils.updateConfig(this);
    }

    @Override
    public void setContentView(View baseLayoutView) {
        // The base layout is set first, so the help views that initHelpViews looks up by id come
        // from activity_base and the subclass view sits inside root_container.
        super.setContentView(R.layout.activity_base);
        FrameLayout rootContainer = (FrameLayout) findViewById(R.id.root_container);
        rootContainer.addView(baseLayoutView);
    }

    /**
     * must be called after setContentView
     */
    private void initHelpViews() {
        hideHelp = (ImageView) findViewById(R.id.hide_help);
        Drawable mDrawable = getResources().getDrawable(R.drawable.shape_circle);
        // SRC_ATOP tints only the opaque pixels of the circle shape, so its outline stays intact.
        mDrawable.setColorFilter(getResources().getColor(R.color.pink), PorterDuff.Mode.SRC_ATOP);
        hideHelp.setBackgroundDrawable(mDrawable);
        // Closing help hides the pager, the indicator and this button, and leaves showHelp as it
        // is.
        hideHelp.setOnClickListener(v -> {
            viewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            hideHelp.setVisibility(View.GONE);
        });

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // Integer arithmetic gives 30% of the large icon size; for example a 96 px icon gives
        // 96*30/100 = 28 px.
        int margin = getResources().getDimensionPixelSize(R.dimen.icon_size_large) * 30 / 100;

        showHelp = (ImageView) findViewById(R.id.show_help);
        showHelp.setOnTouchListener((v, event) -> {
            // Tests the position from before this event. Once the button has been dragged more
            // than margin past any screen edge it is hidden and the event is not consumed; with
            // width 1080 and margin 28, any x above 1052 hides it.
            if (v.getX() < -margin || v.getX() > (screenWidth - margin) || v.getY() < -margin || v.getY() > (screenHeight - margin)) {
                showHelp.setVisibility(View.GONE);
                return false;
            }

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // For example, a view at x 100 touched at raw x 130 gives dX -30, so a move to
                    // raw x 200 puts the view at 170 and the finger stays on the same spot.
                    dX = v.getX() - event.getRawX();
                    dY = v.getY() - event.getRawY();
                    break;

                case MotionEvent.ACTION_MOVE:
                    v.setY(event.getRawY() + dY);
                    v.setX(event.getRawX() + dX);
                    break;

                case MotionEvent.ACTION_UP:
                    // A touch of at most 150 ms counts as a tap and fires the click listener set
                    // in checkPageHelp. Because this listener consumes ACTION_DOWN, the view would
                    // not deliver a click on its own.
                    if ((event.getEventTime() - event.getDownTime()) <= 150) {
                        showHelp.performClick();
                    }

                    break;
                // Other actions, such as ACTION_CANCEL, are left unconsumed.
                default:
                    return false;
            }
            return true;
        });

        viewPager = (HackyViewPager) findViewById(R.id.viewpager);
        indicator = (CircleIndicator) findViewById(R.id.viewpager_indicator);
        // Tapping a dot jumps the pager to that page.
        indicator.setOnIndicatorClickListener((view, position) -> viewPager.setCurrentItem(position));

        helpViewsInitialized = true;
    }

    // shows the help pages of the given page in the view pager
    private void showPageHelp(PageHelpInfo pageHelp, View view) {
        showHelp.setVisibility(View.GONE);
        hideHelp.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);

        // Each call builds a new adapter with one FragmentHelpPage per HelpData, each with an
        // empty title. The indicator is bound after the adapter is set, so it sees the new page
        // count.
        AdapterViewPager adapter = new AdapterViewPager(getSupportFragmentManager());
        for (HelpData helpData : pageHelp.getHelpDataList()) {
            FragmentHelpPage fragmentHelpPage = FragmentHelpPage.newInstance(helpData);
            adapter.addFragment(fragmentHelpPage, "");
        }
        viewPager.setAdapter(adapter);
        indicator.setViewPager(viewPager);
    }

    /**
     * Looks the page's help up in the app_help preference. From the help list (hasBackButton) its
     * pages open at once; elsewhere the help button shows and opens them.
     */
    public void checkPageHelp(int helpId, boolean hasBackButton) {
        // Loaded only on the first call in the process. If parsing throws, the entries added
        // before the failure are kept, and the list is never reloaded because it is no longer
        // null.
        if (pageHelpInfoList == null) {
            pageHelpInfoList = new ArrayList<>();
            try {
                JSONArray helps = new JSONArray(new MySharedPreferences(this).getFromPreferences("app_help"));
                for (int i = 0; i < helps.length(); i++)
                    pageHelpInfoList.add(new PageHelpInfo(helps.getJSONObject(i)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The first entry with a matching id is used; with no match nothing is shown and the help
        // views stay uninitialised.
        for (final PageHelpInfo pageHelp : pageHelpInfoList) {
            if (pageHelp.getId() != helpId)
                continue;
            if (!helpViewsInitialized)
                initHelpViews();
            if (hasBackButton) {
                showPageHelp(pageHelp, null);
            } else {
                showHelp.setVisibility(View.VISIBLE);
                // Each call replaces the button's click listener, so the button opens the help of
                // the latest page checked.
                showHelp.setOnClickListener(v -> showPageHelp(pageHelp, v));
            }
            return;
        }
    }

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Same wrapping as the View overload, for a layout resource.
        super.setContentView(R.layout.activity_base);
        //inflate the activity layout into the base view
        View.inflate(this, layoutResID, (ViewGroup) findViewById(R.id.root_container));
    }

    /**
     * Variant without the offline-books button.
     */
    protected void executeOrShowDialog(final Command commandNode, final boolean allowCancel) {
        executeOrShowDialog(commandNode, allowCancel, false);
    }

    protected void executeOrShowDialog(final Command commandNode, final boolean allowCancel, final boolean showOfflineButton) {
        // The command is queued before the connection check, so it runs or is cancelled together
        // with any earlier commands still waiting, in the order they were added.
        commandQueue.add(commandNode);
        // A single non-cancelable command makes the whole pending batch non-cancelable until the
        // queue empties.
        isCancelable = isCancelable && allowCancel;
        // When online, every queued command runs in FIFO order, including commands queued while
        // the dialog was up.
        if (isConnectingToInternet()) {
            while (!commandQueue.isEmpty()) commandQueue.remove().onExecute();

            isCancelable = true;
        } else {
            // The dialog is built once and reused. Cancelability, the close button and the offline
            // button are decided from the state at build time; later calls only refresh
            // cancelability before showing it again.
            if (noNetworkDialog == null) {
                noNetworkDialog = new Dialog(BaseActivity.this);
                noNetworkDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                noNetworkDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                noNetworkDialog.setContentView(R.layout.dialog_no_network_connection);
                noNetworkDialog.setCancelable(isCancelable);
                noNetworkDialog.setCanceledOnTouchOutside(isCancelable);
                CardView cardView = (CardView) noNetworkDialog.findViewById(R.id.cv);
                cardView.setCardBackgroundColor(Global.getAppTheme().colorPrimary);
                noNetworkDialog.findViewById(R.id.try_again).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
                    // The dismiss listener is cleared first so that dismissing for a retry does
                    // not cancel the queue. The node is removed because the recursive call adds it
                    // again at the end; node and flags are those of the call that built the
                    // dialog.
                    noNetworkDialog.setOnDismissListener(null);
                    noNetworkDialog.dismiss();
                    noNetworkDialog = null;
                    commandQueue.remove(commandNode);
                    executeOrShowDialog(commandNode, allowCancel, showOfflineButton);
                }));
                if (showOfflineButton) {
                    noNetworkDialog.findViewById(R.id.offline).setVisibility(View.VISIBLE);
                    noNetworkDialog.findViewById(R.id.offline).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
                        // Dismissing fires the dismiss listener, which cancels the queued
                        // commands, before this activity moves to the offline books screen and
                        // finishes.
                        noNetworkDialog.dismiss();
                        ActivityWithFragment.navigate(this, 5, getString(R.string.offline_books));
                        this.finish();
                    }));
                } else {
                    noNetworkDialog.findViewById(R.id.offline).setVisibility(View.GONE);
                }
                if (isCancelable) {
                    noNetworkDialog.findViewById(R.id.btn_close).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, view -> {
                        // The dismissal cancels every queued command through the dismiss listener;
                        // clearing the field makes the next call build a new dialog.
                        noNetworkDialog.dismiss();
                        noNetworkDialog = null;
                    }));
                } else {
                    noNetworkDialog.findViewById(R.id.btn_close).setVisibility(View.GONE);
                }
                noNetworkDialog.show();

            } else {
                // While the dialog is visible, the new command simply waits in the queue for a
                // retry or a dismissal.
                if (noNetworkDialog.isShowing()) {
                    Log.i("InternetStatus", "Alert Already Shown.");
                } else {
                    noNetworkDialog.setCancelable(isCancelable);
                    noNetworkDialog.setCanceledOnTouchOutside(isCancelable);
                    noNetworkDialog.show();
                }
            }

            // Set on every offline call, replacing the previous listener. Any dismissal other than
            // the retry calls onCancel on each queued command in order and resets cancelability.
            noNetworkDialog.setOnDismissListener(dialogInterface -> {
                while (!commandQueue.isEmpty()) commandQueue.remove().onCancel();

                isCancelable = true;
            });
        }
    }

    /**
     * Returns true when any network known to ConnectivityManager is CONNECTED, and false when the
     * service or its network list is unavailable.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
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
    protected void onCreate(Bundle savedInstanceState) {
        // Reporters are registered first. Window features and flags are set before super.onCreate
        // and before any content view, because requestWindowFeature must come before content is
        // added. FLAG_SECURE keeps the window out of screenshots and non-secure displays.
        ExceptionReporter.register(this);
        Fabric.with(this, new Crashlytics());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        super.onCreate(savedInstanceState);
        // change status bar and navigation bar color
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (Global.getAppTheme() != null) {
                getWindow().setStatusBarColor(Global.getAppTheme().colorPrimary);
                getWindow().setNavigationBarColor(Global.getAppTheme().colorPrimaryDark);
            } else {
                getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
                getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
            }
        }

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

    }

    @Override
    protected void onDestroy() {
        // Drops requests under requestTag and any pending post of pendingTask when the activity is
        // destroyed.
        AppController.getInstance().cancelPendingRequests(requestTag);
        if (handler != null) {
            handler.removeCallbacks(pendingTask);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // initial sync with account manager
        Authentication.getInstance(this).syncAccountManagerAndDatabase();
        paused = false;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        paused = true;
    }

    @Override
    protected void onPause() {
        paused = true;
        // Tools.dialog is a class-level dialog, so it is dismissed on every pause of any activity
        // built on this class.
        if (Tools.dialog != null) {
            Tools.dialog.dismiss();
        }
        super.onPause();
    }

    public void registerOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        // The list is created on first registration; duplicates are kept, and each copy is called.
        if (onActivityResultListeners == null) {
            onActivityResultListeners = new ArrayList<>();
        }

        onActivityResultListeners.add(onActivityResultListener);
    }

    public void unregisterOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        if (onActivityResultListeners != null) {
            // ArrayList.remove drops only the first matching occurrence.
            onActivityResultListeners.remove(onActivityResultListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListeners != null) {
            // Iterates a copy so that a listener can unregister itself during the callback without
            // a ConcurrentModificationException; listeners are called in registration order.
            for (OnActivityResultListener listener : new ArrayList<>(onActivityResultListeners))
                listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives every result this activity gets, after super.onActivityResult.
     */
    public interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * One help page read from JSON; optString turns a missing key into an empty string.
     */
    class HelpData {
        private String imageUrl;
        private String soundUrl;

        HelpData(JSONObject helpData) {
            imageUrl = helpData.optString("image_url");
            soundUrl = helpData.optString("sound_url");
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public String getSoundUrl() {
            return soundUrl;
        }
    }

    /**
     * Help for one screen: its help_id, its title and its pages from help_pages, in order.
     */
    public class PageHelpInfo {
        private int id;
        private String title;
        private HelpData[] helpDataList;

        public PageHelpInfo(JSONObject helpInfo) {
            id = helpInfo.optInt("help_id");
            title = helpInfo.optString("help_title");
            JSONArray helpPages = helpInfo.optJSONArray("help_pages");
            // The array is sized to help_pages, so the pager shows the pages in JSON order.
            helpDataList = new HelpData[helpPages.length()];
            for (int i = 0; i < helpPages.length(); i++) {
                helpDataList[i] = new HelpData(helpPages.optJSONObject(i));
            }
        }

        public HelpData[] getHelpDataList() {
            return helpDataList;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
