/*
 * Keeps notifications in a local table scoped to one user id, which is taken from Authentication's
 * parent id when the controller is built. addOrUpdate inserts new notifications and refreshes
 * stored ones while keeping their seen and archived flags. archive hides a notification without
 * removing it, and delete removes the row. Bulk reads collect rows into plist through processRow
 * and then swap in a fresh list. The shared instance keeps its user id until destroy clears it,
 * after which getInstance builds a new instance with the id current at that time.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.Notification;

import java.util.ArrayList;
import java.util.List;

public class NotificationController extends Controller {

    private final String TABLE_NAME = "notification";
    private final String NOTIFICATION_ID = "id";
    private final String NOTIFICATION_USER_ID = "user_id";
    private final String NOTIFICATION_TITLE = "title";
    private final String NOTIFICATION_TEXT = "text";
    private final String NOTIFICATION_TEXT_HTML = "html";
    private final String NOTIFICATION_TYPE = "type";
    private final String NOTIFICATION_SERVICE = "service";
    private final String NOTIFICATION_SEEN = "seen";
    private final String NOTIFICATION_CREATE_DATE = "create_date";
    private final String NOTIFICATION_ARCHIVED = "archived";


    private static NotificationController controller;
    private List<Notification> plist = new ArrayList<>();
    /**
     * Fixed at construction; add and update write this value into user_id, whatever
     * notification.userId holds.
     */
    private int userId;

    public NotificationController(Context context) {
        super(context);
        userId = Authentication.getInstance(context).getParentId();
    }

    public static void destroy() {
        controller = null;
    }

    public static NotificationController getInstance(Context context) {
        if (controller == null) {
            controller = new NotificationController(context);
        }
        return controller;
    }

    protected Notification toNotification(Cursor e) {
        Notification notification = new Notification();
        // Indexes 0 to 9 follow getColumns order; seen and archived are stored as integers and
        // read back as true only when equal to 1.
        notification.id = e.getInt(0);
        notification.userId = e.getInt(1);
        notification.title = e.getString(2);
        notification.text = e.getString(3);
        notification.htmlText = e.getString(4);
        notification.type = e.getInt(5);
        notification.service = e.getString(6);
        notification.seen = e.getInt(7) == 1;
        notification.createDate = e.getLong(8);
        notification.archived = e.getInt(9) == 1;
        return notification;
    }

    @Override
    protected String getSelectQuery() {
        // Hides archived rows and rows of other users; userId is an int, so it is concatenated
        // straight into the SQL.
        return "SELECT * FROM " + TABLE_NAME + " WHERE "
                + NOTIFICATION_ARCHIVED + " = 0 AND "
                + NOTIFICATION_USER_ID + " = " + userId;
    }

    public long add(Notification notification) {
        ContentValues values = new ContentValues();
        // Unlike update, add writes the notification's own id into the id column, so that id
        // becomes the row key that get, update and delete match on.
        values.put(getColumns()[0], notification.id);
        values.put(getColumns()[1], userId);
        values.put(getColumns()[2], notification.title);
        values.put(getColumns()[3], notification.text);
        values.put(getColumns()[4], notification.htmlText);
        values.put(getColumns()[5], notification.type);
        values.put(getColumns()[6], notification.service);
        values.put(getColumns()[7], notification.seen);
        values.put(getColumns()[8], notification.createDate);
        values.put(getColumns()[9], notification.archived);
        return insertRow(TABLE_NAME, values);
    }

    /**
     * return if result == 1 notification is added and if result == 2 notification was updated
     */
    public int addOrUpdate(Notification notification) {
        // get matches on id alone, not on user or archived state, so an archived notification
        // still counts as stored and is updated rather than added again.
        Notification stored = get(notification.id);
        if (stored == null) {
            add(notification);
            return 1;
        } else {
            // The stored seen and archived flags win over the incoming ones, so refreshing from
            // the server never marks a read notification unread or brings a deleted one back.
            notification.seen = stored.seen;
            notification.archived = stored.archived;
            update(notification);
            return 2;
        }
    }

    public void archive(Notification notification) {
        // The row stays in the table; with archived set it drops out of getSelectQuery and
        // getNewCount.
        notification.archived = true;
        notification.seen = true;
        update(notification);
    }

    @Override
    protected void processRow(final Cursor e) {
        plist.add(toNotification(e));
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                NOTIFICATION_ID,
                NOTIFICATION_USER_ID,
                NOTIFICATION_TITLE,
                NOTIFICATION_TEXT,
                NOTIFICATION_TEXT_HTML,
                NOTIFICATION_TYPE,
                NOTIFICATION_SERVICE,
                NOTIFICATION_SEEN,
                NOTIFICATION_CREATE_DATE,
                NOTIFICATION_ARCHIVED
        };
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return toNotification(cursor);
    }

    public void delete(Notification notification) {
        // Removes the row outright, unlike archive, so a later addOrUpdate with the same id
        // inserts it again with its incoming flags.
        deleteRow("notification", "id = ?", new String[]{String.valueOf(notification.id)});
    }

    public Notification get(int id) {
        Notification notification;
        Object row = getRow("notification", "id=?", new String[]{id + ""});
        if (row != null)
            notification = (Notification) row;
        else
            notification = null;
        return notification;
    }

    public List<Notification> getAll() {
        // retVal aliases plist before the query, so rows appended during getAllRows land in it; on
        // failure the partly filled list is returned.
        List<Notification> retVal = plist;
        try {
            getAllRows();
        } catch (Exception e) {
            e.printStackTrace();
        }
        plist = new ArrayList<>();
        return retVal;
    }

    public int getNewCount() {
        List<Notification> retVal = plist;
        try {
            // Counts rows that are unseen, unarchived and owned by userId: with three rows for the
            // user, one seen and one archived, the result is 1.
            getAllRows("notification", "seen=? AND archived=? AND user_id=?",
                    new String[]{"0", "0", String.valueOf(userId)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        plist = new ArrayList<>();
        return retVal.size();
    }

    public void update(Notification notification) {

        ContentValues values = new ContentValues();

        // Index 0 is skipped because the id only selects the row; user_id is reset to the
        // controller's userId.
        values.put(getColumns()[1], userId);
        values.put(getColumns()[2], notification.title);
        values.put(getColumns()[3], notification.text);
        values.put(getColumns()[4], notification.htmlText);
        values.put(getColumns()[5], notification.type);
        values.put(getColumns()[6], notification.service);
        values.put(getColumns()[7], notification.seen);
        values.put(getColumns()[8], notification.createDate);
        values.put(getColumns()[9], notification.archived);

        updateRow(TABLE_NAME, "id = ?", new String[]{String.valueOf(notification.id)}, values);
    }
}
