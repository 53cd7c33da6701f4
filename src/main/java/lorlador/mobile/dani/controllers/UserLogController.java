/*
 * Records timestamped key/value log entries per user in the "userLog" table and runs report
 * queries over them. getInstance hands out one cached instance, so its plist field is shared.
 * processRow appends rows to plist, and each query method returns that list and swaps in an empty
 * one. Calls on the shared instance therefore must not overlap. Rows map to UserLogInfo by
 * position, so each query keeps the six table columns first and in the order getColumns gives.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.authentication.UserLogInfo;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.eaf.db.Controller;

import java.util.ArrayList;
import java.util.List;

public class UserLogController extends Controller {

    private final String TABLE_NAME = "userLog";
    private final String KEY_ID = "id";
    private final String KEY_LOGKEY = "logKey";
    private final String KEY_LOGVALUE = "logValue";
    private final String KEY_LOGDESCRIPTION = "logDescription";
    private final String KEY_LOGDATETIME = "logDatetime";
    private final String KEY_USERID = "userId";
    private List<UserLogInfo> plist;
    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static UserLogController userLogController;

    public static UserLogController getInstance(Context context) {
        if (userLogController == null)
            userLogController = new UserLogController(context);
        return userLogController;
    }

    public UserLogController(Context context) {
        super(context);
        plist = new ArrayList<>();
    }

    /**
     * Reads positions 0 to 5. The id is parsed from text, so a null id throws.
     */
    protected UserLogInfo readUserLogInfo(Cursor cursor) {
        UserLogInfo infoList = new UserLogInfo();
        infoList.setId(Integer.parseInt(cursor.getString(0)));
        infoList.setLogKey(cursor.getString(1));
        infoList.setLogValue(cursor.getString(2));
        infoList.setLogDescription(cursor.getString(3));
        infoList.setLogDateTime(cursor.getString(4));
        infoList.setUserId(cursor.getInt(5));
        return infoList;
    }

    @Override
    protected void processRow(Cursor cursor) {
        plist.add(readUserLogInfo(cursor));
    }

    @Override
    protected String[] getColumns() {
        return new String[]{KEY_ID, KEY_LOGKEY, KEY_LOGVALUE, KEY_LOGDESCRIPTION, KEY_LOGDATETIME, KEY_USERID};
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return readUserLogInfo(cursor);
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT  * FROM " + TABLE_NAME;
    }

    /**
     * The id is not put, and insertRow's result is returned.
     */
    public long add(UserLogInfo infoList) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOGKEY, infoList.getLogKey());
        values.put(KEY_LOGVALUE, infoList.getLogValue());
        values.put(KEY_LOGDESCRIPTION, infoList.getLogDescription());
        values.put(KEY_LOGDATETIME, infoList.getLogDateTime());
        values.put(KEY_USERID, infoList.getUserId());
        return insertRow(TABLE_NAME, values);
    }

    public void delete(UserLogInfo infoList) {
        deleteRow(TABLE_NAME, KEY_ID + " = ?", new String[]{String.valueOf(infoList.getId())});
    }
    /**
     * Removes every entry with this logKey, for all users.
     */
    public void delete(String logKey) {
        deleteRow(TABLE_NAME, KEY_LOGKEY + " = ?", new String[]{logKey});
    }
    public void deleteAll() {
       // Raw SQL that clears the whole table.
       execSQL("delete from userLog;");
    }
    public void deleteByUserAndKey(int userId,String logKey) {
        // The userId is concatenated into the clause as a number, while the logKey is bound as a
        // parameter.
        deleteRow(TABLE_NAME, KEY_USERID+"="+userId+" AND "+KEY_LOGKEY+"=?", new String[]{logKey});
    }

    public List<UserLogInfo> getAll() {
        getAllRows();
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }

    /**
     * Runs the same query as getRowsByUserIdAndKey.
     */
    public List<UserLogInfo> getAllByUserIdAndKey(int userSeqId, String logKey) {
        getAllRows(TABLE_NAME, KEY_USERID + "=" + userSeqId + " AND " + KEY_LOGKEY + "=?", new String[]{logKey});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }
    public List<UserLogInfo> getAllByUserIdAndKey_AppReport(int userId, String logKey) {
        // The subquery adds btrDate, the year-month-day part of logDatetime, after the six table
        // columns, and readUserLogInfo ignores it. The outer query keeps entries with this logKey
        // and filters by userId only when it is above 0. It groups by day and logValue, so ten
        // entries for one logValue on one day come back as a single row, newest first.
        getAllRowsByQuery("SELECT * FROM("
                +"SELECT *, strftime('%Y-%m-%d',"+KEY_LOGDATETIME+")"+" AS btrDate FROM "+TABLE_NAME
                +")"
                +"WHERE "+KEY_LOGKEY+" =?"+(userId> 0?" AND "+KEY_USERID+"="+userId:"")
                +" GROUP BY btrDate,"+KEY_LOGVALUE+" ORDER BY "+KEY_LOGDATETIME+" DESC",new String[]{logKey});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }
    public List<UserLogInfo> getAllInDate_AppReport(int userId, String pkgName, String dateTime) {
        // dateTime is matched as a prefix, so a day string matches every timestamp that begins
        // with it.
        getAllRowsByQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+KEY_USERID+"="+userId+" AND "+KEY_LOGVALUE+"=? AND "+KEY_LOGDATETIME+" like ?",new String[]{pkgName, dateTime+"%"});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }

    public List<UserLogInfo> getAllTodayLogsByUserId(final int userId, final String key) {
        // The userId is compared as a quoted literal. Today's date string may appear anywhere in
        // logDatetime, because the pattern has % on both sides.
        final String query = "SELECT " + KEY_ID + ", "
                + KEY_LOGKEY + ", "
                + KEY_LOGVALUE + ", "
                + KEY_LOGDESCRIPTION + ", "
                + KEY_LOGDATETIME + ", "
                + KEY_USERID + " "
                + "FROM " + TABLE_NAME + " "
                + "WHERE "
                + KEY_USERID + " = '" + userId + "' AND "
                + KEY_LOGDATETIME + " like '%" + Utils.getCurrentDateAsString() +"%' AND "
                + KEY_LOGKEY + " = ?";

        getAllRowsByQuery(query, new String[]{key});

        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }

    public UserLogInfo getById(long id) {
        UserLogInfo appInfo = null;
        getAllRows(TABLE_NAME,KEY_ID+"=?",new String[]{id + ""});
        List<UserLogInfo> pList = this.plist;
        plist = new ArrayList<>();
        // Takes the first collected row, or returns null when no row has this id.
        if (pList!=null && pList.size()!=0)
            appInfo = pList.get(0);
        return appInfo;
    }

    public  int getCount() {
        return getRowsCount(TABLE_NAME);
    }

    public UserLogInfo getLastRowBeforeTheLastOne(){
        UserLogInfo appInfo = null;
        // "LIMIT 1, 1" skips the highest id and takes the next one. This returns the second-newest
        // row by id, or null when the table has fewer than two rows.
        getAllRowsByQuery("SELECT " +
                KEY_ID + ", " +
                KEY_LOGKEY + ", " +
                KEY_LOGVALUE + ", " +
                KEY_LOGDESCRIPTION + ", " +
                KEY_LOGDATETIME + ", " +
                KEY_USERID +
                " FROM " + TABLE_NAME + " ORDER BY id DESC LIMIT 1, 1", new String[]{});
        List<UserLogInfo> pList = this.plist;
        plist = new ArrayList<>();
        if (pList!=null && pList.size()!=0)
            appInfo = pList.get(0);
        return appInfo;
    }

    /**
     * Returns every matching row.
     */
    public List<UserLogInfo> getRowsByUserIdAndKey(int userSeqId, String key) {
        getAllRows(TABLE_NAME, KEY_USERID + "=" + userSeqId + " AND " + KEY_LOGKEY + "=?", new String[]{key});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }


    public List<UserLogInfo> getRowsByUserIdAndKeyAndPKG(int userSeqId, String key,String pkg) {
        // Narrows getRowsByUserIdAndKey to rows whose logValue equals pkg.
        getAllRows(TABLE_NAME, KEY_USERID + "=" + userSeqId + " AND " + KEY_LOGKEY + "=?"+" AND "+KEY_LOGVALUE+"=?", new String[]{key, pkg});
        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }


    /**
     * Returns the user's start-app and stop-app entries sorted by logValue and then by time, so
     * each value's events come out in order.
     */
    public List<UserLogInfo> getUserAppHistory(final int userId) {
        final String query = "SELECT " + KEY_ID + ", "
                + KEY_LOGKEY + ", "
                + KEY_LOGVALUE + ", "
                + KEY_LOGDESCRIPTION + ", "
                + KEY_LOGDATETIME + ", "
                + KEY_USERID + " "
                + "FROM " + TABLE_NAME + " AS u "
                + "WHERE "
                + KEY_USERID + " = "+ userId + " AND "
                + KEY_LOGKEY + " IN ('" + UserLogInfo.KEY_START_APP
                + "', '" + UserLogInfo.KEY_STOP_APP + "') "
                + "ORDER BY "
                + KEY_LOGVALUE + " , "
                + KEY_LOGDATETIME + " ASC";

        getAllRowsByQuery(query + ";", new String[]{});

        List<UserLogInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }


    /**
     * Rewrites every column except the id on the row with this id.
     */
    public void update(UserLogInfo infoList) {
        ContentValues values = new ContentValues();
        values.put(KEY_LOGVALUE, infoList.getLogValue());
        values.put(KEY_LOGDATETIME, infoList.getLogDateTime());
        values.put(KEY_LOGKEY, infoList.getLogKey());
        values.put(KEY_USERID, infoList.getUserId());
        values.put(KEY_LOGDESCRIPTION, infoList.getLogDescription());
        updateRow(TABLE_NAME, KEY_ID + "=? ", new String[]{String.valueOf(infoList.getId())}, values);
    }
}
