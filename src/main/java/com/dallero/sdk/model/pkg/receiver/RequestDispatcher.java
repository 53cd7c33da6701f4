/*
 * Public entry points for the SDK's server traffic. Each send or verify method builds a
 * SystemRequest, sets its type code, attaches a RequestJson body and any item, listener or sync
 * ids, then calls send. The type code fixes both the endpoint and how the reply is handled.
 * requestAd first checks initialization, then either answers from a still-fresh cached ad or hands
 * off to AdRequester.
 */
package com.dallero.sdk.model.pkg.receiver;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.model.pkg.ResourceDownloader;
import com.dallero.sdk.model.pkg.SdkStarter;
import com.dallero.sdk.model.pkg.TokenRegistrar;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.ad.request.AdRequester;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.PackageTableItem;
import com.dallero.sdk.storage.ResourceFileStore;
import com.dallero.sdk.storage.SdkConfig;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class RequestDispatcher {

    /**
     * Does nothing while no token is stored; otherwise repeats initialize with the saved token.
     */
    public static void initIfTokenStored(Activity activity) {
        String token = DataPrefs.getToken(activity);
        if (!"".equals(token)) {
            initialize(activity, token);
        }
    }

    public static void initialize(Activity activity, String token) {
        // The stored copy is trimmed and saved before anything else runs; SdkStarter and
        // TokenRegistrar receive the token exactly as passed, untrimmed.
        DataPrefs.setToken(activity, token.trim());
        downloadResourcesIfNeeded(activity);
        SdkStarter.start(activity, token);
        registerToken(activity, token);
    }

    private static void downloadResourcesIfNeeded(Context context) {
        // The resource zip is fetched only when ResourceFileStore reports something missing.
        if (!ResourceFileStore.hasAllResources(context)) {
            ResourceDownloader.download(context, ApiUrls.getUrl(context, "img/Resources2.zip"));
        }
    }

    private static void registerToken(Activity activity, String token) {
        TokenRegistrar.register(activity, token);
    }

    public static void sendDeviceInfo(Activity activity, String brand, String model, String serial,
                                      String version, String sdk, int screenWidth, int screenHeight,
                                      double screenSize, String operatorName) {
        SystemRequest request = new SystemRequest(activity);
        request.setRequestType(1);
        request.setParameters(RequestJson.buildDeviceInfo(activity, brand, model, serial, version,
                sdk, screenWidth, screenHeight, screenSize, operatorName));
        request.send();
    }

    public static void sendAdStat(Context context, int adId, String unitCode, int multimediaId,
                                  int bid, String verifyToken) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(2);
        request.setParameters(RequestJson.buildAdStat(context, adId, unitCode, multimediaId, bid,
                verifyToken));
        request.send();
    }

    public static void sendInstallStat(Context context, PackageTableItem item) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(3);
        // The item is kept on the request so a successful reply can mark its database row by id.
        request.setItem(item);
        request.setParameters(RequestJson.buildInstallStat(context, item));
        request.send();
    }

    /**
     * Type 5: the listener hears one result per call. It gets INTERNAL_ERROR when offline, when
     * the reply is empty, or when the reply code is not one of the known ones.
     */
    public static void verifyToken(Context context, String verifyToken, VerifyTokenListener listener) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(5);
        request.setVerifyTokenListener(listener);
        request.setParameters(RequestJson.buildVerifyToken(context, verifyToken));
        request.send();
    }

    public static String buildAdUrl(Context context, String unitCode, boolean isTestMode, String vastVersion) {
        return UrlQueryBuilder.buildAdUrl(context, unitCode, isTestMode, vastVersion);
    }

    public static void requestAd(Context context, String unitCode, boolean checkValidity, ADResultListener resultListener, AdManager adManager) {
        // A device id of -1 or an empty stored token counts as not initialized; the manager gets
        // internalError and no request is made.
        if (DataPrefs.getDeviceId(context) == -1 || "".equals(DataPrefs.getToken(context))) {
            Log.e("AdSdk", "SDK Not Initialized!");
            adManager.notifyResult(ADResultListener.ADResult.internalError);
            return;
        }

        AdDatabaseHelper helper = new AdDatabaseHelper(context);
        AdObject adObject = helper.findAdvertisementByUnitId(unitCode);
        AdRequester requester = new AdRequester(context, unitCode, resultListener, checkValidity, adManager);

        if (adObject != null) {
            // A cached ad is used only while isAdValid accepts it; an expired one is deleted
            // there, so the request below runs without a previous ad.
            if (isAdValid(context, helper, adObject)) {
                if (checkValidity) {
                    // Freed first, as the server's answer does, so the listener can show the ad.
                    adManager.setRequesting(false);
                    adManager.notifyResultMessage(ADResultListener.ADResult.adAvailable, adObject.getToken());
                    return;
                }
                // For a normal request a fresh cached ad is passed on as the previous ad, but the
                // server is still asked.
                requester.setPreviousAd(adObject);
            }
        }
        requester.request();
    }

    public static void sendSyncIds(Context context, String errorLog, String[] syncIds) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(4);
        // The ids are kept so only these log rows are deleted once the server accepts the log.
        request.setSyncIds(syncIds);
        request.setParameters(RequestJson.buildErrorLog(context, errorLog));
        request.send();
    }

    // Deletes the cached ad and returns false once it is older than the cache time
    private static boolean isAdValid(Context context, AdDatabaseHelper helper, AdObject adObject) {
        // Stored dates are written with the same 24-hour pattern, so they parse alike.
        SimpleDateFormat format = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
        try {
            // Element [2] of the time difference is compared with the cache time; for example 3
            // against a cache time of 2 deletes the ad, while 2 against 2 keeps it, since the test
            // is strictly greater.
            if (LogUtils.getTimeDifference(format.parse(adObject.getDate()), new Date())[2] > SdkConfig.getCacheTime(context)) {
                helper.deleteAdvertisement(adObject.getAdId());
                return false;
            }
        } catch (ParseException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 16100 ------>>>", 5);
            LogUtils.logException(context, e);
            return false;
        }
        return true;
    }

    public static void sendUninstallStat(Context context, PackageTableItem item) {
        SystemRequest request = new SystemRequest(context);
        request.setRequestType(6);
        request.setItem(item);
        request.setParameters(RequestJson.buildUninstallStat(context, item));
        request.send();
    }
}
