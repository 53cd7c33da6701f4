/*
 * Keeps one ad request in flight for the whole process and passes its outcome to the caller's
 * listener. requestAd records the listener and flags, then hands the work to RequestDispatcher
 * along with this manager. The manager is later updated through notifyResultMessage, setAdInfo and
 * notifyRewardReady. The requesting flag is set by each request and cleared by any result except
 * adViewCompletely.
 */
package com.dallero.sdk.core;

import android.content.Context;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.ad.request.AdUnit;
import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.storage.LogUtils;

public class AdManager {
	private static AdManager instance;
	private Context context;
	private ADResultListener listener;
	private AdUnit adInfo;
	private AdObject adObject;
	private boolean requesting = false;
	private boolean preload = false;
	private boolean adCompleted = false;

	private AdManager() {
	}

	/**
	 * Stores the context only on first creation; contexts passed later are ignored.
	 */
	public static synchronized AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager();
			instance.context = context;
			Logger.logVerbose("singleton is null");
		}
		return instance;
	}

	public AdUnit getAdInfo() {
		return instance.adInfo;
	}

	public void notifyResult(ADResultListener.ADResult result) {
		notifyResultMessage(result, null);
	}

	/**
	 * Listener exceptions, including a listener that was never set, are caught and logged so the
	 * state below still updates. adViewCompletely marks the ad finished but keeps requesting set;
	 * any other result frees the manager for the next request.
	 */
	public void notifyResultMessage(ADResultListener.ADResult result, String description) {

		try {
			instance.listener.onAdResult(result, description);
		} catch (NullPointerException ex) {
			LogUtils.writeLog(instance.context, "call back error->" + result.name());
		} catch (Exception ex) {
			LogUtils.writeLog(instance.context, "call back error->" + result.name());
		}

		if (result.equals(ADResultListener.ADResult.adViewCompletely)) {
			instance.adCompleted = true;
		}

		if (!result.equals(ADResultListener.ADResult.adViewCompletely)) {
			instance.requesting = false;
		}
	}

	public void setAdObject(AdObject adObject) {
		this.adObject = adObject;
	}

	public void setAdInfo(AdUnit adInfo) {
		instance.adInfo = adInfo;
	}

	/**
	 * A call made while a request is in flight is dropped without notifying its listener.
	 */
	public void requestAd(String adUnitId, boolean preload, ADResultListener listener) {
		if (!instance.requesting) {
			instance.requesting = true;
			instance.preload = preload;
			instance.listener = listener;
			instance.adCompleted = false;

			RequestDispatcher.requestAd(instance.context, adUnitId, preload, instance.listener, instance);
		}
	}

	public void setRequesting(boolean requesting) {
		instance.requesting = requesting;
	}

	public AdObject getAdObject() {
		return adObject;
	}

	/**
	 * A REWARD ad with image subtype rewards at once; any other subtype rewards only after
	 * adViewCompletely. A missing adInfo or listener is caught and logged.
	 */
	public void notifyRewardReady() {
		try {
			if (instance.adInfo.getType().equals(AdType.REWARD)) {
				if ("image".equalsIgnoreCase(instance.adInfo.getSubType())) {
					instance.listener.onRewardReady(instance.adInfo.getValue());
				} else if (instance.adCompleted) {
					instance.listener.onRewardReady(instance.adInfo.getValue());
				}
			}
		} catch (NullPointerException ex) {
			Logger.logAt("Reward is null", 5);

		}

	}
}
