/*
 * Reads and writes int and string values in the app's default shared preferences through one
 * editor created per instance. Each save commits synchronously, and missing keys read as 0 or as
 * an empty string.
 */
package lorlador.mobile.dani.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MySharedPreferences {

    public SharedPreferences sharedPreferences;
    public SharedPreferences.Editor editor;

    public MySharedPreferences(Context context) {
        // The application context is used, so the instance holds no reference to the caller's
        // Activity.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        editor = sharedPreferences.edit();
    }

    public int getFromIntegerPreferences(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public String getFromPreferences(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void saveToPreferences(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void saveToPreferences(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

}
