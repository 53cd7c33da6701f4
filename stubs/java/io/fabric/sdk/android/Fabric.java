// Stand-in for Fabric (io.fabric.sdk.android): starting kits only logs their names.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    /**
     * Returns nothing, unlike Fabric.with, which returns the Fabric instance.
     */
    public static void with(Context context, Object... kits) {
        for (Object kit : kits)
            Log.d("Fabric", "kit " + kit.getClass().getSimpleName() + " not started (stand-in)");
    }
}
