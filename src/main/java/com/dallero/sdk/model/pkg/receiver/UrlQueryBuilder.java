/*
 * Builds the ad URL as a path. Each ad parameter's value is URL-encoded and appended to the VAST
 * base URL followed by a slash, and the keys themselves are left out. Dots in several values are
 * first replaced with $.
 */
package com.dallero.sdk.model.pkg.receiver;

import android.content.Context;

import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.SdkConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UrlQueryBuilder {
    public static String buildAdUrl(Context context, String unitCode, boolean isTestMode, String vastVersion) {
        JSONObject params = buildAdParams(context, unitCode, isTestMode, vastVersion);
        return buildQueryUrl(context, params);
    }

    private static String buildQueryUrl(Context context, JSONObject params) {
        StringBuilder builder = new StringBuilder(SdkConfig.getVastBaseUrl(context));
        // Only values are written, so the URL depends on the order keys() yields, which for
        // Android's org.json is insertion order. A value that fails is skipped and the loop goes
        // on.
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                String value = params.getString(key);
                builder.append(URLEncoder.encode(value, "UTF-8")).append("/");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }

    public static JSONObject buildAdParams(Context context, String unitCode, boolean isTestMode, String vastVersion) {
        JSONObject object = null;
        int loggedDeviceId = DataPrefs.getDeviceId(context);
        String s = DataPrefs.getToken(context);
        context.getPackageName();

        try {
            object = new JSONObject();
            object.put("token", "" + s);
            // Dots become $, which URLEncoder then turns into %24; for example com.example.app
            // ends up as com%24example%24app.
            object.put("packageName", "" + context.getPackageName().replace(".", "$"));
            object.put("unitId", "" + unitCode);
            object.put("deviceId", "" + loggedDeviceId);
            object.put("sdkVersion", "" + "2.0.3".replace(".", "$"));
            object.put("vastVersion", "" + vastVersion);
            // getString turns both the integer 1 and the string 0 into text, so the URL gets 1 or
            // 0.
            object.put("isTestMode", isTestMode ? 1 : "0");
            object.put("lat", ("" + DataPrefs.getLat(context)).replace(".", "$"));
            object.put("lon", ("" + DataPrefs.getLon(context)).replace(".", "$"));
        } catch (Exception e) {
            LogUtils.logException(context, e);
        }

        return object;
    }
}
