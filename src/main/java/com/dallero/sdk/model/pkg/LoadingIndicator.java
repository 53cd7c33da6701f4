package com.dallero.sdk.model.pkg;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

/**
 * Short "loading" notice shown when an SDK request starts; it goes away by itself. Requests made
 * without an Activity (statistics in the background) show nothing.
 */
public class LoadingIndicator {

    public static void show(Context context) {
        // Finishing activities and non-Activity contexts get no toast, so background requests stay
        // silent.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            Toast.makeText(context, "در حال بارگذاری…", Toast.LENGTH_SHORT).show();
        }
    }
}
