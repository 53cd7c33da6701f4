/*
 * Runs in one of two modes chosen in onCreate from the extras: a code loads a single plan and
 * opens its dialog at once, and no code loads the plan list, whose item clicks open the dialog.
 * listItems backs the adapter in both modes and is refilled in place. All requests use Receiver
 * subclasses that show loading before the call and toast on error. Purchases share
 * getPurchaseReceiver, which decides success and sets RESULT_OK.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import lorlador.mobile.dani.adapter.AdapterSubscriptionList;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivitySubscriptionBinding;
import lorlador.mobile.dani.databinding.DialogSubscriptionBinding;
import lorlador.mobile.dani.entities.Subscription;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subscription purchase. Started with a code, it shows the plan the code stands for and redeems
 * it (Store.Codes:register); otherwise it lists the plans (generate_code = viaCode) and buys the
 * chosen one with coins. A completed purchase finishes with RESULT_OK.
 */
public class ActivitySubscription extends BaseActivity {
    /**
     * Read by the first and third navigate overloads; the code overload never sets it, so it is
     * false in code mode.
     */
    private static final String KEY_VIA_CODE = "via_code";
    /**
     * A null or empty value here selects list mode in onCreate.
     */
    private static final String KEY_CODE = "code";

    /**
     * The adapter holds this same list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final List<Subscription> listItems = new ArrayList<>();
    private AdapterSubscriptionList adapter;
    /**
     * Read once in onCreate and used only as the list request's argument.
     */
    private boolean viaCode;

    public ActivitySubscription() {
        super("ActivitySubscription");
    }

    public static void navigate(Activity activity, boolean viaCode, int requestCode) {
        Intent intent = new Intent(activity, ActivitySubscription.class);
        intent.putExtra(KEY_VIA_CODE, viaCode);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Started from a fragment, so the result goes to that fragment's onActivityResult.
     */
    public static void navigate(Fragment fragment, String code, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivitySubscription.class);
        intent.putExtra(KEY_CODE, code);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void navigate(Fragment fragment, boolean viaCode, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), ActivitySubscription.class);
        intent.putExtra(KEY_VIA_CODE, viaCode);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySubscriptionBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_subscription, null, false);
        setContentView(binding.getRoot());
        binding.setAppTheme(Global.getAppTheme());

        binding.appBackground.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        binding.appBackground.setBackgroundColor(Global.getAppTheme().appBackgroundColor);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.subscription));
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            finish();
            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
        }));

        viaCode = getIntent().getBooleanExtra(KEY_VIA_CODE, false);
        String code = getIntent().getStringExtra(KEY_CODE);

        adapter = new AdapterSubscriptionList(this, listItems);
        adapter.setOnItemClickListener((subscription, view) -> showSubscriptionDialog(subscription, null));
        binding.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        binding.recyclerView.setAdapter(adapter);

        // Picks the mode: list when there is no code, single-plan otherwise.
        if (Utils.IsNullOrEmpty(code)) loadSubscriptions();
        else loadCodeInfo(code);
    }

    /**
     * The screen's server calls show the loading dialog while they run and a failure as a toast.
     */
    private abstract class Receiver extends ServiceHelper.IReceiverResult {
        @Override
        public void beforeDo() {
            Tools.showLoading(ActivitySubscription.this);
        }

        /**
         * Only the error path hides the loading dialog here; each onReceiveJsResult must hide it
         * itself.
         */
        @Override
        public void onError(JSONObject jsResult, String error) {
            Tools.hideLoading(ActivitySubscription.this);
            Tools.makeToast(ActivitySubscription.this, error, EnumToastType.TOAST_TYPE_ERROR);
        }
    }

    private void loadSubscriptions() {
        ServiceHelper.getInstance(this).getSubscriptionList(new Receiver() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                Tools.hideLoading(ActivitySubscription.this);
                listItems.clear();
                // The null check in the loop means an absent or non-array "Result" leaves an empty
                // list.
                JSONArray result = jsResult.optJSONArray("Result");
                for (int i = 0; result != null && i < result.length(); i++)
                    listItems.add(new Subscription(result.optJSONObject(i)));
                adapter.notifyDataSetChanged();
            }
        }, viaCode);
    }

    /**
     * The plan behind a code comes either as the "Result" object itself or under its
     * "subscription" key; both are accepted.
     */
    private void loadCodeInfo(final String code) {
        ServiceHelper.getInstance(this).getSubscriptionCodeInfo(code, new Receiver() {
            @Override
            public void onError(JSONObject jsResult, String error) {
                // Code mode has nothing else to show, so any failure also closes the screen.
                super.onError(jsResult, error);
                finish();
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                Tools.hideLoading(ActivitySubscription.this);
                JSONObject result = jsResult.optJSONObject("Result");
                if (result == null) {
                    // A missing "Result" goes through the overridden onError, so it closes the
                    // screen too.
                    onError(jsResult, getString(R.string.error_occurred));
                    return;
                }
                JSONObject plan = result.optJSONObject("subscription");
                listItems.clear();
                // {"Result":{"subscription":{...}}} uses the inner object, while a "Result"
                // holding the plan fields directly is used as is.
                listItems.add(new Subscription(plan != null ? plan : result));
                adapter.notifyDataSetChanged();
                // Passing the code makes the dialog offer only the redeem button.
                showSubscriptionDialog(listItems.get(0), code);
            }
        });
    }

    /**
     * With a code only the code button is offered; without one, coins always and the payment link
     * when the plan has one.
     */
    private void showSubscriptionDialog(final Subscription subscription, final String code) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DialogSubscriptionBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.dialog_subscription, null, false);
        binding.setAppTheme(Global.getAppTheme());
        binding.setSubscription(subscription);
        dialog.setContentView(binding.getRoot());

        binding.subscriptionDays.setText(String.format(getString(R.string.subscription_days), subscription.days));
        binding.maxChildren.setText(String.format(getString(R.string.max_children), subscription.maxChildren));
        binding.price.setText(String.valueOf(subscription.price / 1000));
        binding.closeBtn.setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> dialog.dismiss()));

        // List clicks pass null here, so the redeem button appears only in code mode. In list mode
        // the coins button always shows, and the link button shows only when the plan has a link.
        boolean byCode = code != null;
        binding.subscribeByCode.setVisibility(byCode ? View.VISIBLE : View.GONE);
        binding.subscribeByCoins.setVisibility(byCode ? View.GONE : View.VISIBLE);
        binding.subscribe.setVisibility(byCode || Utils.IsNullOrEmpty(subscription.link) ? View.GONE : View.VISIBLE);

        // Each purchase button gets a fresh receiver bound to this dialog, so a success can
        // dismiss it.
        binding.subscribeByCode.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v ->
                ServiceHelper.getInstance(this).registerSubscriptionCode(code, getPurchaseReceiver(dialog))));
        binding.subscribeByCoins.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v ->
                ServiceHelper.getInstance(this).subscribeByCoins(String.valueOf(subscription.id), getPurchaseReceiver(dialog))));
        // Opening the link only shows it in a viewer; no result comes back, so this path neither
        // sets RESULT_OK nor closes the screen.
        binding.subscribe.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(subscription.link)))));
        dialog.show();
    }

    /**
     * A purchase counts only when "Result" is true; anything else is reported as a failure.
     */
    private ServiceHelper.IReceiverResult getPurchaseReceiver(final Dialog dialog) {
        return new Receiver() {

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                Tools.hideLoading(ActivitySubscription.this);
                // optBoolean accepts true or the string "true"; a missing, false or other value is
                // a failure.
                if (jsResult.optBoolean("Result", false)) {
                    Tools.makeToast(ActivitySubscription.this, getString(R.string.your_account_subscribed_successfully), EnumToastType.TOAST_TYPE_SUCCESS);
                    dialog.dismiss();
                    // The result is set before finish so the caller sees RESULT_OK. On failure the
                    // dialog stays open for another try.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Tools.makeToast(ActivitySubscription.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        };
    }
}
