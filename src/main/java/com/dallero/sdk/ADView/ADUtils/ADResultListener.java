package com.dallero.sdk.ADView.ADUtils;

/**
 * Callback the app passes to Dallero.hasAvailableAd and Dallero.showAd.
 */
public interface ADResultListener {

	/**
	 * What happened to the requested ad. The token passed along with a result is the ad's verify
	 * token, which the app later hands to Dallero.verifyToken.
	 */
	enum ADResult {
		adAvailable,
		noInternetAccess,
		noAdReady,
		internalError,
		badTokenUsed,
		adClicked,
		adViewCompletely,
		adImageClosed,
		adVideoClosedAfterFulView,
		adVideoClosedOnView
	}

	/**
	 * ADView's forwarder passes the token on to AdManager as the result's description.
	 */
	void onAdResult(ADResult result, String token);

	/**
	 * Called with the unit's reward value once the server has accepted the view statistics.
	 */
	void onRewardReady(String value);
}
