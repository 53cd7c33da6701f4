/*
 * Stateless static helpers for parsing text, formatting text, screen measurements, device details
 * and file logging.
 */
package lorlador.mobile.eaf.utility;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the app, the framework and the server-API client.
 */
public class Utils {

    public static boolean IsNullOrEmpty(String text) {
        // Blank text and the literal text "null" count as empty, as does a null reference.
        return text == null || text.trim().length() == 0 || text.equals("null");
    }

    public static int dpToPX(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int toInt32(String text) {
        return toInt32(text, 0);
    }

    public static int toInt32(String text, int defaultValue) {
        try {
            // Null, blank or non-numeric text gives the default, because any exception is caught;
            // surrounding spaces are allowed.
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return defaultValue;
        }
    }

    public static boolean toBoolean(String text) {
        // Only "1" or "true" in any letter case count as true, after trimming; anything else,
        // including null, is false.
        return text != null && (text.trim().equals("1") || text.trim().equalsIgnoreCase("true"));
    }

    /**
     * Lower-case hex of the MD5 of the UTF-8 text, 32 characters long.
     */
    public static String toMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            // Signum 1 makes the digest a positive number, and %032x pads with leading zeros so
            // the hash keeps 32 digits.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return null;
        }
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * percent of the screen's width, in pixels.
     */
    public static int getWidthPercent(Context context, int percent) {
        // Integer division truncates the result. For example, 1080 × 33 / 100 = 356.
        return getWidth(context) * percent / 100;
    }

    public static String getDeviceInfo(Context context, WindowManager windowManager) {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        JSONObject info = new JSONObject();
        try {
            info.put("model", Build.MODEL);
            info.put("manufacturer", Build.MANUFACTURER);
            info.put("os_version", Build.VERSION.RELEASE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("width", metrics.widthPixels);
            info.put("height", metrics.heightPixels);
            info.put("density", metrics.densityDpi);
            info.put("package", context.getPackageName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info.toString();
    }

    public static String getIMEI(Context context) {
        try {
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // Gives "unknown" for a null or empty id, and for any exception thrown while reading
            // it.
            return IsNullOrEmpty(imei) ? "unknown" : imei;
        } catch (Exception e) {
            return "unknown";
        }
    }

    /**
     * Arabic yeh and kaf, as some servers send them, become the Persian letters.
     */
    public static String currectFarsiText(String text) {
        return text == null ? null : text.replace('\u064A', '\u06CC').replace('\u0643', '\u06A9');
    }

    public static void logToFileAppend(String text) {
        try {
            // The file is opened in append mode in the temporary directory, so each call adds one
            // line.
            FileWriter writer = new FileWriter(new File(System.getProperty("java.io.tmpdir"), "eaf_log.txt"), true);
            writer.write(text + "\n");
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The last path segment of a url, without its query.
     */
    public static String getFilenameFromUrl(String url) {
        if (url == null)
            return "";
        // The query is cut off before searching for the slash. For example, "a/b/c.png?x=1" gives
        // "c.png", and a url with no slash is returned whole.
        int query = url.indexOf('?');
        if (query >= 0)
            url = url.substring(0, query);
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public static String getCurrentDateAsString() {
        // Locale.US keeps the digits ASCII whatever the device locale.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new java.util.Date());
    }
}
