/*
 * Converts dp and sp values to pixels using the display metrics of the given Resources.
 */
package com.dallero.sdk.view.web;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class DimensionUtils {

    public static float dpToPx(Resources resources, float dp) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The added 0.5 makes a caller's later int cast round to the nearest pixel.
        return dp * metrics.density + 0.5f;
    }

    public static float spToPx(Resources resources, float spUnit) {
        return spUnit * resources.getDisplayMetrics().scaledDensity;
    }


}
