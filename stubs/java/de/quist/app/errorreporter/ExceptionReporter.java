// Stand-in for android-error-reporter's ExceptionReporter: registering only logs; crashes go to the default handler.
package de.quist.app.errorreporter;

import android.content.Context;
import android.util.Log;

public class ExceptionReporter {
    public static void register(Context context) {
        Log.d("ExceptionReporter", "register " + context.getClass().getSimpleName() + " (stand-in, nothing is reported)");
    }
}
