/*
 * Stores SDK settings in the SharedPreferences file "config_stored_prefs": server base addresses,
 * a loading page address, sizes, hex colour strings, display texts, a font name, request time and
 * date strings and two timing integers. Each getter supplies its own default when the key has
 * never been written, so callers can read before anything is set. As in DataPrefs, every accessor
 * calls loadPrefs first to refresh the shared static field, and setters persist through apply().
 * Several keys have only a setter here, so their values are written but not read back in this
 * class.
 */
package com.dallero.sdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class SdkConfig {

    /**
     * Reassigned on each call by loadPrefs, so it holds no state beyond the last fetched instance.
     */
    private static SharedPreferences prefs;

    /**
     * These strings are the literal names stored on disk; renaming one orphans any value saved
     * under the old name.
     */
    private static final String KEY_SDK_BASE_URL = "KEY_SDK_BASE_URL";
    private static final String KEY_VAST_BASE_URL = "KEY_VAST_BASE_URL";
    private static final String KEY_LOADING_WEB_URL = "KEY_LOADING_WEB_URL";

    private static final String KEY_PROGRESS_HEIGHT = "KEY_PROGRESS_HEIGHT";
    private static final String KEY_PROGRESS_SIZE = "KEY_PROGRESS_SIZE";
    private static final String KEY_PROGRESS_SIZE_LARGE = "KEY_PROGRESS_SIZE_LARGE";
    private static final String KEY_IMAGE_STROKE = "KEY_IMAGE_STROKE";
    private static final String KEY_ICON_SIZE = "KEY_ICON_SIZE";
    private static final String KEY_ICON_SIZE_LARGE = "KEY_ICON_SIZE_LARGE";

    private static final String KEY_PROGRESS_BACKGROUND = "KEY_PROGRESS_BACKGROUND";
    private static final String KEY_PROGRESS_INDICATOR = "KEY_PROGRESS_INDICATOR";
    private static final String KEY_REMAINING_TIME = "KEY_REMAINING_TIME";
    private static final String KEY_LOADING_VIEW_BACKGROUND = "KEY_LOADING_VIEW_BACKGROUND";
    private static final String KEY_VIDEO_PLAYER_BACKGROUND = "KEY_VIDEO_PLAYER_BACKGROUND";
    private static final String KEY_COLOR_PRIMARY = "KEY_COLOR_PRIMARY";
    private static final String KEY_END_PIC_STROKE = "KEY_END_PIC_STROKE";

    private static final String KEY_END_PIC_PADDING = "KEY_END_PIC_PADDING";
    private static final String KEY_END_PIC_LABEL = "KEY_END_PIC_LABEL";
    private static final String KEY_END_PIC_BACKGROUND = "KEY_END_PIC_BACKGROUND";
    private static final String KEY_SDK_FONT = "KEY_SDK_FONT";
    private static final String KEY_LOADING_TEXT = "KEY_LOADING_TEXT";

    private static final String KEY_WAITING_TEXT_COLOR = "KEY_WAITING_TEXT_COLOR";
    private static final String KEY_MARGIN_4 = "KEY_MARGIN_4";
    private static final String KEY_MARGIN_5 = "KEY_MARGIN_5";

    public static String getSdkBaseUrl(Context context) {
        loadPrefs(context);
        // The hardcoded default applies until setSdkBaseUrl stores a value, and it ends with a
        // slash so paths can be appended directly, as getVastBaseUrl does.
        return prefs.getString(KEY_SDK_BASE_URL, "http://api.adnetwork.example/");
    }

    public static void setSdkBaseUrl(Context context, String value) {
        loadPrefs(context);
        // This does not change a stored KEY_VAST_BASE_URL; only the derived default follows it.
        prefs.edit().putString(KEY_SDK_BASE_URL, value).apply();
    }

    public static String getVastBaseUrl(Context context) {
        loadPrefs(context);
        // The default is computed from the current base on every read, as the base followed by
        // "api/vast/", so changing the base also moves the VAST address unless KEY_VAST_BASE_URL
        // has been stored, and this class has no setter for that key. getSdkBaseUrl is evaluated
        // even when the key exists.
        return prefs.getString(KEY_VAST_BASE_URL, getSdkBaseUrl(context) + "api/vast/");
    }

    public static String getLoadingWebUrl(Context context) {
        loadPrefs(context);
        // The loading page has its own fixed default, independent of the SDK base URL.
        return prefs.getString(KEY_LOADING_WEB_URL, "http://intro-pages.example/resources/intro2.html");
    }

    public static void setLoadingWebUrl(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_LOADING_WEB_URL, value).apply();
    }

    public static void setProgressHeight(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_PROGRESS_HEIGHT, value).apply();
    }

    public static int getProgressSize(Context context) {
        loadPrefs(context);
        // Sizes default to 30, while the large variants default to 50 for progress and 56 for
        // icons; nothing here checks that a large value exceeds its normal one.
        return prefs.getInt(KEY_PROGRESS_SIZE, 30);
    }

    public static void setProgressSize(Context context, int value) {
        loadPrefs(context);
        // Accepts any int, including zero or negative values, since nothing here clamps it.
        prefs.edit().putInt(KEY_PROGRESS_SIZE, value).apply();
    }

    public static int getProgressSizeLarge(Context context) {
        loadPrefs(context);
        return prefs.getInt(KEY_PROGRESS_SIZE_LARGE, 50);
    }

    public static void setProgressSizeLarge(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_PROGRESS_SIZE_LARGE, value).apply();
    }


    public static int getIconSize(Context context) {
        loadPrefs(context);
        return prefs.getInt(KEY_ICON_SIZE, 30);
    }

    public static void setIconSize(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_ICON_SIZE, value).apply();
    }

    public static int getIconSizeLarge(Context context) {
        loadPrefs(context);
        return prefs.getInt(KEY_ICON_SIZE_LARGE, 56);
    }

    public static void setIconSizeLarge(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_ICON_SIZE_LARGE, value).apply();
    }

    public static void setImageStroke(Context context, String value) {
        loadPrefs(context);
        // The image stroke is stored as a string, whereas the end-pic stroke set below is an int
        // under its own key.
        prefs.edit().putString(KEY_IMAGE_STROKE, value).apply();
    }

    public static String getProgressBackground(Context context) {
        loadPrefs(context);
        // Colour values are stored exactly as given, with no parsing or format check, so a
        // malformed value only fails if it is parsed later.
        return prefs.getString(KEY_PROGRESS_BACKGROUND, "#cccccc");
    }

    public static void setProgressBackground(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_PROGRESS_BACKGROUND, value).apply();
    }

    public static String getProgressIndicator(Context context) {
        loadPrefs(context);
        return prefs.getString(KEY_PROGRESS_INDICATOR, "#1D4477");
    }

    public static void setProgressIndicator(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_PROGRESS_INDICATOR, value).apply();
    }

    public static String getRemainingTimeColor(Context context) {
        loadPrefs(context);
        return prefs.getString(KEY_REMAINING_TIME, "#eeeeee");
    }

    public static void setRemainingTimeColor(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_REMAINING_TIME, value).apply();
    }

    public static String getLoadingViewBackground(Context context) {
        loadPrefs(context);
        // The loading view and the video player share the same default but use separate keys, so
        // each can be set on its own.
        return prefs.getString(KEY_LOADING_VIEW_BACKGROUND, "#000000");
    }

    public static void setLoadingViewBackground(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_LOADING_VIEW_BACKGROUND, value).apply();
    }

    public static String getVideoPlayerBackground(Context context) {
        loadPrefs(context);
        return prefs.getString(KEY_VIDEO_PLAYER_BACKGROUND, "#000000");
    }

    public static void setVideoPlayerBackground(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_VIDEO_PLAYER_BACKGROUND, value).apply();
    }

    public static void setColorPrimary(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_COLOR_PRIMARY, value).apply();
    }

    public static void setEndPicStroke(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_END_PIC_STROKE, value).apply();
    }

    public static void setEndPicPadding(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_END_PIC_PADDING, value).apply();
    }

    public static void setEndPicLabel(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_END_PIC_LABEL, value).apply();
    }

    public static void setEndPicBackground(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_END_PIC_BACKGROUND, value).apply();
    }

    /**
     * Only the string is stored; this class does not check it against the font file kept by
     * ResourceFileStore.
     */
    public static void setSdkFont(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_SDK_FONT, value).apply();
    }

    public static void setLoadingText(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_LOADING_TEXT, value).apply();
    }

    public static String getWaitingTextColor(Context context) {
        loadPrefs(context);
        return prefs.getString(KEY_WAITING_TEXT_COLOR, "#c5c8cb");
    }

    public static void setWaitingTextColor(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString(KEY_WAITING_TEXT_COLOR, value).apply();
    }

    public static void setMargin4(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_MARGIN_4, value).apply();
    }

    public static void setMargin5(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt(KEY_MARGIN_5, value).apply();
    }




    public static String getRequestTime(Context context) {
        loadPrefs(context);
        // Request time and date are strings defaulting to "0", so any numeric comparison has to
        // parse them first.
        return prefs.getString("KEY_REQUEST_TIME","0");
    }

    /**
     * Time and date are stored by separate apply() calls, so a reader between the two calls can
     * see a new value for one and an old value for the other.
     */
    public static void setRequestTime(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString("KEY_REQUEST_TIME",value).apply();
    }

    public static String getRequestDate(Context context) {
        loadPrefs(context);
        return prefs.getString("KEY_REQUEST_DATE","0");
    }

    public static void setRequestDate(Context context, String value) {
        loadPrefs(context);
        prefs.edit().putString("KEY_REQUEST_DATE",value).apply();
    }




    public static int getCacheTime(Context context) {
        loadPrefs(context);
        // Cache time defaults to 15 and track time to 10; both are plain ints with no range check.
        return prefs.getInt("KEY_CACHE_TIME",15);
    }

    public static void setCacheTime(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt("KEY_CACHE_TIME",value).apply();
    }

    public static int getTrackTime(Context context) {
        loadPrefs(context);
        return prefs.getInt("KEY_TRACK_TIME",10);
    }

    public static void setTrackTime(Context context, int value) {
        loadPrefs(context);
        prefs.edit().putInt("KEY_TRACK_TIME",value).apply();
    }



    private static void loadPrefs(Context context) {
        // Uses a different file from DataPrefs, so identical key names in the two classes do not
        // collide.
        prefs = context.getSharedPreferences("config_stored_prefs", Context.MODE_PRIVATE);
    }

}
