package com.dallero.sdk.ADView;

import android.app.Activity;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.LogUtils;

/**
 * this is class that handle by customer
 * <p/>
 */

public class Dallero {
	/**
	 * One shared object for the whole process; each newInstance call re-points it at the latest
	 * Activity instead of creating another.
	 */
	private static Dallero instance;
	private Activity mBaseActivity;

	private Dallero() {
	}

	private void checkValidate(Activity activity) {
		RequestDispatcher.initIfTokenStored(activity);
	}

	private void createNewAd(String adUnitId, boolean preLoad, ADResultListener listener) {
		AdManager.getInstance(mBaseActivity).requestAd(adUnitId,preLoad ,listener);
	}

	/**
	 * Rejects a null activity before touching the singleton, so instance is never created or
	 * rebound without an Activity. Every call, including repeats, re-runs the stored-token check
	 * against the new Activity.
	 */
	public static synchronized Dallero newInstance(Activity activity) {
		if (activity != null) {
			if (instance == null) {
				instance = new Dallero();
			}
			// Reassigned on every call, so later ads, test-mode and token calls act on the most
			// recently passed Activity.
			instance.mBaseActivity = activity;
			instance.checkValidate(activity);
		} else {
			throw new IllegalArgumentException("activity must not null");
		}
		return instance;
	}

	/**
	 * Returns true or throws; it never returns false. The callers' if blocks therefore always run
	 * when no exception escapes.
	 */
	private boolean validateInputs(Activity context, String adUnitId, ADResultListener listener) {
		if (context == null) {
			throw new IllegalArgumentException("activity must not null. check your activity parameter passed in the method.");
		}
		if (LogUtils.isBlank(adUnitId)) {
			throw new IllegalArgumentException("adUnitId must not null.");
		}
		if (listener == null) {
			throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the method.");
		}
		// A token saved earlier with setToken is required; only an empty stored value is rejected
		// here.
		if ("".equals(DataPrefs.getToken(context))) {
			throw new IllegalArgumentException("token not set. please use setToken() method first");
		}
		return true;
	}


	/**
	 * get dallero version
	 *
	 * @return {@link String} version
	 */
	public String getDalleroVersion() {
		return "2.0.3";
	}

	/**
	 * check ready ad in server
	 *
	 * @param adUnitId {@link String} ad unit id
	 * @param listener {@link ADResultListener} to check result
	 */
	public void hasAvailableAd(String adUnitId, ADResultListener listener) {
		// preLoad true asks whether an ad is ready without showing it; showAd passes false for the
		// same request path.
		if (validateInputs(mBaseActivity, adUnitId, listener)) {
			createNewAd(adUnitId,true ,listener);
		}
	}

	/**
	 * set the app in the test mode.
	 * you should set it "true" in the debug version of your app
	 *
	 * @param isTest {@link boolean} test mode state
	 */
	public void setTestEnable(boolean isTest) {
		// Goes through the static instance rather than this; both are the same object once
		// newInstance has run.
		DataPrefs.setTestMode(instance.mBaseActivity, isTest);
	}

	/**
	 * call this method at beginning. so you will have valid token of your app.
	 *
	 * @param token {@link String} your app token
	 */
	public void setToken(String token) {
		// Only the empty string is rejected. A null token is not caught here and goes on to
		// RequestDispatcher.initialize.
		if ("".equalsIgnoreCase(token)) {
			throw new IllegalArgumentException("token must not null.");
		}
		RequestDispatcher.initialize(mBaseActivity, token);
	}

	/**
	 * show Ad method to get Ad object.
	 *
	 * @param adUnitId {@link String} ad unit id
	 * @param listener {@link ADResultListener} to check result
	 */
	public void showAd(String adUnitId, ADResultListener listener) {
		if (validateInputs(mBaseActivity, adUnitId, listener)) {
			createNewAd(adUnitId,false ,listener);
		}
	}

	/**
	 * verify the given token.
	 *
	 * @param token    {@link String} customer token
	 * @param listener {@link VerifyTokenListener}
	 */
	public void verifyToken(String token, VerifyTokenListener listener) {
		// Only true before newInstance succeeds, since newInstance always sets a non-null
		// Activity.
		if (mBaseActivity == null)
			throw new IllegalArgumentException("context must not null. check your context parameter passed in the #initialize method");

		if (token == null || "".equals(token)) {
			throw new IllegalArgumentException("wrong token passed. check your token parameter passed in the verifyToken() method");
		}

		if (listener == null) {
			throw new IllegalArgumentException("Listener must not null. check your listener parameter assed in the verifyToken() method.");
		}

		RequestDispatcher.verifyToken(mBaseActivity, token, listener);
	}
}
