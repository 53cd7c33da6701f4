/*
 * Writes error messages, with an optional Throwable, to the Android log under one fixed tag, but
 * only while the static enabled switch is on.
 */
package lorlador.mobile.dani.simplecropview.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "SimpleCropView";

    /**
     * Off by default, so each call returns before logging until some code sets this public flag to
     * true.
     */
    public static boolean enabled = false;

    public static void e(String msg) {
        if (!enabled) {
            return;
        }
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        if (!enabled) {
            return;
        }

        Log.e(TAG, msg, tr);
    }
}
