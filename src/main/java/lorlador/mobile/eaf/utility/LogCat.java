/*
 * Forwards messages to android.util.Log at the level chosen by LogType and appends a fixed suffix
 * to every tag. The static allowLog switch silences all output.
 */
package lorlador.mobile.eaf.utility;

import android.util.Log;

public class LogCat {
    private static String postTag = " @btr";
    private static boolean allowLog = true;

    public static void log(LogType Type, String Tag, String Message) {
        log(Type, Tag, Message, null);
    }

    public static void log(LogType Type, String Tag, String Message, Throwable tr) {
        if (!allowLog)
            return;

        // Each case maps one LogType to the matching Log method; tr is null when the
        // three-argument overload is used.
        switch (Type) {
            case debug:
                Log.d(Tag + postTag, Message, tr);
                break;
            case error:
                Log.e(Tag + postTag, Message, tr);
                break;
            case information:
                Log.i(Tag + postTag, Message, tr);
                break;
            case warning:
                Log.w(Tag + postTag, Message, tr);
        }
    }

    public enum LogType {
        debug,
        information,
        error,
        warning
    }
}
