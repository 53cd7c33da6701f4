/*
 * Static, mutable size values and a converter that scales a size by display density.
 */
package com.dallero.sdk.view.web;

import android.content.Context;
import android.content.res.Resources;

public class LayoutSizes {

    public static int paddingSmall = 5;
    public static int paddingTiny = 4;
    public static int paddingLarge = 30;
    public static int toolbarHeight = 56;
    public static int marginTiny = 4;
    public static int marginSmall = 4;
    public static int marginLarge = 30;
    public static int bannerHeight = 50;
    public static int borderWidth = 3;

    public static int dpToPx(Context context, int size) {
        Resources r = context.getResources();
        // Truncates rather than rounds, unlike DimensionUtils.dpToPx: 5 at density 1.5 gives 7.
        return (int) (size * r.getDisplayMetrics().density);
    }

}
