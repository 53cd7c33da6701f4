/*
 * Application-wide constants and shared static state (request timeout, font path, preference and
 * broadcast keys, a mute flag and a lazily built theme), plus helpers for files on external
 * storage. The theme is a single shared instance that getAppTheme creates on first use and
 * setAppTheme replaces. The two directory helpers build the same per-app folder under external
 * storage, then a hidden subfolder inside it, creating each level before returning the path.
 */
package lorlador.mobile.dani;

import android.content.Context;
import android.os.Environment;

import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.eaf.utility.FileManager;

import java.io.File;

public class Global {
    public static final int REQUEST_TIMEOUT = 10000;

    public static String appFont = "fonts/mahboubeh_mehravar.ttf";
    private static AppTheme appTheme;

    public static final String databaseName = "lorlador.mobile.dani";
    public static String[] PanelPhoneList = new String[]{"9800000000000000"};
    public static final String KETABKHAN_SLIDES_JSON = "ketabkhan_slides";

    public static final String MESSAGE_RECEIVED = "message.received";
    public static final String NOTIFICATION_RECEIVED = "notification.received";
    public static final String APP_BACKGROUND = "app_background";
    public static final String APP_BRIGHTNESS = "app_brightness";
    public static final String SMS_NUMBERS = "sms_number";

    public static final String NOTIFICATION_SERVICE_RETRY = "notification_retry";
    public static final String NOTIFICATION_INSTANCE_RUN = "instance_run";

    public static boolean mute = false;

    /**
     * Deletes depth-first so each directory is empty before its own delete; the first child that
     * fails aborts with false, leaving the already deleted children gone.
     */
    public static boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            // list() may return null, in which case no children are visited and only dir.delete()
            // is tried.
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Lazily creates a default theme; after setAppTheme(null) the next call builds a fresh
     * default.
     */
    public static AppTheme getAppTheme() {
        if (appTheme == null)
            appTheme = new AppTheme();
        return appTheme;
    }

    public static void setAppTheme(AppTheme appTheme) {
        Global.appTheme = appTheme;
    }

    /**
     * Returns the external-storage path ending in "/.books"; any exception gives an empty string
     * instead.
     */
    public static String getBooksDirectory(Context context) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(path);
            path += "/.books";
            FileManager.createDirectory(path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same steps as getBooksDirectory but ends in "/.cache".
     */
    public static String getCacheDirectory(Context context) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.en_app_name);
            FileManager.createDirectory(path);
            path += "/.cache";
            FileManager.createDirectory(path);
            return path;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
