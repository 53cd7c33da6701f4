/*
 * Turns a caught Error or Exception into a one-line "message@Class(method;line)" string and hands
 * it to writeLog, which inserts an ErrorLogItem built from the current time through
 * AdDatabaseHelper. The class also holds a blank-string test and two ways of splitting the
 * millisecond gap between two Dates.
 */
package com.dallero.sdk.storage;

import android.content.Context;

import com.dallero.sdk.util.ScreenInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {

    public static void logError(Context context, Error e) {
        String logStr;
        if (e.getStackTrace().length > 1)
            logStr = e.getMessage() + "@" + e.getStackTrace()[1].getClassName() + "(" + e.getStackTrace()[1].getMethodName() + ";" + e.getStackTrace()[1].getLineNumber() + ")" + " \n";
        else
            logStr = e.getMessage() + "@" + e.getStackTrace()[0].getClassName() + "(" + e.getStackTrace()[0].getMethodName() + ";" + e.getStackTrace()[0].getLineNumber() + ")" + " \n";

        writeLog(context, logStr);
    }

    public static void logException(Context context, Exception e) {
        String logStr;
        if (e.getStackTrace().length > 1)
            logStr = e.getMessage() + "@" + e.getStackTrace()[1].getClassName() + "(" + e.getStackTrace()[1].getMethodName() + ";" + e.getStackTrace()[1].getLineNumber() + ")" + " \n";
        else
            logStr = e.getMessage() + "@" + e.getStackTrace()[0].getClassName() + "(" + e.getStackTrace()[0].getMethodName() + ";" + e.getStackTrace()[0].getLineNumber() + ")" + " \n";

        writeLog(context, logStr);
    }

    public static void writeLog(Context context, String logStr) {

        AdDatabaseHelper adDatabaseHelper = new AdDatabaseHelper(context);

        // The timestamp uses the device's default time zone. It is encoded with ScreenInfo.encode,
        // and that result is encoded again for the message field. A new AdDatabaseHelper is
        // created on every call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDateandTime = ScreenInfo.encode(sdf.format(new Date()));
        String msg = ScreenInfo.encode(currentDateandTime);

        adDatabaseHelper.insertErrorLog(new ErrorLogItem(msg, currentDateandTime));
    }



    /**
     * Indicates whether specified {@code String} is {@code null} or empty.
     * <pre>
     * LogUtils.isBlank(null)      = true
     * LogUtils.isBlank("")        = true
     * LogUtils.isBlank("   ")     = true
     * LogUtils.isBlank("nono   ") = false
     * LogUtils.isBlank("  nono ") = false
     * </pre>
     *
     * @param str String to check. May be null.
     * @return true if specified {@code String} is {@code null} or empty.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }


    public static long[] getTimeDifference(Date start, Date finish) {
        // Each remainder feeds the next unit and leftover milliseconds are dropped: 90,061,000 ms
        // gives {1, 1, 1, 1}. If finish is before start, the parts come out zero or negative,
        // because Java division truncates toward zero.
        long diff = finish.getTime() - start.getTime();
        long differenceDates = diff / (24 * 60 * 60 * 1000);//to day
        diff %= (24 * 60 * 60 * 1000);
        long dif_hours = diff / (60 * 60 * 1000); //to hour
        diff %= (60 * 60 * 1000);
        long differenceMinute = diff / (60 * 1000);//minute
        diff %= (60 * 1000);
        long differenceSecond = diff / 1000;//sec
        return new long[]{differenceDates, dif_hours, differenceMinute, differenceSecond};
    }


    public static long getMinutesBetween(Date start, Date finish) {
        // Truncated to whole minutes, so 119,999 ms gives 1.
        long diff = finish.getTime() - start.getTime();
        return diff / (60 * 1000);//minute
    }
}
