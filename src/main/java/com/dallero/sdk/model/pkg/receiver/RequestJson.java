/*
 * Builds the JSON bodies for each server request. Every builder reads shared values such as the
 * token, device id and location from DataPrefs, and the ad-stat body also reads the per-ad flags
 * kept in StateStore. Each object is created before the first put, so when a put fails the error
 * is logged and the caller still receives the object holding only the keys written so far.
 */
package com.dallero.sdk.model.pkg.receiver;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.PackageTableItem;
import com.dallero.sdk.util.ScreenInfo;
import com.dallero.sdk.util.StateStore;

import org.json.JSONException;
import org.json.JSONObject;

class RequestJson {

    /**
     * Maps the quarter-view flags to a level from 0 to 4: no 25% flag gives 0, 25% alone 1, 25%
     * and 50% gives 2, and all three gives 3 when actionCode is 0 and 4 otherwise. A later flag
     * without the earlier ones still gives a low level; for example 50% and 75% set but not 25%
     * gives 0.
     */
    private static int getViewedPercent(int actionCode, Context context) {
        // Each flag is true only when its stored count is exactly 1, so a count of 2 reads as
        // false.
        boolean viewed25 = StateStore.getAdView25Count(context) == 1;
        boolean viewed50 = StateStore.getAdView50Count(context) == 1;
        boolean viewed75 = StateStore.getAdView75Count(context) == 1;

        return viewed25 ? viewed50 ? viewed75 ? actionCode == 0 ? 3 : 4 : 2 : 1 : 0;
    }

    // Counts how many of view, click and install happened for the ad
    private static int getActionCode(Context context) {
        // For example a viewed and clicked ad that was not installed gives 2.
        int pc = 0;
        if (StateStore.getAdViewCount(context) == 1) {
            pc++;
        }
        if (StateStore.getAdClickCount(context) == 1) {
            pc++;
        }
        if (StateStore.getAdInstallCount(context) == 1) {
            pc++;
        }
        return pc;
    }

    /**
     * os is fixed at 0, lat and lon come from DataPrefs, and screenSize is sent only in its
     * encoded form.
     */
    static JSONObject buildDeviceInfo(Activity activity, String brand, String model, String serial,
                                      String version, String sdk, int screenWidth, int screenHeight,
                                      double screenSize, String operatorName) {
        // Formats with two decimals in the default locale, so 5.5 becomes 5.50, or 5,50 where the
        // comma is the decimal sign, before ScreenInfo encodes it.
        String s = String.format("%.02f", screenSize);
        JSONObject object = null;
        String Id = Settings.Secure.getString(activity.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String encryptedSize = ScreenInfo.encodeValue("" + s);

        try {
            object = new JSONObject();
            object.put("brand", brand);
            object.put("model", model);
            object.put("serial", serial);
            object.put("version", version);
            object.put("sdk", sdk);
            object.put("os", 0);
            object.put("screenWidth", screenWidth);
            object.put("screenHeight", screenHeight);
            object.put("screenSize", encryptedSize);
            object.put("androidId", Id);
            object.put("operatorName", operatorName);
            object.put("lat", DataPrefs.getLat(activity));
            object.put("lon", DataPrefs.getLon(activity));
        } catch (JSONException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11122 ------>>>", 5);
            LogUtils.logException(activity, e);
        } catch (Exception e) {
            Logger.logAt("<<<------ Exception on Ad : Error 15108 ------>>>", 5);
            LogUtils.logException(activity, e);
        }

        return object;
    }

    static JSONObject buildAdStat(Context context, int adId, String unitCode, int multimediaId,
                                  int bid, String verifyToken) {
        // actionCode is computed first because the viewed level depends on it.
        int actionCode = getActionCode(context);

        int viewPercent = getViewedPercent(actionCode, context);
        JSONObject object = null;
        String s = DataPrefs.getToken(context);
        int loggedDeviceId = DataPrefs.getDeviceId(context);
        boolean shared = StateStore.getAdShareCount(context) == 1;
        boolean bookmarked = StateStore.getAdBookmarkedCount(context) == 1;
        boolean mute = StateStore.getAdMutedCount(context) == 1;
        // positionViewed is sent as the string StateStore holds, unlike the numeric level above.
        String viewedAdPercent = StateStore.getAdViewPercent(context);
        boolean isTestMode = DataPrefs.isTestMode(context);

        try {
            object = new JSONObject();
            object.put("token", s);
            object.put("packageName", context.getPackageName());
            object.put("adId", adId);
            object.put("unitCode", unitCode);
            object.put("deviceId", loggedDeviceId);
            object.put("multimediaId", multimediaId);
            object.put("verifyToken", verifyToken);
            object.put("isTestMode", isTestMode);
            object.put("actionCode", actionCode);
            object.put("shared", shared);
            object.put("bookmarked", bookmarked);
            object.put("muted", mute);
            object.put("bid", bid);
            // The same fixed version string appears in buildInstallStat, buildErrorLog,
            // buildVerifyToken and UrlQueryBuilder, so changing it means changing every copy.
            object.put("sdkVersion", "2.0.3");
            object.put("viewedPercent", viewPercent);
            object.put("positionViewed", viewedAdPercent);
            object.put("lat", DataPrefs.getLat(context));
            object.put("lon", DataPrefs.getLon(context));
        } catch (JSONException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11120 ------>>>", 5);
            LogUtils.logException(context, e);
        } catch (Exception e) {
            Logger.logAt("<<<------ Exception on Ad : Error 15106 ------>>>", 5);
            LogUtils.logException(context, e);
        }

        return object;
    }

    /**
     * item must not be null: its prize flag is read before the try, outside the catches. The prize
     * flag becomes true only for a value of 1, and the item's bid is sent under the key tariff.
     */
    static JSONObject buildInstallStat(Context context, PackageTableItem item) {
        JSONObject object = null;
        String s = DataPrefs.getToken(context);
        int loggedDeviceId = DataPrefs.getDeviceId(context);
        boolean isPrize = item.getPrizeEnable() == 1;

        try {
            object = new JSONObject();
            object.put("token", s);
            object.put("packageName", context.getPackageName());
            object.put("advId", item.getAdvId());
            object.put("unitCode", item.getAdUnitId());
            object.put("deviceId", loggedDeviceId);
            object.put("verifyToken", item.getToken());
            object.put("multimediaId", item.getMultimediaId());
            object.put("tariff", item.getBid());
            object.put("prizeEnable", isPrize);
            object.put("sdkVersion", "2.0.3");
            object.put("installedPackageName", item.getPackageName());
            object.put("lat", DataPrefs.getLat(context));
            object.put("lon", DataPrefs.getLon(context));
        } catch (JSONException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            LogUtils.logException(context, e);
        } catch (Exception e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11105 ------>>>", 5);
            LogUtils.logException(context, e);
        }

        return object;
    }

    /**
     * Builds the SDK log body and also prints it, indented by four spaces, to the verbose log
     * under the errors tag. All keys are put in one try, so a failure is only logged, without the
     * error-code line the other builders write.
     */
    static JSONObject buildErrorLog(Context context, String errors) {
        int loggedDeviceId = DataPrefs.getDeviceId(context);
        String s = DataPrefs.getToken(context);
        String packageName = context.getPackageName();
        JSONObject object = null;

        try {
            object = new JSONObject();
            object.put("token", s);
            object.put("packageName", packageName);
            object.put("deviceId", loggedDeviceId);
            object.put("sdkVersion", "2.0.3");
            object.put("errors", errors);
        } catch (Exception e) {
            LogUtils.logException(context, e);
        }

        try {
            assert object != null;
            Log.v("errors", object.toString(4));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * Uses different keys from the install body: the host package goes under appPackageName, adId
     * is filled from getAdvId, and the removed package goes under uninstallAppPack; no version or
     * verify token is sent.
     */
    static JSONObject buildUninstallStat(Context context, PackageTableItem item) {
        int loggedDeviceId = DataPrefs.getDeviceId(context);
        String s = DataPrefs.getToken(context);
        JSONObject object = null;

        try {
            object = new JSONObject();
            object.put("token", s);
            object.put("appPackageName", context.getPackageName());
            object.put("adId", item.getAdvId());
            object.put("deviceId", loggedDeviceId);
            object.put("multimediaId", item.getMultimediaId());
            object.put("uninstallAppPack", item.getPackageName());
            object.put("lat", DataPrefs.getLat(context));
            object.put("lon", DataPrefs.getLon(context));
        } catch (JSONException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11118 ------>>>", 5);
            LogUtils.logException(context, e);
        } catch (Exception e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11119 ------>>>", 5);
            LogUtils.logException(context, e);
        }

        return object;
    }

    /**
     * Sends the stored SDK token together with the verify token being checked.
     */
    static JSONObject buildVerifyToken(Context context, String verifyToken) {
        int loggedDeviceId = DataPrefs.getDeviceId(context);
        String s = DataPrefs.getToken(context);
        String packageName = context.getPackageName();
        JSONObject object = null;

        try {
            object = new JSONObject();
            object.put("token", s);
            object.put("packageName", packageName);
            object.put("deviceId", loggedDeviceId);
            object.put("sdkVersion", "2.0.3");
            object.put("verifyToken", verifyToken);
        } catch (Exception e) {
            LogUtils.logException(context, e);
        }

        return object;
    }
}
