/*
 * Lists the current user's subscription codes in a two-column staggered grid with
 * swipe-to-refresh, paging while scrolling down, and per-item share, redeem and delete actions. A
 * refresh resets the page to 1, clears the list and calls loadSubscriptionCodes; reaching the end
 * of the grid raises the page and calls it again, and each response is appended and the whole list
 * re-sorted by status. The fields page and loading are shared by the scroll listener, the refresh
 * command and the service callbacks, with loading blocking new page requests until it is cleared.
 * initialize must run before refreshList, because the refresh listener, the adapter and the swipe
 * layout are all created there.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wooplr.spotlight.SpotlightView;

import lorlador.mobile.dani.adapter.AdapterSubscriptionCodes;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.databinding.DialogSimpleBinding;
import lorlador.mobile.dani.entities.SubscriptionCode;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMyCodes extends BaseActivity {

    /**
     * Backed by listItems, so every change to the list must be followed by a notify call on this
     * adapter.
     */
    AdapterSubscriptionCodes adapter;
    /**
     * Scroll state written by the scroll listener; firstVisibleItem keeps its last value when the
     * layout manager reports no first visible positions.
     */
    int firstVisibleItem;
    private ImageView addBtn;
    int visibleItemCount;
    int totalItemCount;
    SwipeRefreshLayout mSwipeRefreshLayout;
    private SwipeRefreshLayout.OnRefreshListener refreshListener;
    /**
     * Request code passed when the purchase screen is opened, then matched in onActivityResult to
     * reload the list on return.
     */
    private final int PURCHASE_SUBSCRIPTION = 100;

    public ActivityMyCodes() {
        super("ActivityMyCodes");
    }

    List<SubscriptionCode> listItems = new ArrayList<>();
    /**
     * One-based page number sent to the service. It is raised before a page request and lowered
     * again when that request fails.
     */
    int page = 1;
    /**
     * Set while a page request is pending so that scroll events cannot queue another one. It is
     * cleared in onError and onReceiveResult.
     */
    boolean loading = false;

    private void initialize() {
        findViewById(R.id.action_bar).setBackgroundColor(Global.getAppTheme().colorPrimary);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.my_codes));

        ImageView backgroundImage = (ImageView) findViewById(R.id.app_background);
        backgroundImage.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        backgroundImage.setBackgroundColor(Global.getAppTheme().appBackgroundColor);

        this.findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
            finish();
        }));
        addBtn = (ImageView) this.findViewById(R.id.add_btn);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            ActivitySubscription.navigate(this, true, PURCHASE_SUBSCRIPTION);
        }));

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        // Two columns stacked vertically. findFirstVisibleItemPositions returns one position per
        // column, and only the first column's position is used below.
        final StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Paging is checked only while scrolling down. An upward scroll never requests
                // more items.
                if (dy > 0) {
                    visibleItemCount = layoutManager.getChildCount();
                    totalItemCount = layoutManager.getItemCount();
                    int[] firstVisibleItems = layoutManager.findFirstVisibleItemPositions(null);
                    if (firstVisibleItems != null && firstVisibleItems.length > 0) {
                        firstVisibleItem = firstVisibleItems[0];
                    }
                    if (!loading) {
                        // Example: with 20 items, 6 on screen and the first visible at 14, 6 + 14
                        // >= 20, so page 2 is requested. Setting loading first keeps the next
                        // scroll events from raising page again.
                        if ((visibleItemCount + firstVisibleItem) >= totalItemCount) {
                            loading = true;
                            page++;
                            loadSubscriptionCodes();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.green);
        // The command runs through BaseActivity.executeOrShowDialog. On cancel it only stops the
        // spinner after one second; on execute it restarts from page 1.
        refreshListener = () -> ActivityMyCodes.this.executeOrShowDialog(new Command() {
            @Override
            public void onCancel() {
                mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
            }

            @Override
            public void onExecute() {
                loading = true;
                page = 1;
                if (listItems != null) {
                    // Clearing and notifying here empties the grid at once, and that notify
                    // reaches the data observer below, which shows the spotlight help while the
                    // list is empty.
                    listItems.clear();
                    adapter.notifyDataSetChanged();
                }
                loadSubscriptionCodes();
            }
        }, true);
        mSwipeRefreshLayout.setOnRefreshListener(refreshListener);

        adapter = new AdapterSubscriptionCodes(this, listItems);
        adapter.setOnShareClickListener((subscriptionCode, v) -> {
            shareWithFriend(subscriptionCode);
        });
        adapter.setOnUseClickListener((subscriptionCode, v) -> {
            showUseCodeDialog(subscriptionCode);
        });
        adapter.setOnRemoveListener((subscriptionCode, v) -> {
            showDeleteCodeDialog(subscriptionCode);
        });
        // onChanged fires on notifyDataSetChanged, not on the per-item notifyItemChanged used
        // after a redeem. So the help check runs after each refresh clear and after each loaded
        // page.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                if (adapter.getItemCount() == 0) showHelp(addBtn);
                super.onChanged();
            }
        });
        recyclerView.setAdapter(adapter);

    }

    /**
     * Fetches the current page and appends it to the list (the first page replaces it), sorted by
     * ascending status.
     */
    final void loadSubscriptionCodes() {
        // Uses the current value of page, so callers set page before calling. The swipe spinner is
        // turned on in beforeDo whether the call came from a refresh or from paging.
        ServiceHelper.getInstance(this).getSubscriptionCodeList(page, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                mSwipeRefreshLayout.setRefreshing(true);
            }

            @Override
            public void onError(JSONObject excp, String error) {
                System.out.println(error);
                runOnUiThread(() -> {
                    loading = false;
                    // Undoes the increment made by the scroll listener, so the next scroll to the
                    // end requests the same page again. Page 1 stays at 1.
                    if (page > 1) {
                        page--;
                    }
                    mSwipeRefreshLayout.setRefreshing(false);
                    Tools.makeToast(ActivityMyCodes.this, error, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                runOnUiThread(() -> {
                    // The list is cleared only for the first page, so a later page is appended to
                    // the earlier items.
                    if (page == 1) listItems.clear();
                    try {
                        // A missing or non-array "Result" throws JSONException, which is only
                        // printed. The spinner then stays on, and the items added before the
                        // failure are kept but the adapter is not notified.
                        JSONArray result = jsResult.getJSONArray("Result");
                        for (int i = 0; i < result.length(); i++) {
                            listItems.add(new SubscriptionCode(result.getJSONObject(i)));
                        }
                        // The whole list is re-sorted after each page, not just the new items.
                        // Items from a later page with a lower status therefore move above earlier
                        // ones, and equal statuses keep their relative order because the sort is
                        // stable.
                        Collections.sort(listItems, (o1, o2) -> {
                            if (o1.status == o2.status) return 0;
                            if (o1.status < o2.status) return -1;
                            return 1;
                        });
                        adapter.notifyDataSetChanged();
                        // The spinner is hidden one second later rather than at once. This
                        // callback leaves loading unchanged.
                        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.setRefreshing(false), 1000);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                });
            }

            @Override
            public void onReceiveResult(StringBuffer jsResult) {
                // Clears the loading guard and the spinner directly, without runOnUiThread.
                loading = false;
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_refreshable_list);
        initialize();
        // Loads the first page as soon as the views exist.
        refreshList();
    }

    public static void navigate(Activity source) {
        Intent intent = new Intent(source, ActivityMyCodes.class);
        source.startActivity(intent);
    }

    private void refreshList() {
        // Calls the listener directly after 500 ms, as if the user had swiped. The spinner is
        // started by beforeDo in loadSubscriptionCodes, not by this call.
        mSwipeRefreshLayout.postDelayed(() -> refreshListener.onRefresh(), 500);
    }

    /**
     * Takes the confirmation dialog so that it is closed only after a successful registration. On
     * an error, or on a false "Result", the dialog stays open and can be confirmed again.
     */
    private void registerSubscriptionCode(SubscriptionCode subscriptionCode, Dialog progress) {
        ServiceHelper.getInstance(this).registerSubscriptionCode(subscriptionCode.code, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                runOnUiThread(() -> Tools.showLoading(ActivityMyCodes.this));
            }

            @Override
            public void onError(JSONObject excp, String error) {
                runOnUiThread(() -> {
                   Tools.hideLoading(ActivityMyCodes.this);
                   Tools.makeToast(ActivityMyCodes.this, error, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                runOnUiThread(() -> {
                    Tools.hideLoading(ActivityMyCodes.this);
                    // Success needs "Result" present and true; a missing, false or non-boolean
                    // value counts as failure, and no toast is shown.
                    if (jsResult.has("Result") && jsResult.optBoolean("Result", false)) {
                        Tools.makeToast(ActivityMyCodes.this, getString(R.string.your_account_subscribed_successfully), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_SUCCESS);

                        progress.dismiss();
                        // The item's status is changed in place and only its own cell is redrawn.
                        // The list is not re-sorted until the next page or refresh.
                        subscriptionCode.status = 1;
                        // indexOf finds the item through SubscriptionCode.equals. A result of -1,
                        // for an item no longer in the list, is passed on as given.
                        adapter.notifyItemChanged(listItems.indexOf(subscriptionCode));
                    }
                });
            }
        });
    }

    private void shareWithFriend(SubscriptionCode subscriptionCode) {
        // Reads the current user's stored record to put their first and last name into the share
        // text.
        UserInfo user = UserController.getInstance(this).getByUserId(Authentication.getInstance(this).getCurrentUserId());
        String name = user.getFirstName() + " " + user.getLastname();
        // The format string takes three values in order: the user's full name, the subscription
        // title and the code.
        String text = String.format(getString(R.string.share_with_friend_text), name, subscriptionCode.subscription.title, subscriptionCode.code);
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_with_friend)));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PURCHASE_SUBSCRIPTION) {
            // Reloads from page 1 whenever the purchase screen returns, whatever resultCode it
            // reports.
            refreshList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void showHelp(View target) {
        try {
            new SpotlightView.Builder(this)
                    .introAnimationDuration(100)
                    .enableRevealAnimation(true)
                    .performClick(true)
                    .fadeinTextDuration(100)
                    .headingTvColor(Global.getAppTheme().colorPrimary)
                    .headingTvSize(20)
                    .headingTvText(getString(R.string.add_subsciption_code))
                    .subHeadingTvColor(Color.parseColor("#ffffff"))
                    .subHeadingTvSize(16)
                    .subHeadingTvText(getString(R.string.add_subsciption_code_text))
                    .maskColor(Color.parseColor("#dc000000"))
                    .target(target)
                    .lineAnimDuration(100L)
                    .lineAndArcColor(Global.getAppTheme().colorPrimary)
                    .dismissOnTouch(true)
                    .dismissOnBackPress(true)
                    .enableDismissAfterShown(true)
                    .setListener(s -> Log.i("test", "----clicked"))
                    .setTypeface(Typeface.createFromAsset(getAssets(), Global.appFont))
                    .usageId("my_codes_" + Authentication.getInstance(this).getCurrentUserId())
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a title-less dialog on a transparent window so that only the dialog_simple layout,
     * themed through data binding, is visible.
     */
    private void showUseCodeDialog(final SubscriptionCode subscriptionCode) {
        final Dialog progress = new Dialog(this);
        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        DialogSimpleBinding bindingDialog = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_simple, null, false);
        bindingDialog.setAppTheme(Global.getAppTheme());
        progress.setContentView(bindingDialog.getRoot());

        progress.setCanceledOnTouchOutside(true);

        ((TextView) progress.findViewById(R.id.title)).setText(R.string.use_subscription_code_title);
        ((TextView) progress.findViewById(R.id.text)).setText(R.string.use_subscription_code_message);

        progress.findViewById(R.id.confirm).setOnClickListener(v -> {
            // Confirm does not close the dialog; registerSubscriptionCode closes it only on
            // success.
            registerSubscriptionCode(subscriptionCode, progress);
        });

        progress.findViewById(R.id.cancel).setOnClickListener(v -> {
            progress.dismiss();
        });

        progress.show();
    }

    private void showDeleteCodeDialog(SubscriptionCode subscriptionCode) {
        // Only shows a toast. The code stays in listItems and nothing is sent to the service.
        Tools.makeToast(this, getString(R.string.deleting_code_is_not_possible_yet), Toast.LENGTH_SHORT, -1);
    }
}
