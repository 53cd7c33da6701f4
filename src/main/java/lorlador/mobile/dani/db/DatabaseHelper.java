/*
 * Database helper that creates the app database and upgrades it by running SQL script files
 * bundled under the assets' databases folder. onUpgrade picks scripts by the old version and then
 * hands over to the base class. checkDatabaseVersion runs a script templated with the store name.
 * Script failures are printed and swallowed rather than thrown.
 */
package lorlador.mobile.dani.db;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;

import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.dani.utils.Tools;

public class DatabaseHelper extends lorlador.mobile.eaf.db.DatabaseHelper {

    public DatabaseHelper(Context context, String dbName) throws PackageManager.NameNotFoundException {
        // The database name is fixed and the version passed on is the installed app's versionCode;
        // looking up the package info can throw NameNotFoundException.
        super(context, "lorlador.mobile.dani", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
    }

    public DatabaseHelper(Context context) {
        super(context);
    }

    private void runScript(SQLiteDatabase db, String sqlFileName) {
        try {
            // A missing asset or failing script is only printed, so one bad script does not stop
            // the scripts after it.
            executeScript(db, context.getAssets().open("databases/" + sqlFileName));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void checkDatabaseVersion() {
        SQLiteDatabase db = getWritableDatabase();

        try {
            String script = Tools.loadStringFromAsset(context, "databases/dani_1.0.1.sc");
            // String.format fills the script's format specifiers with Config.storeName, so any
            // literal percent sign in the script must be written as %%.
            db.execSQL(String.format(script, Config.storeName));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void createDataBase() {
        super.createDataBase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        super.onCreate(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            //Run 1_1_0 updates if last version is less than 20
            if (oldVersion < 20) {
                runScript(db, "dani_1.1.0.sc");
            }
            // The checks are cumulative: old version 19 runs both scripts, 20 or 21 runs only
            // dani_1.2.0.sc, and 22 or higher runs neither.
            if (oldVersion < 22) {
                runScript(db, "dani_1.2.0.sc");
            }

            //super is called after the scripts execution
            super.onUpgrade(db, oldVersion, newVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
