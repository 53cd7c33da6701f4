package com.dallero.sdk.core;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ad.request.AdObject;

/**
 * The SDK-internal side of an ad result: the calls a shown ad makes on the AdManager.
 */
public interface AdResultListener {

	AdObject getAdObject();

	void notifyResult(ADResultListener.ADResult result);

	/**
	 * The description carries the verify token when the call comes through ADView's
	 * ResultForwarder.
	 */
	void notifyResultMessage(ADResultListener.ADResult result, String description);
}
