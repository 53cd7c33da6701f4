package com.dallero.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.DisplayMetrics;

import java.nio.charset.Charset;

/**
 * Screen facts the SDK sends or lays out with, and the plain encoding of values it stores or sends.
 */
public class ScreenInfo {

    /**
     * A fixed charset keeps the encoded bytes independent of the device default.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String PERSIAN_DIGITS = "۰۱۲۳۴۵۶۷۸۹";

    /**
     * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
     */
    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static int getScreenWidth(Activity activity) {
        return getMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getMetrics(activity).heightPixels;
    }

    /**
     * Uses the default display's metrics as getMetrics reports them, which can leave out system
     * decoration such as the navigation bar.
     */
    private static DisplayMetrics getMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * Writes the Latin digits of the text as Persian digits, e.g. "45%" becomes "۴۵%".
     */
    public static String formatText(String text) {
        // Only ASCII '0' to '9' change; every other character is copied as it is, including digits
        // that are already Persian. A null text throws.
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            builder.append(c >= '0' && c <= '9' ? PERSIAN_DIGITS.charAt(c - '0') : c);
        }
        return builder.toString();
    }

    /**
     * Base64 (no line breaks) of the UTF-8 text; used for the stored log entries.
     */
    public static String encode(String value) {
        // A null value throws. The output has no line breaks, so it fits one stored line or one
        // request field.
        return Base64.encodeToString(value.getBytes(UTF8), Base64.NO_WRAP);
    }

    /**
     * Same encoding for a value sent to the server (the screen size of setdeviceid).
     */
    public static String encodeValue(String value) {
        // Shares encode's format, so a change to encode also changes what the server receives.
        return encode(value);
    }
}
