/*
 * Shows the subscription screen: the expiry date fetched from the service, a buy button, a link to
 * the user's codes, and a collapsible panel for entering a code. onActivityCreated wires the click
 * handlers and then collapses the panel. The panel opens when use_code is tapped and closes on
 * close or when code entry returns RESULT_OK. Code submission and purchase both start
 * ActivitySubscription for a result, told apart by request codes 100 and 200. The expiry date is
 * requested on every onResume, so it is fetched again after returning from those screens.
 */
package lorlador.mobile.dani.fragments.profile;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.ActivityMyCodes;
import lorlador.mobile.dani.ActivitySubscription;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSubscriptionBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.Command;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

public class FragmentSubscription extends BaseFragment {
    /**
     * Request codes passed to ActivitySubscription; onActivityResult checks only
     * SUBSCRIBE_BY_CODE.
     */
    private final int SUBSCRIBE_BY_CODE = 100, PURCHASE_SUBSCRIPTION = 200;
    /**
     * Set in onCreateView from the data-binding root; initialize, toggle and the expiry callback
     * all look up their views through it.
     */
    private View rootView;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are attached before toggle(false) decides which controls are clickable.
        initialize();
        toggle(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful code redemption collapses the entry panel; any other result, including one
        // from purchase, leaves the screen unchanged.
        if (requestCode == SUBSCRIBE_BY_CODE && resultCode == Activity.RESULT_OK)
            toggle(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentSubscriptionBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_subscription, container, false);
        // Binds the current app theme from Global into the layout so its colors follow that theme.
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onResume() {
        // Runs before super.onResume on every resume, so the date is fetched again each time the
        // fragment comes back.
        updateSubscriptionExpireDate();
        super.onResume();
    }

    private void initialize() {
        rootView.findViewById(R.id.use_code).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> toggle(true)));

        rootView.findViewById(R.id.close).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> toggle(false)));

        final TextView code = (TextView) rootView.findViewById(R.id.code);
        // Empty text shows an error toast and starts nothing; any other text, even whitespace
        // only, is sent as the code.
        rootView.findViewById(R.id.submit).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, v -> {
            String article = code.getText().toString();
            if (article.equals(""))
                Tools.makeToast(getActivity(), getString(R.string.empty_code), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            else
                ActivitySubscription.navigate(FragmentSubscription.this, article, SUBSCRIBE_BY_CODE);
        }));

        // Purchase uses the boolean overload of navigate, while code entry uses the String
        // overload.
        rootView.findViewById(R.id.buy_subscription).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> ActivitySubscription.navigate(FragmentSubscription.this, false, PURCHASE_SUBSCRIPTION)));

        rootView.findViewById(R.id.my_codes).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, v -> ActivityMyCodes.navigate(getActivity())));
    }

    /**
     * true opens the code panel: use_code is hidden and made unclickable while code, close and
     * submit scale in and become clickable. false reverses this, but only code is set to GONE;
     * close and submit are just made unclickable as they scale out.
     */
    private void toggle(boolean value) {
        if (value) {
            rootView.findViewById(R.id.use_code).setVisibility(View.GONE);
            rootView.findViewById(R.id.use_code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.close).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.submit).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.use_code).setClickable(false);
            rootView.findViewById(R.id.close).setClickable(true);
            rootView.findViewById(R.id.submit).setClickable(true);
            rootView.findViewById(R.id.submit).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.code).setVisibility(View.VISIBLE);
        } else {
            rootView.findViewById(R.id.use_code).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.use_code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_in));
            rootView.findViewById(R.id.code).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.close).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.submit).startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.scale_out));
            rootView.findViewById(R.id.use_code).setClickable(true);
            rootView.findViewById(R.id.close).setClickable(false);
            rootView.findViewById(R.id.submit).setClickable(false);
            rootView.findViewById(R.id.code).setVisibility(View.GONE);
        }
    }

    /**
     * Wraps the request in a Command passed to BaseFragment's executeOrShowDialog with true; the
     * callback writes the response's Result string into subscription_expire_date.
     */
    private void updateSubscriptionExpireDate() {
        Command command = new Command() {
            @Override
            public void onExecute() {
                ServiceHelper.getInstance(FragmentSubscription.this.getActivity()).getSubscriptionExpireDate(new ServiceHelper.IReceiverResult() {
                    @Override
                    public void onReceiveJsResult(JSONObject jsonResult) {
                        try {
                            TextView tvSubscriptionExpireDate = rootView.findViewById(R.id.subscription_expire_date);
                            // optString returns an empty string when Result is absent, so the
                            // label is emptied rather than throwing; any other exception is
                            // printed and ignored.
                            tvSubscriptionExpireDate.setText(jsonResult.optString("Result"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        };
        executeOrShowDialog(command, true);
    }
}
