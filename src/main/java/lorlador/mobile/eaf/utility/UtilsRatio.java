/*
 * Scales layout sizes designed for a 320×480 screen to the device dimensions reported by Utils.
 */
package lorlador.mobile.eaf.utility;

import android.content.Context;

public class UtilsRatio {

    public static int getCurrentHeight(int Base480Height, final Context context) {
        float defaultHeight = 480;
        float priortyHeight = (float) Utils.getHeight(context) / defaultHeight;

        float ratio = priortyHeight;
        // A screen height of 960 gives a ratio of 2.0, so 100 becomes 200; the int cast truncates
        // any fraction.
        return (int) (Base480Height * ratio);
    }

    public static int getCurrentWidth(int Base320Width, final Context context) {
        float defaultWidth = 320;
        float priortyWidth = (float) Utils.getWidth(context) / defaultWidth;
        float ratio = priortyWidth;

        return (int) (Base320Width * ratio);
    }
}
