/*
 * Keeps one app-wide override locale and applies it to resources. setLocale stores it and makes it
 * the JVM default, then one of two updateConfig overloads pushes it into a configuration, chosen
 * by platform level. On API 17 and later it goes onto a ContextThemeWrapper; below that it goes
 * into the application's base resources, so each device uses exactly one path.
 */
package lorlador.mobile.dani.utils;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.view.ContextThemeWrapper;

import java.util.Locale;

public class LocaleUtils {

    private static Locale sLocale;


    /**
     * Passing null clears the override and makes both updateConfig calls do nothing, but the
     * previous default locale stays in place.
     */
    public static void setLocale(Locale locale) {
        sLocale = locale;
        if (sLocale != null) {
            Locale.setDefault(sLocale);
        }
    }

    public static void updateConfig(ContextThemeWrapper wrapper) {
        if (sLocale != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Configuration configuration = new Configuration();
            configuration.setLocale(sLocale);
            // The platform accepts applyOverrideConfiguration only before the wrapper's resources
            // are first used, so this must run before that point.
            wrapper.applyOverrideConfiguration(configuration);
        }
    }

    public static void updateConfig(Application app, Configuration configuration) {
        if (sLocale != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Work on a copy of the given configuration
            Configuration config = new Configuration(configuration);
            // Below JB-MR1 the deprecated config.locale field has to be used
            config.locale = sLocale;
            Resources res = app.getBaseContext().getResources();
            res.updateConfiguration(config, res.getDisplayMetrics());
        }
    }
}
