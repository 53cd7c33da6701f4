/*
 * Stores key/value settings in the systemSetting table (id, key, value) of the default database
 * and offers a shared instance. Lookups by key go through getRow and readInfo. getAll runs the
 * inherited getAllRows, which fills plist through processRow, then copies the list into a map and
 * replaces plist so the next call starts empty. addUpdate inserts or updates by key, and
 * updateInfoFromJSON applies each entry of a JSON payload's Result array through it. The constants
 * name the keys callers use.
 */
package lorlador.mobile.eaf.db.setting;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.eaf.db.Controller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemSettingController extends Controller {
	private final String TABLE_NAME = "systemSetting";

	private final String KEY_ID = "id";
	private final String KEY_KEY = "key";
	private final String KEY_VALUE = "value";

	/**
	 * Scratch list filled row by row during getAll; getAll replaces it after each use.
	 */
	private List<SystemSettingInfo> plist = new ArrayList<SystemSettingInfo>();
	/**
	 * Held statically, so it keeps the Context it was created with until getInstance replaces it.
	 */
	private static SystemSettingController systemSettingController;
	
	/**
	 * Values are stored as-is in the key column, so a misspelled key becomes a separate setting.
	 */
	public static final String SKEY_MAX_UPLOAD_PICTURE = "MAX_UPLOAD_PICTURE";
	public static final String SKEY_MAX_UPLOAD_MUSIC = "MAX_UPLOAD_MUSIC";
	public static final String SKEY_MAX_UPLOAD_VIDEO = "MAX_UPLOAD_VIDEO";

	public static final String SKEY_PACKAGE_ID = "PACKAGE_ID";
	public static final String SKEY_DEFAULT_PROFILE = "DEFAULT_PROFILE";
	public static final String SKEY_DEFAULT_CLUB = "DEFAULT_CLUB";
	public static final String SKEY_DEFAULT_NOTIC_PROFILE = "DEFAULT_NOTIC_PROFILE";

	public static final String SKEY_CLUB_IS_USERBASE = "CLUB_IS_USERBASE";
	public static final String SKEY_DEFAULT_REGISTER_TYPE = "DEFAULT_REGISTER_TYPE";
	public static final String SKEY_DEFAULT_REGISTER_METHOD = "DEFAULT_REGISTER_METHOD";
	public static final String SKEY_HAS_REGISTERCODE = "HAS_REGISTERCODE";

	public static final String SKEY_ALLOW_MAP_REFRESH = "ALLOW_MAP_REFRESH";
	public static final String SKEY_HAS_MAP = "HAS_MAP";
	public static final String SKEY_LOGIN_WITHOUT_PATTERN = "LOGIN_WITHOUT_PATTERN";
	public static final String SKEY_DEFAULT_PLACE = "DEFAULT_PLACE";
	public static final String SKEY_DEFAULT_COMMUNITY = "DEFAULT_COMMUNITY";

	public static final String SKEY_IS_MUTE = "IS_MUTE";
	public static final String SKEY_CAN_PRIVATE_CHAT = "CAN_PRIVATE_CHAT";
	/**
	 * The constant name and the stored string differ: SKEY_CHANGE_PATTERN stores
	 * "CAN_CHANGE_PATTERN", and the two store constants below do the same.
	 */
	public static final String SKEY_CHANGE_PATTERN = "CAN_CHANGE_PATTERN";
	public static final String SKEY_SHOW_SELECT_DEFAULT_PROFILES = "SHOW_SELECT_DEFAULT_PROFILES";
	public static final String SKEY_CHANGE_DEFAULT_STORE = "CAN_CHANGE_DEFAULT_STORE";
	public static final String SKEY_CHANGE_DEFAULT_PROFILE = "CAN_CHANGE_DEFAULT_PROFILE";

  public static final String SKEY_MAP_USE_ONLINE = "MAP_USE_ONLINE";
  public static final String SKEY_MAP_USE_OFFLINE = "MAP_USE_OFFLINE";

	public static final String SKEY_DEFAULT_PAGEGROUPID = "DEFAULT_PAGEGROUPID";

	public static final String SKEY_DEFAULT_FILTER_MESSAGE = "DEFAULT_FILTER_MESSAGE";
	public static final String SKEY_DEFAULT_STORE = "DEFAULT_STORE";

	public static final String SKEY_ALLOW_UPDATE_USERID_IN_MESSAGEING_MESSAGE = "ALLOW_UPDATE_USERID_IN_MESSAGEING_MESSAGE";

	public static final String SKEY_CURRENT_CITY = "CURRENT_CITY";

	public static final String IN_APP_BILLING_API_VERSION = "IN_APP_BILLING_API_VERSION";
	public static final String IN_APP_BILLING_ITEM_TYPE = "IN_APP_BILLING_ITEM_TYPE";

	public static final String LEADERBOARD_CAPTURE = "LEADERBOARD_CAPTURE";
	public static final String LEADERBOARD_BUY = "LEADERBOARD_BUY";
	public static final String LEADERBOARD_SCAN = "LEADERBOARD_SCAN";
	public static final String LEADERBOARD_CHECKIN = "LEADERBOARD_CHECKIN";

	public static final String SKEY_CONTACTLIST_SYNCED = "CONTACTLIST_SYNCED";

	public static final String SKEY_APP_DOWNLOAD_LINK = "APP_DOWNLOAD_LINK";
	public static final String SKEY_Separation_POST_NOTICE = "Separation_POST_NOTICE";

	

	public static SystemSettingController getInstance(Context context) {
		return getInstance(context, false);
	}

	/**
	 * With overrideOldInstance true, a new controller is always built and replaces the shared one;
	 * otherwise the first one created is reused.
	 */
	public static SystemSettingController getInstance(Context context, boolean overrideOldInstance) {
		if (systemSettingController != null && !overrideOldInstance)
			return systemSettingController;
		else {
			systemSettingController = new SystemSettingController(context);
			return systemSettingController;
		}
	}

	public SystemSettingController(Context context) {
		super(context);
	}

	/**
	 * Reads by position 0, 1, 2, matching the getColumns order id, key, value; with the SELECT *
	 * in getSelectQuery this depends on the table's own column order being the same.
	 */
	protected SystemSettingInfo readInfo(Cursor cursor) {
		SystemSettingInfo systemSettingInfo = new SystemSettingInfo();
		systemSettingInfo.setId(cursor.getLong(0));
		systemSettingInfo.setKey(cursor.getString(1));
		systemSettingInfo.setValue(cursor.getString(2));
		return systemSettingInfo;
	}

	@Override
	protected String getSelectQuery() {
		return "SELECT  * FROM " + TABLE_NAME;
	}

	@Override
	protected void processRow(Cursor row) {
		plist.add(readInfo(row));
	}

	@Override
	protected String[] getColumns() {
		return new String[] { KEY_ID, KEY_KEY, KEY_VALUE };
	}

	@Override
	protected Object parseRow(Cursor cursor) {
		return readInfo(cursor);
	}

	/**
	 * Returns null when no row has this key; if several rows share the key, only the first one
	 * found is returned.
	 */
	public SystemSettingInfo get(String key) {
		SystemSettingInfo node = null;
		Object temp = getRow(TABLE_NAME, KEY_KEY + "= ?", new String[] { key });
		if (temp != null)
			return (SystemSettingInfo) temp;
		return node;
	}

	public HashMap<String, String> getAll() {
		getAllRows();
		// If two rows share a key, the one later in plist overwrites the earlier in the map.
		HashMap<String, String> settings = new HashMap<String, String>(plist.size());
		for (int i = 0; i < plist.size(); i++) {
			SystemSettingInfo setting = plist.get(i);
			settings.put(setting.getKey(), setting.getValue());
		}
		// Without this, the rows read here would still be in plist and would be added again on the
		// next getAll.
		plist = new ArrayList<SystemSettingInfo>();
		return settings;

	}

	/**
	 * Parses a whole row just to test whether it exists.
	 */
	public boolean hasKey(String key) {
		return getRow(TABLE_NAME, KEY_KEY + "= ?", new String[] { key }) != null;
	}

	/**
	 * Returns the new row id on insert, but -1 both when the key existed and was updated and when
	 * the insert fails, so -1 alone does not tell which happened. The check and the write each
	 * open the database separately.
	 */
	public long addUpdate(String key, String value) {
		if (!hasKey(key)) {
			ContentValues values = new ContentValues();
			values.put(KEY_KEY, key);
			values.put(KEY_VALUE, value);
			return insertRow(TABLE_NAME, values);
		} else {
			update(key, value);
			return -1;
		}
	}

	/**
	 * Changes every row with this key; if there is none, nothing is written and no row is created.
	 */
	public void update(String key, String value) {
		ContentValues values = new ContentValues();
		values.put(KEY_VALUE, value);
		updateRow(TABLE_NAME, KEY_KEY + "= ?", new String[] { key }, values);
	}

	/**
	 * The Result member is read as a string and parsed again as a JSON array, and each element's
	 * text goes to the SystemSettingInfo JSON constructor. A JSONException stops processing, and
	 * entries already passed to addUpdate stay written.
	 */
	public void updateInfoFromJSON(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);

			JSONArray jsonArray = new JSONArray(json.getString("Result"));
			for (int i = 0; i < jsonArray.length(); i++) {
				SystemSettingInfo config = new SystemSettingInfo(jsonArray.getString(i));
				addUpdate(config.getKey(), config.getValue());

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
