/*
 * Shows the user's ways to earn coins: a horizontal list of coin packs fetched from the server, an
 * invite button and a rewarded-ad button. Coin packs are loaded into listItems, sorted by
 * ascending price and bound to a RecyclerView. Tapping a pack opens its link in an external app
 * when the configured store matches, and returning from that screen calls the loader again. The ad
 * path runs checkDallero, then showDallero, then sendDalleroReward: the SDK must report a fully
 * watched video with a token and then a reward, and the token is verified before the server
 * credits the coins. onCreateView must run before onActivityCreated, because every handler reads
 * rootView.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.TextView;
import android.widget.Toast;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.ADView.Dallero;

import lorlador.mobile.dani.ActivityBadgeDetail;
import lorlador.mobile.dani.ActivityInvitePeople;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterCoinPackList;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentMyCoinsBinding;
import lorlador.mobile.dani.entities.CoinPack;
import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnAchievementListener;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.CustomScrollHandler;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMyCoins extends BaseFragment {
    private final String TAG = "FragmentMyCoins";
    /**
     * Request code passed with the purchase-link intent so onActivityResult can recognise the
     * return from that screen.
     */
    private static final int PURCHASE_COIN_PACK_BY_LINK = 1001;
    /**
     * Holds the parsed coin packs; once it is non-empty, loadCoinPacksFromServer reuses it instead
     * of asking the server again.
     */
    ArrayList<CoinPack> listItems = new ArrayList<>();
    private LayoutInflater inflater;
    private View rootView;
    private Dallero dallero;
    /**
     * Optional receiver of the credited coin count; it is null until setOnAchievementListener is
     * called, and every use checks for null.
     */
    OnAchievementListener mOnAchievementListener;

    /**
     * Asks the ad SDK whether an ad is ready before showing one. The loading indicator stays up on
     * adAvailable because showDallero's listener hides it later; every other listed result hides
     * it and shows an error toast.
     */
    private void checkDallero() {
        Tools.showLoading(getActivity());
        dallero.hasAvailableAd("YOUR_DALLERO_UNIT_CODE", new ADResultListener() {
            @Override
            public void onAdResult(ADResult adResult, String s) {
                Log.i("Dallero", "adResult -> " + adResult + " __ token -> " + s);
                switch (adResult) {
                    case adAvailable:
                        showDallero();
                        break;
                    case noInternetAccess:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.connection_error), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case noAdReady:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.no_ad_ready), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case internalError:
                    case badTokenUsed:
                        Tools.hideLoading(getActivity());
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        break;

                }
            }


            @Override
            public void onRewardReady(String s) {

            }
        });
    }

    /**
     * Binds the given packs to the section's title, list and scroller inside rootView, so it must
     * only be called after onCreateView has set rootView. A new adapter is created on each call.
     */
    final void initCoinPackList(List<CoinPack> items) {
        TextView title = rootView.findViewById(R.id.title);
        title.setTextColor(Global.getAppTheme().colorDarkBlue);
        title.setText(getString(R.string.coin_packs));

        rootView.findViewById(R.id.more_btn).setVisibility(View.GONE);

        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);

        // The reverse flag makes the first item, the cheapest pack, sit at the far end of the row,
        // so with prices 100, 300, 500 the row reads 500, 300, 100 from the left in a
        // left-to-right layout.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, true));

        AdapterCoinPackList adapter = new AdapterCoinPackList(getActivity(), items);
        adapter.setOnItemClickListener((item, view) -> {
            // Clicks only act when the configured store name equals the DANI value; for any other
            // store a tap does nothing.
            if (Config.getStoreName(getActivity()).equals(EnumStoreName.DANI.getValue())) {
                // A pack whose link is not a valid URL, or is empty, gets an error toast instead
                // of an intent.
                if (URLUtil.isValidUrl(item.link)) {
                    String link = item.link;
                    Log.d("link", link);
                    startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), PURCHASE_COIN_PACK_BY_LINK);
                } else {
                    Tools.makeToast(getActivity(), getString(R.string.error_occurred), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        });

        recyclerView.setAdapter(adapter);

        // Passes the enclosing scroll container to the scroll handler together with the list's
        // scroll events.
        recyclerView.addOnScrollListener(new CustomScrollHandler(getActivity(), (ViewGroup) rootView.findViewById(R.id.scroller)));
    }

    /**
     * Uses the cached listItems when it already holds packs; otherwise it fetches them, fills the
     * list and binds it.
     */
    private void loadCoinPacksFromServer() {
        if (listItems.size() > 0) {
            initCoinPackList(listItems);
            return;
        }
        ServiceHelper.getInstance(getActivity()).getCoinPackages(new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }

            @Override
            public void onError(JSONObject jsResult, String message) {
                // The fragment may be detached by the time the request fails, and the toast needs
                // an activity, so a null activity ends the callback.
                if (getActivity() == null)
                    return;
                // Posts the toast to the UI thread so it is shown there whichever thread runs this
                // callback.
                getActivity().runOnUiThread(() ->
                        Tools.showToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR)
                );
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                try {
                    // Expects the packs under a "Result" array; a missing key or a malformed entry
                    // throws JSONException, which is only printed, and the list is then left
                    // unbound.
                    JSONArray jsArray = jsResult.getJSONArray("Result");

                    for (int i = 0; i < jsArray.length(); i++)
                        listItems.add(new CoinPack(jsArray.getJSONObject(i)));

                    // Orders packs by ascending price, keeping equal prices as they are, since
                    // Collections.sort is stable: prices 500, 100, 300 become 100, 300, 500.
                    Collections.sort(listItems, (o1, o2) -> {
                        if (o1.price == o2.price)
                            return 0;
                        else if (o1.price < o2.price)
                            return -1;
                        else return 1;
                    });

                    initCoinPackList(listItems);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // Hides the loading indicator that beforeDo showed.
                Tools.hideLoading(getActivity());
            }
        });
    }

    /**
     * Turns a reward into credited coins: the SDK first checks the token from the fully watched
     * video, and only on SUCCESS is the count sent to the server. _coinCount must be a decimal
     * integer string such as "50", or Integer.parseInt throws NumberFormatException.
     */
    private void sendDalleroReward(final String _coinCount, String token) {
        dallero.verifyToken(token, tokenResult -> {
            Log.i("Dallero", "verifyToken -> " + tokenResult);
            if (VerifyTokenListener.TokenResult.SUCCESS.equals(tokenResult))
                ServiceHelper
                        .getInstance(getActivity())
                        .sendDalleroReward(Integer.parseInt(_coinCount), new ServiceHelper.IReceiverResult() {
                            @Override
                            public void beforeDo() {
                                Tools.showLoading(getActivity());
                            }

                            @Override
                            public void onError(JSONObject jsResult, String message) {
                                if (getActivity() == null)
                                    return;
                                System.out.println(message);
                                getActivity().runOnUiThread(() -> {
                                    Tools.hideLoading(getActivity());
                                    Tools.makeToast(getActivity(), message, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                                });
                            }

                            @Override
                            public void onReceiveJsResult(JSONObject jsResult) {
                                // Success needs a "Result" key whose value optBoolean reads as
                                // true; anything else goes to the error path.
                                if (jsResult.has("Result") && jsResult.optBoolean("Result", false)) {
                                    // Opens the badge screen with the coin count placed into the
                                    // achievement text, e.g. "50" for a 50-coin reward.
                                    ActivityBadgeDetail.navigate(getActivity(),
                                            R.drawable.ic_coins,
                                            getString(R.string.achieve_coins),
                                            String.format(getString(R.string._achieve_coins), _coinCount)
                                    );
                                    if (mOnAchievementListener != null)
                                        mOnAchievementListener.onAchievement(Integer.parseInt(_coinCount));
                                } else {
                                    // Sends a false or missing result through this listener's own
                                    // onError, which hides the loading indicator and shows the
                                    // error message.
                                    onError(null, getString(R.string.error_occurred));
                                }
                            }

                            @Override
                            public void onReceiveResult(StringBuffer result) {
                                Tools.hideLoading(getActivity());

                                // Hides the loading indicator, then runs the interface's default
                                // handling of the raw result.
                                super.onReceiveResult(result);
                            }
                        });
            else
                Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
        });
    }

    /**
     * Shows the ad and waits for two callbacks: onAdResult keeps the token only when a video was
     * watched to the end, and onRewardReady then passes the reward value and that token on.
     */
    private void showDallero() {
        dallero.showAd("YOUR_DALLERO_UNIT_CODE", new ADResultListener() {
            // token received once the video was watched to the end; needed to claim the reward
            String token = null;

            @Override
            public void onAdResult(ADResultListener.ADResult adResult, String s) {
                // Hides the loading indicator that checkDallero showed, whatever the result.
                Tools.hideLoading(getActivity());
                Log.i("Dallero", "adResult -> " + adResult + " __ token -> " + s);
                switch (adResult) {
                    case adVideoClosedAfterFulView:
                        token = s;
                        break;
                    case adImageClosed:
                    // Ads closed before the end, and image ads, leave token null, so no reward is
                    // claimed.
                    case adVideoClosedOnView:
                        Tools.makeToast(getActivity(), getString(R.string.ad_closed), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case internalError:
                    case badTokenUsed:
                        Tools.makeToast(getActivity(), getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                    case noInternetAccess:
                        Tools.makeToast(getActivity(), getString(R.string.connection_error), EnumToastType.TOAST_TYPE_ERROR);
                        break;
                }
            }

            @Override
            public void onRewardReady(String s) {
                Log.i("Dallero", "onRewardReady -> " + s);
                // A reward reported without a stored token, e.g. after an image ad, is ignored.
                if (token != null)
                    sendDalleroReward(s, token);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Creates and configures the SDK instance here, before the watch-clips button can be
        // tapped, so the ad methods never meet a null dallero.
        dallero = Dallero.newInstance(getActivity());
        dallero.setToken("YOUR_DALLERO_TOKEN");
        dallero.setTestEnable(false);

        // Both buttons use MyOnClickListener with a click sound before running their action.
        rootView.findViewById(R.id.invite_friends).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2,
                view -> ActivityInvitePeople.navigate(getActivity())));

        rootView.findViewById(R.id.watch_clips).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2,
                view -> checkDallero()));

        // Loads the coin packs once the activity exists, since the loader and its callbacks need
        // getActivity().
        loadCoinPacksFromServer();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Any result code for the purchase request, including a cancel, leads to a call of the
        // loader.
        if (requestCode == PURCHASE_COIN_PACK_BY_LINK) {
            //todo how to understand cafe bazaar payment result is ok
            loadCoinPacksFromServer();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the inflater in a field.
        this.inflater = inflater;

        FragmentMyCoinsBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_my_coins, container, false);
        // Gives the layout binding the app theme before the root view is taken.
        binding.setAppTheme(Global.getAppTheme());
        // Stores the inflated root, which every later lookup and callback in this class goes
        // through.
        rootView = binding.getRoot();
        return rootView;
    }

    /**
     * Registers the receiver that sendDalleroReward notifies with the credited coin count; passing
     * null stops the notifications.
     */
    public void setOnAchievementListener(OnAchievementListener mOnAchievementListener) {
        this.mOnAchievementListener = mOnAchievementListener;
    }
}
