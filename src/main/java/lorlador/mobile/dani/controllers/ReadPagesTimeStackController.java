/*
 * Queues reading-time records, each holding a user, a book, a read time and a token, in a local
 * table; the read time is stored as text. add inserts each record it is given. getAll returns
 * every queued record and replaces the shared plist, and deleteAll empties the table.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.ReadPageTimeInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadPagesTimeStackController extends Controller {

    private final String TABLE_NAME = "readPagesTimeStack";
    private final String _ID = "id";
    private final String USER_ID = "userId";
    private final String BOOK_ID = "bookId";
    private final String READ_TIME = "readTime";
    private final String USER_TOKEN = "userToken";

    private List<ReadPageTimeInfo> plist = new ArrayList<>();
    private static ReadPagesTimeStackController controller;

    public ReadPagesTimeStackController(Context context) {
        super(context);
    }

    /**
     * Treats a record as present when a row with the same user and book exists, whatever its read
     * time or token.
     */
    private boolean exist(ReadPageTimeInfo info) {
        Object row = getRow(TABLE_NAME, USER_ID + "=? AND " + BOOK_ID + "=?", new String[]{String.valueOf(info.getUserId()), String.valueOf(info.getBookId())});
        return row != null;
    }

    public static ReadPagesTimeStackController getInstance(Context context) {
        if (controller == null) {
            controller = new ReadPagesTimeStackController(context);
        }
        return controller;
    }

    protected ReadPageTimeInfo toReadPageTimeInfo(Cursor e) {
        // Indexes 0 to 4 follow getColumns order; the read time is read as a string.
        ReadPageTimeInfo readPageInfo = new ReadPageTimeInfo();
        readPageInfo.setId(e.getInt(0));
        readPageInfo.setUserId(e.getInt(1));
        readPageInfo.setBookId(e.getInt(2));
        readPageInfo.setReadTime(e.getString(3));
        readPageInfo.setUserToken(e.getString(4));
        return readPageInfo;
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }

    public long add(ReadPageTimeInfo readPageInfo) {
        // Inserts unconditionally, so several records for the same user and book can coexist, one
        // per call.
        ContentValues values = new ContentValues();
        values.put(USER_ID, readPageInfo.getUserId());
        values.put(BOOK_ID, readPageInfo.getBookId());
        values.put(READ_TIME, readPageInfo.getReadTime());
        values.put(USER_TOKEN, readPageInfo.getUserToken());

        return insertRow(TABLE_NAME, values);
    }

    @Override
    protected void processRow(final Cursor e) {
        plist.add(toReadPageTimeInfo(e));
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                _ID,
                USER_ID,
                BOOK_ID,
                READ_TIME,
                USER_TOKEN};
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return toReadPageTimeInfo(cursor);
    }

    public void deleteAll() {
        // The condition id > -1 matches each row whose id is 0 or more.
        deleteRow(TABLE_NAME, "id > ?", new String[]{"-1"});
    }

    public List<ReadPageTimeInfo> getAll() {
        // Exceptions from getAllRows are not caught; on success the collected list is returned and
        // plist is replaced with an empty one.
        getAllRows();
        List<ReadPageTimeInfo> retval = plist;
        plist = new ArrayList<>();
        return retval;
    }
}
