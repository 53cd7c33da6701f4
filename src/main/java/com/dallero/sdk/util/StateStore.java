/*
 * Keeps ad interaction counters in a private SharedPreferences file: views, clicks, installs,
 * shares, bookmarks, closes, mutes, the 25, 50 and 75 view milestones, and a view-percent string.
 * Every accessor first reloads the preferences handle from the given context. Reads default to 0,
 * or to "0" for the percent, and writes go through apply. Setters store the value exactly as
 * given, so any counting is left to callers.
 */
package com.dallero.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

public class StateStore {

    private static final String PREF_NAME = "state_store_pref";
    /**
     * A static handle that initPrefs replaces on every call, so no method depends on an earlier
     * call having set it up.
     */
    private static SharedPreferences prefs;

    public static int getAdViewCount(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_VIEW", 0);
    }

    public static void setAdViewCount(Context context, int count) {
        initPrefs(context);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after this sees the new count.
        prefs.edit().putInt("AD_VIEW", count).apply();
    }

    public static void setAdViewPercent(Context context, String percent) {
        initPrefs(context);
        prefs.edit().putString("AD_VIEW_PERCENT", percent).apply();
    }

    public static int getAdClickCount(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_CLICK", 0);
    }

    public static void setAdClickCount(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_CLICK", count).apply();
    }

    public static int getAdInstallCount(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_INSTALL", 0);
    }

    public static void setAdInstallCount(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_INSTALL", count).apply();
    }

    public static int getAdShareCount(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_SHARE", 0);
    }

    public static int getAdBookmarkedCount(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_BOOKMARKED", 0);
    }

    public static void setAdClosedCount(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_CLOSED", count).apply();
    }

    public static int getAdMutedCount(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_MUTED", 0);
    }

    public static void setAdMutedCount(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_MUTED", count).apply();
    }

    public static int getAdView25Count(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_VIEW_25", 0);
    }

    public static void setAdView25Count(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_VIEW_25", count).apply();
    }

    public static int getAdView50Count(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_VIEW_50", 0);
    }

    public static void setAdView50Count(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_VIEW_50", count).apply();
    }

    public static int getAdView75Count(Context context) {
        initPrefs(context);
        return prefs.getInt("AD_VIEW_75", 0);
    }

    public static void setAdView75Count(Context context, int count) {
        initPrefs(context);
        prefs.edit().putInt("AD_VIEW_75", count).apply();
    }

    public static String getAdViewPercent(Context context) {
        initPrefs(context);
        // Returns the string "0" when no percent has been stored yet or after clearState.
        return prefs.getString("AD_VIEW_PERCENT", "0");
    }

    /**
     * Clears all stored values.
     */
    public static void clearState(Context context) {
        initPrefs(context);
        // Removes every key in this preference file, so each getter falls back to its default
        // afterwards.
        prefs.edit().clear().apply();
    }

    private static void initPrefs(Context context) {
        // getSharedPreferences returns the same instance for a given name within a process, so
        // calling it on every access is cheap; MODE_PRIVATE keeps the file to this app.
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
