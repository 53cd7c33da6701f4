/*
 * Stores book data for each pair of user and product as two strings, details and pages.
 * addOrUpdate inserts a row for a new pair and otherwise replaces only the details.
 * canSaveOfflineBook compares a user's saved count with the OFFLINE_BOOK_COUNT system setting.
 * Reads collect rows into plist through processRow and then replace it with a fresh list.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import lorlador.mobile.dani.db.Controller;
import lorlador.mobile.dani.entities.OfflineBookInfo;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;

import java.util.ArrayList;
import java.util.List;

public class OfflineBookController extends Controller {

    private final String TABLE_NAME = "offlineBook";

    private final String ID = "id";
    private final String USER_ID = "userId";
    private final String PRODUCT_ID = "productId";
    private final String JSDETAILS = "jsDetails";
    private final String JSPAGES = "jsPages";

    private static OfflineBookController offlineBookController;
    private List<OfflineBookInfo> plist = new ArrayList<>();

    public OfflineBookController(Context context) {
        super(context);
    }

    public static OfflineBookController getInstance(Context context) {
        if (offlineBookController == null) {
            offlineBookController = new OfflineBookController(context);
        }
        return offlineBookController;
    }

    protected OfflineBookInfo toOfflineBookInfo(Cursor e) {
        // Indexes 0 to 4 follow getColumns order.
        OfflineBookInfo offlineBookInfo = new OfflineBookInfo();
        offlineBookInfo.setId(e.getInt(0));
        offlineBookInfo.setUserId(e.getInt(1));
        offlineBookInfo.setProductId(e.getInt(2));
        offlineBookInfo.setStrDetails(e.getString(3));
        offlineBookInfo.setStrPages(e.getString(4));
        return offlineBookInfo;
    }

    @Override
    protected String getSelectQuery() {
        return "SELECT  * FROM " + TABLE_NAME;
    }

    public long addOrUpdate(int userId, int productId, String detailsJs, String pagesJs) {
        // Returns insertRow's result when inserting but -1 when the pair already exists; in that
        // case pagesJs is not written and the stored pages stay.
        long retval = -1;
        if (getByUserIdAndProductId(userId, productId) == null) {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(PRODUCT_ID, productId);
            values.put(JSDETAILS, detailsJs);
            values.put(JSPAGES, pagesJs);
            retval = insertRow(TABLE_NAME, values);
        } else {
            update(userId, productId, detailsJs);
        }
        return retval;
    }

    @Override
    protected void processRow(final Cursor e) {
        plist.add(toOfflineBookInfo(e));
    }

    @Override
    protected String[] getColumns() {
        return new String[]{
                ID,
                USER_ID,
                PRODUCT_ID,
                JSDETAILS,
                JSPAGES
        };
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return toOfflineBookInfo(cursor);
    }

    public boolean canSaveOfflineBook(int userId) {
        try {
            // A missing setting, or a value for which Utils.toInt32 falls back on its default,
            // leaves maxCount at 0, so saving is refused. With a limit of 3, a user with 2 books
            // may save and one with 3 may not; any exception also yields false.
            SystemSettingInfo settingInfo = SystemSettingController.getInstance(context).get("OFFLINE_BOOK_COUNT");
            int maxCount = 0;
            if (settingInfo != null) {
                maxCount = Utils.toInt32(settingInfo.getValue(), 0);
            }
            List<OfflineBookInfo> offlineBookInfos = getAll(userId);
            return offlineBookInfos == null || offlineBookInfos.size() < maxCount;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void delete(int userId) {
        // Removes every book saved for this user.
        super.deleteRow(TABLE_NAME, USER_ID + "=? ", new String[]{userId + ""});
    }

    public void delete(int userId, int productId) {
        super.deleteRow(TABLE_NAME, USER_ID + "=? AND " + PRODUCT_ID + "=?", new String[]{userId + "", productId + ""});
    }

    public List<OfflineBookInfo> getAll(int userId) {
        getAllRows(TABLE_NAME, USER_ID + "=?", new String[]{userId + ""});
        List<OfflineBookInfo> retval = plist;
        plist = new ArrayList<>();
        return retval;
    }

    public OfflineBookInfo getByUserIdAndProductId(int userId, int productId) {
        getAllRows(TABLE_NAME, USER_ID + "=? AND " + PRODUCT_ID + "=?", new String[]{userId + "", productId + ""});
        List<OfflineBookInfo> retval = plist;
        plist = new ArrayList<>();
        // Returns the first matching row, or null when none matches.
        return retval != null && retval.size() > 0 ? retval.get(0) : null;
    }

    /**
     * @param productId Product ID
     * @return The number of saved offline books for this product
     */
    public int getProductCount(int productId) {
        // Counts rows for the product across all users, not for one user.
        getAllRows(TABLE_NAME, PRODUCT_ID + "=?", new String[]{productId + ""});
        List<OfflineBookInfo> retval = plist;
        plist = new ArrayList<>();
        return retval != null ? retval.size() : 0;
    }

    public void update(int userId, int productId, String detailsJs) {
        ContentValues values = new ContentValues();
        values.put(JSDETAILS, detailsJs);
        // Only the details column changes; the row is chosen by user and product.
        updateRow(TABLE_NAME, USER_ID + "=? AND " + PRODUCT_ID + "=?", new String[]{userId + "", productId + ""}, values);
    }
}
