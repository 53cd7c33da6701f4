package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlador.mobile.dani.db.DatabaseHelper;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

/**
 * The app database AppController copies from the assets: its settings table, and the upgrade
 * scripts run on an older database version.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsDbTest {

    @Test
    public void shippedSettingsAddUpdateAndJson() {
        SystemSettingController settings = SystemSettingController.getInstance(RuntimeEnvironment.getApplication(), true);
        HashMap<String, String> all = settings.getAll();
        assertEquals("0", all.get("CLUB_IS_USERBASE"));
        assertEquals("1", all.get("OFFLINE_BOOK_COUNT"));
        assertEquals("0", all.get("SWITCH_USER"));
        assertEquals("bazaar", all.get("STORE_NAME"));

        assertEquals(-1, settings.addUpdate("SWITCH_USER", "1"));
        assertTrue(settings.addUpdate("NEW_KEY", "v") > 0);
        settings.updateInfoFromJSON("{\"Result\":\"[{\\\"key\\\":\\\"OFFLINE_BOOK_COUNT\\\",\\\"value\\\":\\\"5\\\"},{\\\"key\\\":\\\"FROM_SERVER\\\",\\\"value\\\":\\\"x\\\"}]\"}");
        all = settings.getAll();
        assertEquals("1", all.get("SWITCH_USER"));
        assertEquals("v", all.get("NEW_KEY"));
        assertEquals("5", all.get("OFFLINE_BOOK_COUNT"));
        assertEquals("x", all.get("FROM_SERVER"));
    }

    @Test
    public void upgradeScriptsAddTheirTablesToAnOldDatabase() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String path = context.getDatabasePath("lorlador.mobile.dani").getPath();
        SQLiteDatabase old = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE);
        old.execSQL("DROP TABLE readPagesTimeStack");
        old.execSQL("DROP TABLE chatMessage");
        old.setVersion(19);
        old.close();

        DatabaseHelper helper = new DatabaseHelper(context, Global.databaseName);
        helper.checkDatabaseVersion();
        SQLiteDatabase db = helper.getReadableDatabase();
        assertEquals(22, db.getVersion());
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('readPagesTimeStack', 'chatMessage')", null);
        assertEquals(2, c.getCount());
        c.close();
        assertFalse(db.rawQuery("SELECT * FROM systemSetting WHERE key = 'CLUB_IS_USERBASE'", null).getCount() == 0);
        helper.close();
    }
}
