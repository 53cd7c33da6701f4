/*
 * Hosts the gamification screen: a point score fetched from the server, plus a container whose
 * child fragment is swapped by tab clicks. onCreateView inflates the layout. Parent accounts get a
 * rounded, theme-stroked frame; for others the container is hidden. onActivityCreated shows the
 * leaderboard first, wires the three tabs and requests the score. That request shows a loading
 * indicator before it starts and hides it in onReceiveResult.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentGamificationBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentGamification extends BaseFragment {

    /**
     * Set in onCreateView; onActivityCreated and the server callback look up child views through
     * it.
     */
    View rootView;
    /**
     * Held only to compare by reference in replaceFragment.
     */
    private BaseFragment currentFragment;
    private View selectedTab;

    public FragmentGamification(){
        super();
    }
    /**
     * Replaces the child fragment shown in the fragment container
     *
     * @param fragment Wanted fragment to show
     */
    private void replaceFragment(BaseFragment fragment) {
        // A reference comparison. Tab clicks pass a newly built fragment, so they always replace,
        // and the check only skips re-adding the very same instance.
        if (fragment != currentFragment) {
            currentFragment = fragment;
            // Uses the child fragment manager so the shown page is nested inside this fragment's
            // own container, with a fade between pages.
            getChildFragmentManager().beginTransaction().setCustomAnimations(R.anim.fade_in, R.anim.fade_out).replace(R.id.fragment_container, currentFragment).commit();
        }
    }

    public void loadInformationFromServer() {
        ServiceHelper.getInstance(getActivity()).getGamificationInfo(new ServiceHelper.IReceiverResult() {

            @Override
            public void beforeDo() {
                // Paired with hideLoading in onReceiveResult.
                Tools.showLoading(getActivity());
            }

            @Override
            public void onError(JSONObject jsResult, final String errorMessage) {

                // The activity is checked first because the callback can arrive after this
                // fragment is detached.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> Tools.showToast(getActivity(), errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
                }
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // A missing "Result" throws and is only logged. A missing "point" makes
                    // optString return an empty string, leaving the score blank.
                    JSONObject jsGamificationInfo = jsResult.getJSONObject("Result");
                    TextView score = (TextView) rootView.findViewById(R.id.score);
                    score.setText(jsGamificationInfo.optString("point"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceiveResult(StringBuffer response) {
                Tools.hideLoading(getActivity());
            }

        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        replaceFragment(new FragmentLeaderBoard());
        // The coins and wallet tabs both open FragmentMyCoins, and each click builds a new
        // instance.
        rootView.findViewById(R.id.coins_tab).setOnClickListener(v -> replaceFragment(new FragmentMyCoins()));
        rootView.findViewById(R.id.wallet_tab).setOnClickListener(v -> replaceFragment(new FragmentMyCoins()));
        rootView.findViewById(R.id.score_tab).setOnClickListener(v -> replaceFragment(new FragmentLeaderBoard()));

        loadInformationFromServer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentGamificationBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_gamification, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();

        // Only parent accounts see the framed container; for any other account it is removed from
        // the layout with GONE.
        if (Authentication.getInstance(getActivity()).isParent()){
            GradientDrawable gradientDrawableContainer = new GradientDrawable();
            final int radius = getResources().getDimensionPixelSize(R.dimen.radius_extra);
            gradientDrawableContainer.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            gradientDrawableContainer.setColor(Color.WHITE);
            gradientDrawableContainer.setStroke(getResources().getDimensionPixelSize(R.dimen.stroke), Global.getAppTheme().colorPrimary);
            rootView.findViewById(R.id.container).setBackgroundDrawable(gradientDrawableContainer);
        } else {
            rootView.findViewById(R.id.container).setVisibility(View.GONE);
        }

        return rootView;
    }
}
