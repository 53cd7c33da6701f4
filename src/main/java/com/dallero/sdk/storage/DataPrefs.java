/*
 * Keeps a handful of per-device values (a device id, a token, a test-mode flag and a
 * longitude/latitude pair held as strings) in the SharedPreferences file "data_stored_prefs".
 * Every accessor first calls loadPrefs, which fetches the preferences for the given context into
 * the shared static field, so no separate setup call is needed. Writes use apply(), which updates
 * the in-memory copy at once and persists it in the background.
 */
package com.dallero.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class DataPrefs {

    private static SharedPreferences prefs;

    public static int getDeviceId(Context context) {
        loadPrefs(context);
        // Returns -1 until setDeviceId has stored a value.
        return prefs.getInt("key_device_id", -1);
    }

    public static void setDeviceId(Context context, int deviceId) {
        loadPrefs(context);
        prefs.edit().putInt("key_device_id", deviceId).apply();
    }


    public static void setToken(Context context, String token) {
        loadPrefs(context);
        prefs.edit().putString("KEY_TOKEN", token).apply();
    }

    public static void setTestMode(Context context, boolean value) {
        loadPrefs(context);
        prefs.edit().putBoolean("KEY_TEST_MODE", value).apply();
    }
    public static String getToken(Context context) {
        loadPrefs(context);
        return prefs.getString("KEY_TOKEN", "");
    }

    public static void setLon(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString("KEY_LON", value).apply();
    }

    public static void setLat(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString("KEY_LAT", value).apply();
    }
    public static boolean isTestMode(Context context) {
        loadPrefs(context);
        return prefs.getBoolean("KEY_TEST_MODE", false);
    }
    public static String getLon(Context context) {
        loadPrefs(context);
        // Coordinates are strings, and an unset one reads back as "-1".
        return prefs.getString("KEY_LON", "-1");
    }
    public static String getLat(Context context) {
        loadPrefs(context);
        return prefs.getString("KEY_LAT", "-1");
    }

    private static void loadPrefs(Context context) {
        // Runs again on every call rather than caching, so the field only ever holds the instance
        // for the most recent context.
        prefs = context.getSharedPreferences("data_stored_prefs", Context.MODE_PRIVATE);
    }

}
