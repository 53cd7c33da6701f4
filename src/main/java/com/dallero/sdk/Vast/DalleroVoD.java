package com.dallero.sdk.Vast;

import android.content.Context;

import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;

/**
 * Static helper only; it holds no state and builds the URL through RequestDispatcher.
 */
public class DalleroVoD {

	/**
	 * VAST VERSION 2 INDETIFIER
	 */
	public static final String VAST_V2 = "2";
	/**
	 * VAST VERSION 3 INDETIFIER
	 */
	public static final String VAST_V3 = "3";

	/**
	 * dallero application context
	 * ad unique Id
	 * test mode status
	 * vast version
	 *
	 * @return String
	 */
	public static String getVastURL(Context context, String adUnitId, boolean isTest, String vastVersion) {
		return RequestDispatcher.buildAdUrl(context, adUnitId, isTest, vastVersion);
	}


}
