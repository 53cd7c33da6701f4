/*
 * Stores an ad SDK's local state in the SQLite database "ADWATCH": four tables hold tracked
 * package installs, cached ads, error log lines and per-ad-unit counters. Each public method opens
 * the writable database, runs one query or write and closes it again, so callers never hold a
 * handle of their own. Package rows move through flags: markInstalled or markRemoved makes a row
 * show up in findPendingPackage until markInstallSent or markRemoveSent takes it back out of that
 * query. cleanExpiredRecords later deletes rows whose removal was reported or whose age reached
 * the configured track time. onUpgrade keeps existing data by re-running the IF NOT EXISTS creates
 * and adding only absent columns.
 */
package com.dallero.sdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.ad.request.AdUnit;
import com.dallero.sdk.core.Logger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

public class AdDatabaseHelper extends SQLiteOpenHelper {


    public AdDatabaseHelper(Context context) {
        // The database name and version 16 are fixed here; SQLiteOpenHelper runs onCreate for a
        // new database and onUpgrade when the stored version is lower, so raising this number is
        // what triggers the column checks on existing installs.
        super(context, "ADWATCH", null, 16);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {


        // Every statement uses IF NOT EXISTS so onUpgrade can call this method on a database whose
        // tables already exist without losing rows. KEY_ID here is INTEGER PRIMARY KEY without
        // AUTOINCREMENT, so SQLite assigns it from the rowid when an insert omits it, as
        // insertInstalledPackage does. KEY_DATE is an INTEGER because deleteExpiredRecords
        // subtracts it in SQL.
        String CREATE_INSTALLED_PACKAGES_TABLE = "CREATE TABLE IF NOT EXISTS TABLE_PACKAGE_INSTALLED(KEY_ID  INTEGER PRIMARY KEY ,  KEY_PACKAGE_NAME TEXT ,   KEY_MULTIMEDIA_ID INTEGER,  KEY_AD_ID  INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_DATE  INTEGER ,  KEY_IS_INSTALLED  INTEGER ,  KEY_IS_INSTALL_SENT  INTEGER  ,  KEY_IS_REMOVED  INTEGER  ,  KEY_IS_REMOVE_SENT  INTEGER  ,  KEY_BID  INTEGER  ,  KEY_TOKEN TEXT , KEY_CREATED_AD TEXT ,  KEY_PRIZE_ENABLE INTEGER  ) ; ";

        db.execSQL(CREATE_INSTALLED_PACKAGES_TABLE);

        // KEY_DATE is TEXT in this table, unlike the package table, and findAdvertisementByUnitId
        // reads it back as a string.
        String CREATE_ADVERTISEMENT_TABLE = "CREATE TABLE IF NOT EXISTS TABLE_ADVERTISEMENTS ( KEY_ID INTEGER PRIMARY KEY, KEY_AD_ID INTEGER ,  KEY_AD_UNIT_ID TEXT , KEY_AD_TYPE INTEGER , KEY_AD_NAME TEXT , KEY_AD_LOGO TEXT , KEY_AD_LINK TEXT , KEY_AD_END_PIC TEXT , KEY_AD_END_WEB TEXT , KEY_SMS_TXT TEXT , KEY_AD_ACTION TEXT , KEY_AD_ACTION_TYPE INTEGER , KEY_PACKAGE_NAME TEXT , KEY_AD_FORCELINK INTEGER , KEY_AD_MULTIMEDIA_ID INTEGER , KEY_AD_ORIENTATION INTEGER , KEY_AD_START_PIC TEXT , KEY_DATE TEXT , KEY_TOKEN TEXT , KEY_BID INTEGER ) ; ";
        db.execSQL(CREATE_ADVERTISEMENT_TABLE);

        String CREATE_ERROR_LOG_TABLE = "CREATE TABLE IF NOT EXISTS TABLE_ERROR_LOGS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT, KEY_ERROR TEXT , KEY_DATE TEXT ) ;";
        db.execSQL(CREATE_ERROR_LOG_TABLE);

        // KEY_TYPE holds an AdType constant name and KEY_IS_FOR_TIME a 1 or 0 flag; findAdUnitItem
        // and updateLastTime both depend on those forms.
        String CREATE_AD_UNIT_ITEM_TABLE = "CREATE TABLE IF NOT EXISTS AD_UNIT_ITEMS ( KEY_ID INTEGER PRIMARY KEY AUTOINCREMENT , KEY_NAME TEXT , KEY_AD_UNIT_ID TEXT , KEY_TYPE TEXT , KEY_COUNT  INTEGER , KEY_IS_FOR_TIME  INTEGER , KEY_LAST_TIME TEXT ) ; ";
        db.execSQL(CREATE_AD_UNIT_ITEM_TABLE);

    }

    /**
     * Parallel to installedAlterStatements: entry i names the column that statement i adds, and
     * addMissingColumns pairs them by index, so both arrays must keep the same order and length.
     */
    private String[] installedColumnNames = {"KEY_IS_INSTALL_SENT", "KEY_IS_REMOVED", "KEY_IS_REMOVE_SENT", "KEY_BID", "KEY_CREATED_AD", "KEY_TOKEN", "KEY_AD_UNIT_ID"};


    private String[] installedAlterStatements = {
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_INSTALL_SENT INTEGER",
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_REMOVED INTEGER",
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_IS_REMOVE_SENT INTEGER",
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_BID INTEGER",
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_CREATED_AD TEXT",
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_TOKEN TEXT",
            " ALTER TABLE TABLE_PACKAGE_INSTALLED ADD COLUMN KEY_AD_UNIT_ID TEXT",
    };


    /**
     * Parallel to adAlterStatements in the same way: index i here must name the column that
     * adAlterStatements[i] adds.
     */
    private String[] adColumnNames = {"KEY_TOKEN", "KEY_AD_UNIT_ID", "KEY_SMS_TXT", "KEY_AD_ACTION"};

    private String[] adAlterStatements = {
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_TOKEN TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_AD_UNIT_ID TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_SMS_TXT TEXT",
            " ALTER TABLE TABLE_ADVERTISEMENTS ADD COLUMN KEY_AD_ACTION TEXT"
    };


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Re-running onCreate creates any table an older database lacks, and the two column passes
        // then bring existing tables up to the current layout. Nothing is dropped, so stored rows
        // survive the version change. oldVersion and newVersion are not consulted, so every
        // upgrade runs the same checks.
        onCreate(db);
        addMissingColumns(db, "TABLE_PACKAGE_INSTALLED", installedColumnNames, installedAlterStatements);
        addMissingColumns(db, "TABLE_ADVERTISEMENTS", adColumnNames, adAlterStatements);
    }


    /**
     * Writes a new row on every call; nothing checks for an existing row with the same package
     * name, so one package can end up with several rows.
     */
    public void insertInstalledPackage(PackageTableItem item) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("KEY_PACKAGE_NAME", item.packageName);
        values.put("KEY_AD_ID", item.advId);
        values.put("KEY_MULTIMEDIA_ID", item.multimediaId);
        values.put("KEY_IS_INSTALL_SENT", item.isSent);
        values.put("KEY_PRIZE_ENABLE", item.prizeEnable);
        values.put("KEY_IS_INSTALLED", item.isInstalled);
        values.put("KEY_IS_REMOVED", item.isRemoved);
        values.put("KEY_TOKEN", item.token);
        values.put("KEY_AD_UNIT_ID", item.adUnitId);
        values.put("KEY_BID", item.bid);
        values.put("KEY_IS_REMOVE_SENT", item.isRemoveSent);
        values.put("KEY_DATE", item.date);
        values.put("KEY_CREATED_AD", item.createdAt);
        db.insert("TABLE_PACKAGE_INSTALLED", null, values);
        // Closing after each write means the next method reopens through getWritableDatabase; no
        // handle is kept between calls.
        db.close();
    }


    /**
     * Returns null when no row matches. When several rows share the package name the loop rebuilds
     * item on each row, so the result is the last row the cursor yields.
     */
    public PackageTableItem findInstalledPackage(String packageName) {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_PACKAGE_NAME  =  ? ";

        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(packageName)});

        PackageTableItem item = null;
        // moveToFirst on an empty cursor just returns false; the getCount check is what keeps the
        // loop from reading a row that is not there.
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                item = new PackageTableItem();
                item.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
                item.advId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
                item.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
                item.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
                item.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
                item.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
                item.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
                item.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
                item.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
                item.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
                item.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
                // KEY_DATE is read as an int; this integer, not KEY_CREATED_AD, is what
                // deleteExpiredRecords compares against its argument.
                item.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
                item.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
                item.createdAt = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));

            } while (cursor.moveToNext());
        }
        db.close();
        return item;
    }


    /**
     * Deletes by KEY_ID, the value the read methods place in PackageTableItem.id; the int is
     * concatenated into the clause, so only a number reaches the SQL.
     */
    public void deleteInstalledPackage(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("TABLE_PACKAGE_INSTALLED", " KEY_ID  =  " + id, null);
        db.close();
    }


    /**
     * Bulk sweep used by cleanExpiredRecords when a row's creation text cannot be parsed. It
     * deletes rows not marked installed whose integer KEY_DATE lies far enough below x, plus every
     * row whose removal has already been reported.
     */
    private void deleteExpiredRecords(int x) {
        SQLiteDatabase sqLite = this.getWritableDatabase();

        String firstCondition = x + "  -  KEY_DATE  > 2  OR ";
        String secondCondition = x + "  -  KEY_DATE  > 71  OR ";
        String thirdCondition = x + "  -  KEY_DATE  > 8871  ";

        // Example: with x = 100, a row with KEY_DATE 97 and KEY_IS_INSTALLED 0 gives 100 - 97 = 3
        // > 2 and is deleted, while KEY_DATE 99 gives 1 and is kept unless its removed and
        // remove-sent flags are both 1. An installed row is never deleted by the age part,
        // whatever its KEY_DATE.
        String whereClause = "(( " + firstCondition + secondCondition + thirdCondition + ")  AND  KEY_IS_INSTALLED  =  0 )" + " OR " +
                " (KEY_IS_REMOVED = 1  AND  KEY_IS_REMOVE_SENT =  1 ) ";

        sqLite.delete("TABLE_PACKAGE_INSTALLED", whereClause, null);
        sqLite.close();
    }

    /**
     * Returns every row with KEY_IS_INSTALLED 0, that is packages recorded but not yet passed to
     * markInstalled; the result is an empty Vector, not null, when there are none.
     */
    public Vector<PackageTableItem> getUninstalledPackages() {
        Vector<PackageTableItem> res = new Vector<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE KEY_IS_INSTALLED = 0";

        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                PackageTableItem item = new PackageTableItem();
                item.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
                item.advId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
                item.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
                item.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
                item.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
                item.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
                item.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
                item.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
                item.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
                item.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
                item.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
                item.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
                item.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
                item.createdAt = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));

                res.add(item);
            } while (cursor.moveToNext());
        }
        db.close();
        return res;
    }

    /**
     * Sets the install-reported flag; once it is 1 an installed row no longer matches the first
     * branch of findPendingPackage's query.
     */
    public void markInstallSent(int packageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("KEY_IS_INSTALL_SENT", 1);
        db.update("TABLE_PACKAGE_INSTALLED", cv, " KEY_ID  =  " + packageId, null);
        db.close();
    }

    /**
     * Marks the package as removed; while KEY_IS_REMOVE_SENT is still 0 the row becomes pending in
     * findPendingPackage.
     */
    public void markRemoved(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("KEY_IS_REMOVED", 1);
        db.update("TABLE_PACKAGE_INSTALLED", cv, " KEY_ID  =  " + id, null);
        db.close();

    }

    /**
     * Marks the package as installed, which drops it from getUninstalledPackages and, while
     * KEY_IS_INSTALL_SENT is 0, makes it pending in findPendingPackage.
     */
    public void markInstalled(int packageId) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("KEY_IS_INSTALLED", 1);
        db.update("TABLE_PACKAGE_INSTALLED", cv, " KEY_ID  =  " + packageId, null);
        db.close();
    }

    /**
     * Sets the removal-reported flag; a row with both KEY_IS_REMOVED and this flag at 1 is deleted
     * by either cleanup path.
     */
    public void markRemoveSent(int id) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("KEY_IS_REMOVE_SENT", 1);
        db.update("TABLE_PACKAGE_INSTALLED", cv, " KEY_ID  =  " + id, null);
        db.close();

    }

    /**
     * Finds a row whose install or removal has been flagged but not yet reported. Returns null if
     * none; with several matches the loop keeps rebuilding item, so only the last row the cursor
     * yields is returned and the others stay pending for later calls.
     */
    public PackageTableItem findPendingPackage() {
        SQLiteDatabase db = getWritableDatabase();

        // Example: a row with installed 1 and install-sent 0 matches; after markInstallSent it
        // matches again only if it is also removed with remove-sent still 0.
        String query = "SELECT * FROM TABLE_PACKAGE_INSTALLED WHERE " +
                "(KEY_IS_INSTALLED  =  1  AND  KEY_IS_INSTALL_SENT  =  0 )" +
                " OR " +
                "(KEY_IS_REMOVED  =  1  AND  KEY_IS_REMOVE_SENT =  0 )";

        Cursor cursor = db.rawQuery(query, null);

        PackageTableItem item = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                item = new PackageTableItem();
                item.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
                item.advId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
                item.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
                item.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
                item.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
                item.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
                item.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
                item.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
                item.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
                item.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
                item.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
                item.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
                item.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
                item.createdAt = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));

            } while (cursor.moveToNext());
        }
        db.close();
        return item;
    }

    /**
     * Looks up a cached ad by its unit id; returns null when none matches and the last matching
     * row when several do, since the loop builds a fresh AdObject for each row.
     */
    public AdObject findAdvertisementByUnitId(String advUnitId) {
        String selectQuery = "SELECT * FROM TABLE_ADVERTISEMENTS WHERE KEY_AD_UNIT_ID  =  ? ";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(advUnitId)});

        AdObject item = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                item = new AdObject();
                item.setBid(cursor.getInt(cursor.getColumnIndex("KEY_BID")));
                item.setAdId(cursor.getInt(cursor.getColumnIndex("KEY_AD_ID")));
                item.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
                item.setToken(cursor.getString(cursor.getColumnIndex("KEY_TOKEN")));
                item.setAdType(cursor.getInt(cursor.getColumnIndex("KEY_AD_TYPE")));
                item.setIconUrl(cursor.getString(cursor.getColumnIndex("KEY_AD_LOGO")));
                item.setAdvName(cursor.getString(cursor.getColumnIndex("KEY_AD_NAME")));
                item.setAdvLink(cursor.getString(cursor.getColumnIndex("KEY_AD_LINK")));
                item.setAdvEndWebUrl(cursor.getString(cursor.getColumnIndex("KEY_AD_END_WEB")));
                item.setAction(cursor.getString(cursor.getColumnIndex("KEY_AD_ACTION")));
                item.setAdUnitId(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
                item.setForceLink(cursor.getInt(cursor.getColumnIndex("KEY_AD_FORCELINK")));
                item.setActionType(cursor.getInt(cursor.getColumnIndex("KEY_AD_ACTION_TYPE")));
                item.setAdvEndPicUrl(cursor.getString(cursor.getColumnIndex("KEY_AD_END_PIC")));
                item.setOrientation(cursor.getInt(cursor.getColumnIndex("KEY_AD_ORIENTATION")));
                item.setPackageName(cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME")));
                item.setStartPicUrl(cursor.getString(cursor.getColumnIndex("KEY_AD_START_PIC")));
                item.setMultimediaId(cursor.getInt(cursor.getColumnIndex("KEY_AD_MULTIMEDIA_ID")));
            } while (cursor.moveToNext());
        }
        db.close();
        return item;
    }

    /**
     * Stores an ad for later lookup by unit id. The second argument is written to KEY_DATE, which
     * findAdvertisementByUnitId hands back through setDate. No existing row for the same unit is
     * replaced, so two calls for one unit leave two rows.
     */
    public void insertAdvertisement(AdObject item, String sMsgTxt,String key) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("KEY_DATE", sMsgTxt);

        values.put("KEY_BID", item.getBid());
        values.put("KEY_AD_ID", item.getAdId());
        values.put("KEY_AD_UNIT_ID", item.getAdUnitId());
        values.put("KEY_TOKEN", item.getToken());
        values.put("KEY_AD_TYPE", item.getAdType());
        values.put("KEY_AD_LOGO", item.getIconUrl());
        values.put("KEY_AD_NAME", item.getAdvName());
        values.put("KEY_AD_LINK", item.getAdvLink());
        values.put("KEY_AD_END_WEB", item.getAdvEndWebUrl());
        values.put("KEY_AD_ACTION", item.getAction());
        values.put("KEY_AD_END_PIC", item.getAdvEndPicUrl());
        values.put("KEY_PACKAGE_NAME", item.getPackageName());
        values.put("KEY_AD_FORCELINK", item.getForceLink());
        values.put("KEY_AD_START_PIC", item.getStartPicUrl());
        values.put("KEY_AD_ACTION_TYPE", item.getActionType());
        values.put("KEY_AD_ORIENTATION", item.getOrientation());
        values.put("KEY_AD_MULTIMEDIA_ID", item.getMultimediaId());

        db.insert("TABLE_ADVERTISEMENTS", null, values);
        db.close();

    }

    /**
     * Removes every cached ad with this KEY_AD_ID, which may cover rows for several unit ids.
     */
    public void deleteAdvertisement(int adId) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("TABLE_ADVERTISEMENTS", " KEY_AD_ID  =  " + adId, null);
        db.close();
    }

    /**
     * Package-private, so only code in this package can append a log line; KEY_ID is filled by
     * AUTOINCREMENT.
     */
    void insertErrorLog(ErrorLogItem errorLog) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("KEY_ERROR", errorLog.getError());
        values.put("KEY_DATE", errorLog.getDate());

        db.insert("TABLE_ERROR_LOGS", null, values);
        db.close();
    }

    /**
     * Returns all logged errors in cursor order, or an empty Vector when the table is empty; the
     * ids set here are what deleteErrorLogs expects back as strings.
     */
    public Vector<ErrorLogItem> getErrorLogs() {
        Vector<ErrorLogItem> result = new Vector<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM TABLE_ERROR_LOGS";
        Cursor cursor = db.rawQuery(selectQuery, null);
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                ErrorLogItem item = new ErrorLogItem();
                item.setId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
                item.setError(cursor.getString(cursor.getColumnIndex("KEY_ERROR")));
                item.setDate(cursor.getString(cursor.getColumnIndex("KEY_DATE")));
                result.add(item);
            } while (cursor.moveToNext());
        }
        db.close();

        return result;
    }

    public void deleteErrorLogs(String[] ids) {

        SQLiteDatabase db = this.getWritableDatabase();
        // The placeholder list comes from an array of ids.length - 1 NUL chars, each replaced by
        // "?,", followed by a closing "?": for 3 ids that gives "?,?,?", one placeholder per bound
        // id. ids must hold at least one element, since an empty array makes new char[-1] throw
        // NegativeArraySizeException.
        db.delete("TABLE_ERROR_LOGS", "KEY_ID IN (" + new String(new char[ids.length - 1]).replace("\0", "?,") + "?)", ids);
    }

    /**
     * KEY_ID is set explicitly from getAdId rather than left to AUTOINCREMENT, so a second unit
     * with the same ad id hits the primary key and SQLiteDatabase.insert returns -1 without adding
     * a row.
     */
    public void insertAdUnitItem(AdUnit item) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("KEY_ID", item.getAdId());
        values.put("KEY_AD_UNIT_ID", item.getUnitId());
        values.put("KEY_NAME", item.getName());
        // KEY_TYPE goes in as the string form of getType(); findAdUnitItem turns it back with
        // AdType.valueOf, so this text must equal a constant name exactly or that read throws.
        values.put("KEY_TYPE", item.getType() + "");
        values.put("KEY_COUNT", item.getCount());
        // The boolean is stored as 1 or 0, the form that findAdUnitItem's == 1 check and
        // updateLastTime's WHERE clause expect.
        values.put("KEY_IS_FOR_TIME", item.isTimeSet());
        // Date and time are joined with three spaces, the same layout updateLastTime writes, so
        // KEY_LAST_TIME keeps one format.
        values.put("KEY_LAST_TIME", item.getDate() + "   " + item.getTime());
        db.insert("AD_UNIT_ITEMS", null, values);
        db.close();
    }

    /**
     * Updates by unit id rather than KEY_ID, so every row with that unit id changes; it rewrites
     * KEY_LAST_TIME but leaves KEY_COUNT alone, while updateAdUnitItem does the reverse. KEY_TYPE
     * is written with name(), matching the valueOf read in findAdUnitItem.
     */
    public void updateAdUnitItemState(String date, String AdUnitName, AdType adUnitType, String adUnitId, boolean conditionType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("KEY_LAST_TIME", date);
        cv.put("KEY_NAME", AdUnitName);
        cv.put("KEY_TYPE", adUnitType.name());
        cv.put("KEY_IS_FOR_TIME", conditionType);

        db.update("AD_UNIT_ITEMS", cv, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(adUnitId)});
        db.close();
    }

    /**
     * Matches rows the same way as updateAdUnitItemState but writes KEY_COUNT in place of
     * KEY_LAST_TIME. A unit id with no row updates nothing and inserts nothing, so
     * insertAdUnitItem must have run first.
     */
    public void updateAdUnitItem(int count, String AdUnitName, AdType adUnitType, String adUnitId, boolean conditionType) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("KEY_COUNT", count);
        cv.put("KEY_NAME", AdUnitName);
        cv.put("KEY_TYPE", adUnitType.name());
        cv.put("KEY_IS_FOR_TIME", conditionType);
        db.update("AD_UNIT_ITEMS", cv, " KEY_AD_UNIT_ID  = ? ", new String[]{String.valueOf(adUnitId)});
        db.close();
    }

    /**
     * Rebuilds an AdUnit from the stored row or returns null when the unit id is unknown; with
     * duplicate unit ids the last row wins. The whole KEY_LAST_TIME text, date and time together,
     * goes into setDate.
     */
    public AdUnit findAdUnitItem(String adUnitId) {
        String selectQuery = "SELECT * FROM AD_UNIT_ITEMS  WHERE KEY_AD_UNIT_ID = ? ;";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(adUnitId)});
        AdUnit item = null;
        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                item = new AdUnit();
                item.setAdId(cursor.getInt(cursor.getColumnIndex("KEY_ID")));
                item.setUnitId(cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID")));
                item.setName(cursor.getString(cursor.getColumnIndex("KEY_NAME")));
                // Enum.valueOf throws IllegalArgumentException for text that is not an AdType
                // constant name and NullPointerException when KEY_TYPE is null.
                item.setType(AdType.valueOf(cursor.getString(cursor.getColumnIndex("KEY_TYPE"))));
                item.setTimeSet((cursor.getInt(cursor.getColumnIndex("KEY_IS_FOR_TIME")) == 1));
                item.setCount(cursor.getInt(cursor.getColumnIndex("KEY_COUNT")));
                item.setDate(cursor.getString(cursor.getColumnIndex("KEY_LAST_TIME")));
            } while (cursor.moveToNext());
        }
        db.close();
        return item;
    }

    /**
     * Stamps the current request date and time from SdkConfig onto every unit flagged
     * KEY_IS_FOR_TIME = 1, in the same three-space layout insertAdUnitItem uses; units with the
     * flag at 0 keep their old value.
     */
    public void updateLastTime(Context mContext) {
        String currentDate = SdkConfig.getRequestDate(mContext);

        String currentTime = SdkConfig.getRequestTime(mContext);
        String tt = currentDate + "   " + currentTime;
        Logger.logAlways("new time and date [" + tt + "]", 2);

        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("KEY_LAST_TIME", currentDate);

        db.execSQL("update AD_UNIT_ITEMS  set KEY_LAST_TIME = ? WHERE KEY_IS_FOR_TIME = 1 ;", new Object[]{tt});
        db.close();

    }

    /**
     * Reads every package row through the caller's open handle and leaves it open, because
     * cleanExpiredRecords goes on using it. Loading all rows into a Vector first lets the caller
     * delete rows while it iterates without a live cursor underneath.
     */
    private Vector<PackageTableItem> readInstalledPackages(SQLiteDatabase db) {
        Vector<PackageTableItem> res = new Vector<>();
        String selectQuery = "SELECT * FROM TABLE_PACKAGE_INSTALLED";
        Cursor cursor = db.rawQuery(selectQuery, null);

        cursor.moveToFirst();
        if (cursor.getCount() > 0) {
            do {
                PackageTableItem item = new PackageTableItem();
                item.id = cursor.getInt(cursor.getColumnIndex("KEY_ID"));
                item.advId = cursor.getInt(cursor.getColumnIndex("KEY_AD_ID"));
                item.prizeEnable = cursor.getInt(cursor.getColumnIndex("KEY_PRIZE_ENABLE"));
                item.multimediaId = cursor.getInt(cursor.getColumnIndex("KEY_MULTIMEDIA_ID"));
                item.token = cursor.getString(cursor.getColumnIndex("KEY_TOKEN"));
                item.packageName = cursor.getString(cursor.getColumnIndex("KEY_PACKAGE_NAME"));
                item.isSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALL_SENT"));
                item.adUnitId = cursor.getString(cursor.getColumnIndex("KEY_AD_UNIT_ID"));
                item.isRemoved = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVED"));
                item.isRemoveSent = cursor.getInt(cursor.getColumnIndex("KEY_IS_REMOVE_SENT"));
                item.bid = cursor.getInt(cursor.getColumnIndex("KEY_BID"));
                item.date = cursor.getInt(cursor.getColumnIndex("KEY_DATE"));
                item.isInstalled = cursor.getInt(cursor.getColumnIndex("KEY_IS_INSTALLED"));
                item.createdAt = cursor.getString(cursor.getColumnIndex("KEY_CREATED_AD"));
                res.add(item);
            } while (cursor.moveToNext());
        }
        return res;
    }


    /**
     * Goes row by row: rows whose removal has been reported are deleted outright, and other rows
     * are deleted once the gap between KEY_CREATED_AD and now reaches SdkConfig's track time. When
     * a creation stamp is null or does not fit the pattern, deleteExpiredRecords takes over and
     * sweeps by the integer KEY_DATE against x instead.
     */
    public void cleanExpiredRecords(Context mContext, int x) {
        SQLiteDatabase db = this.getWritableDatabase();
        Vector<PackageTableItem> packages = readInstalledPackages(db);
        for (final PackageTableItem item : packages) {
            String whereClause = "KEY_ID =  " + item.id;
            if ((item.isRemoved == 1) && (item.isRemoveSent == 1)) {
                db.delete("TABLE_PACKAGE_INSTALLED", whereClause, null);
            } else {
                // This pattern must match the format stored in KEY_CREATED_AD, or every parse
                // falls through to the fallback sweep.
                final SimpleDateFormat sdf = new SimpleDateFormat("dd/M/yyyy HH:mm:ss");
                // The current time goes through the same format and parse so both dates share the
                // same precision before being compared.
                final String currentTime = sdf.format(new Date());
                final String savedTime = item.createdAt;
                try {
                    final Date createdAd = sdf.parse(savedTime);
                    final Date currentDate = sdf.parse(currentTime);
                    // Only element 1 of the array from LogUtils.getTimeDifference is compared. A
                    // row survives while that value is below the track time: 3 against a track
                    // time of 5 keeps it, while 5 deletes it.
                    long differneceDate = LogUtils.getTimeDifference(createdAd, currentDate)[1];
                    int trackTime = SdkConfig.getTrackTime(mContext);
                    if (differneceDate < trackTime) {
                        continue;
                    }
                    db.delete("TABLE_PACKAGE_INSTALLED", whereClause, null);
                } catch (final ParseException | NullPointerException e) {
                    // A null createdAt reaches this branch as a NullPointerException from parse,
                    // so rows saved without a creation stamp are handled only by the sweep.
                    LogUtils.logException(mContext, e);
                    // deleteExpiredRecords opens and closes its own handle while this loop still
                    // uses db, so db is fetched again afterward; it may run once per failing row.
                    deleteExpiredRecords(x);
                    db = this.getWritableDatabase();
                }
            }
        }
        db.close();
    }

    private void addMissingColumns(SQLiteDatabase db, String tableName, String[] columnNames, String[] alterTableStatement) {
        String selectQuery = "PRAGMA table_info(" + tableName + ")";
        Cursor cursor = db.rawQuery(selectQuery, null);

        for (int i = 0; i < columnNames.length; i++) {

            // record selection
            cursor.moveToFirst();
            // Reset for each wanted column; the same cursor is rewound with moveToFirst on every
            // pass.
            int colConditionNegativeResult = 0;
            do {
                int index = cursor.getColumnIndex("name");
                if (index == -1 || !cursor.getString(index).equals(columnNames[i])) {
                    colConditionNegativeResult++;
                }

            } while (cursor.moveToNext());

            //condition to check the database columns with specified array

            if (colConditionNegativeResult == cursor.getCount()) {
                // Pairs by index, so statement i must add exactly columnNames[i]; the cursor is
                // not re-read after an ALTER, which is enough because each name is checked only
                // once.
                db.execSQL(alterTableStatement[i]);

            }

        }
        cursor.close();
    }

}
