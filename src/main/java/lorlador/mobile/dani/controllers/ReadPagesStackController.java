/*
 * Queues page-read records, each holding a user, a page and a token, in a local table. add skips a
 * record whose user and page pair is already stored and returns -1 for it. getAll returns every
 * queued record and replaces the shared plist, and deleteAll empties the table.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.ReadPageInfo;

import java.util.ArrayList;
import java.util.List;

public class ReadPagesStackController extends Controller {

    private final String TABLE_NAME = "readPagesStack";
    private final String _ID = "id";
    private final String USER_ID = "userId";
    private final String PAGE_ID = "pageId";
    private final String USER_TOKEN = "userToken";

    private List<ReadPageInfo> plist = new ArrayList<>();
    private static ReadPagesStackController controller;

    public ReadPagesStackController(Context context) {
        super(context);
    }

    /**
     * The token is not part of the match, so the same user and page with a different token counts
     * as existing and is not inserted again.
     */
    private boolean exist(ReadPageInfo info) {
        Object row = getRow(TABLE_NAME, USER_ID + "=? AND " + PAGE_ID + "=?", new String[]{String.valueOf(info.getUserId()), String.valueOf(info.getPageId())});
        return row != null;
    }

    public static ReadPagesStackController getInstance(Context context) {
        if (controller == null) {
            controller = new ReadPagesStackController(context);
        }
        return controller;
    }

    protected ReadPageInfo toReadPageInfo(Cursor e) {
        ReadPageInfo readPageInfo = new ReadPageInfo();
        // Indexes 0 to 3 follow getColumns order.
        readPageInfo.setId(e.getInt(0));
        readPageInfo.setUserId(e.getInt(1));
        readPageInfo.setPageId(e.getInt(2));
        readPageInfo.setUserToken(e.getString(3));
        return readPageInfo;
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT * FROM " + TABLE_NAME;
    }

    public long add(ReadPageInfo readPageInfo) {
        if (exist(readPageInfo)) {
            return -1;
        } else {
            ContentValues values = new ContentValues();
            values.put(USER_ID, readPageInfo.getUserId());
            values.put(PAGE_ID, readPageInfo.getPageId());
            values.put(USER_TOKEN, readPageInfo.getUserToken());

            return insertRow(TABLE_NAME, values);
        }
    }

    @Override
    protected void processRow(final Cursor e) {
        plist.add(toReadPageInfo(e));
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                _ID,
                USER_ID,
                PAGE_ID,
                USER_TOKEN};
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return toReadPageInfo(cursor);
    }

    public void deleteAll() {
        // The condition id > -1 matches each row whose id is 0 or more; the where-clause form of
        // deleteRow is used to remove them.
        deleteRow(TABLE_NAME, "id > ?", new String[]{"-1"});
    }

    public List<ReadPageInfo> getAll() {
        getAllRows();
        // Takes the list that processRow filled during getAllRows and replaces plist, so the next
        // call starts from an empty list.
        List<ReadPageInfo> retval = plist;
        plist = new ArrayList<>();
        return retval;
    }
}
