package com.dallero.sdk.ad.request;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.AdDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Turns an ad response parsed by AdLoader into an outcome: show a stored ad, show the new one,
 * store it for later, or report an error through AdManager. handleResponse is the entry point.
 * handleErrorCode maps non-success codes to results, and openAdView starts the ADView activity
 * with the ad and the close flag taken from the AdManager's ad info.
 */
class AdResponseHandler {

    /**
     * A success type returns at once. For user errors, any code other than the three listed falls
     * through the switch without notifying the callback.
     */
    private static void handleErrorCode(Context context, int errorCode, int serverResponseType, boolean cashback, AdManager callback, AdObject mAdObject) {
        if (serverResponseType == ErrorCodes.RESPONSE_SUCCESS) return;
        if (serverResponseType == ErrorCodes.RESPONSE_SYSTEM_ERROR) {
            callback.notifyResult(ADResultListener.ADResult.internalError);
            Logger.logAlways("Internal response result", 3);
        } else if (serverResponseType == ErrorCodes.RESPONSE_USER_ERROR) {
            switch (errorCode) {
                case ErrorCodes.CODE_TOKEN_NOT_FOUND:
                    callback.notifyResult(ADResultListener.ADResult.badTokenUsed);
                    Logger.logAlways("Bad token response result", 3);

                    break;
                case ErrorCodes.CODE_NO_AD_AVAILABLE:
                    callback.notifyResult(ADResultListener.ADResult.noAdReady);
                    Logger.logAlways("no ad available result", 3);
                    break;

                case ErrorCodes.CODE_NO_AD_READY:
                    callback.notifyResult(ADResultListener.ADResult.noAdReady);
                    Logger.logAlways("no ad ready result", 3);
                    break;
            }
        }
    }

    static void handleResponse(Context context, AdObject mAdObject, int adId, boolean cashback, AdManager callback) {

        // A reply with no message is reported as internalError before any database work.
        if (mAdObject.getMessage() == null) {
            callback.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }
        AdDatabaseHelper databaseHelper = new AdDatabaseHelper(context);
        int errorCode = mAdObject.getResultCode();
        // Result code 2002 shows the ad stored for this unit instead of the response, and that
        // stored ad becomes the AdManager's current ad.
        if (errorCode == 2002) {
            AdObject adObject = databaseHelper.findAdvertisementByUnitId(mAdObject.getAdUnitId());
            openAdView(context, adObject, callback);
            callback.setAdObject(adObject);
        } else {
            callback.setAdObject(mAdObject);
            int serverResponseType = ErrorCodes.serverResponseType(errorCode);
            handleErrorCode(context, errorCode, serverResponseType, cashback, callback, mAdObject);
            if (serverResponseType == ErrorCodes.RESPONSE_SUCCESS) {
                // cashback is AdLoader's check flag. When it is set, the ad is saved with a
                // day/month/year timestamp and its token is reported as available instead of being
                // shown.
                if (cashback) {
                    databaseHelper.insertAdvertisement(mAdObject, new SimpleDateFormat("dd/M/yyyy HH:mm:ss").format(new Date()), mAdObject.getAdUnitId());
                    callback.setRequesting(false);
                    callback.notifyResultMessage(ADResultListener.ADResult.adAvailable, mAdObject.getToken());
                    Logger.logAlways("Success response result", 3);
                } else {
                    openAdView(context, mAdObject, callback);
                }
            }
        }
    }


    private static void openAdView(Context context, AdObject adObject, AdManager callback) {
        Intent intent = new Intent(context, ADView.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_AD_OBJECT", adObject);
        // Reads the AdUnit that AdRequester.handleAd sets on the AdManager, so that call must come
        // before an ad is opened.
        bundle.putBoolean("closeEnable", callback.getAdInfo().isCloseEnable());
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }
}
