/*
 * Gathers brand, model, serial, OS release, API level, screen size in pixels and inches, and
 * network operator, then passes them to RequestDispatcher in one call.
 */
package com.dallero.sdk.model.pkg;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.util.ScreenInfo;

/**
 * Registers the device for the app token: sends the device description (api/v1/setdeviceid);
 * the server's answer replaces the stored token (SystemRequest).
 */
public class TokenRegistrar {

    public static void register(Activity activity, String token) {
        if (LogUtils.isBlank(token)) {
            return;
        }
        int width = ScreenInfo.getScreenWidth(activity);
        int height = ScreenInfo.getScreenHeight(activity);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The diagonal is computed by Pythagoras over pixels divided by dpi on each axis, e.g.
        // 1080×1920 at 400 dpi gives 2.7 and 4.8, about 5.5 inches.
        double inches = Math.sqrt(Math.pow(width / metrics.xdpi, 2) + Math.pow(height / metrics.ydpi, 2));
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager the operator is sent as an empty string.
        String operator = telephony != null ? telephony.getNetworkOperatorName() : "";
        RequestDispatcher.sendDeviceInfo(activity, Build.BRAND, Build.MODEL, Build.SERIAL,
                Build.VERSION.RELEASE, String.valueOf(Build.VERSION.SDK_INT), width, height, inches, operator);
    }
}
