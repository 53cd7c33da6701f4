package lorlador.mobile.dani.networking;

import android.app.Activity;
import android.content.Context;

import lorlador.mobile.dani.enums.EnumStoreName;

/**
 * The app's store flavour, its carrier-billing product and the server's base url.
 */
public class Config {
    public static String baseUrl = lorlador.mobile.erunapi.Config.DomainUrl;
    /**
     * The store this build is published in, an EnumStoreName value (DANI sells coin packs by link); DORSAPAYMENT is the carrier build.
     */
    public static String storeName = "DANI";
    public static String dorsaAppCode = "dani";
    public static String dorsaProductCode = "dani_subscription";
    public static String dorsaSKU = "dani_monthly";

    public static String getCompleteUrl(String path) {
        return lorlador.mobile.erunapi.Config.getDomainUrl(path);
    }

    /**
     * Compares with storeName on each call, so it follows any later change to storeName.
     */
    public static boolean isDornaStore() {
        return EnumStoreName.DORNA.getValue().equals(storeName);
    }

    public static String getStoreName(Context context) {
        return storeName;
    }

    public static String getAppVersionName(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            // Any failure, such as an unknown package, gives an empty name instead of an
            // exception.
            return "";
        }
    }
}
