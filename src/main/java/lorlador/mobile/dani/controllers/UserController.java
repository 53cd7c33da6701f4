/*
 * Stores and reads user profiles in the SQLite "user" table through the inherited Controller
 * helpers, and maps each row to a UserInfo by column position. Both parseRow and processRow map a
 * row with readUserInfo, but processRow also appends it to the plist field. Each list getter
 * returns that list and installs an empty one, so the next query starts from nothing. Writes,
 * lookups and deletes match on the userId column rather than the row id. addUpdateToDB and
 * saveUserInfo build a UserInfo from raw server fields and then choose between add and update.
 */
package lorlador.mobile.dani.controllers;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.util.Log;

import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumFamily;
import lorlador.mobile.eaf.db.Controller;
import lorlador.mobile.eaf.utility.calendar.Date;
import lorlador.mobile.eaf.utility.calendar.DateUtils;
import lorlador.mobile.eaf.utility.graphic.ImageUtils;
import lorlador.mobile.eaf.utility.Utils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class UserController extends Controller {

    /**
     * Column name constants. getColumns lists every one of them except KEY_BANNER, and its order
     * fixes the indexes that add, update and readUserInfo use.
     */
    private final String TABLE_NAME = "user";
    private final String KEY_ID = "id";
    private final String KEY_NAME = "firstname";
    private final String KEY_LASTNAME = "lastname";
    private final String KEY_PICTURE = "picture";
    private final String KEY_BIRTHDAY = "birthday";
    private final String KEY_CREATEDON = "createdOn";
    private final String KEY_PATTERN = "pattern";
    private final String KEY_ISDELETED = "isDeleted";
    private final String KEY_PARENTID = "parentId";
    private final String KEY_USERID = "userId";
    private final String KEY_GENDER = "gender";
    private final String KEY_RELATION = "relation";
    private final String KEY_ACTIVATIONCODE="activationCode";
    private final String KEY_ISACTIVE="isActive";
    private final String KEY_USERNAME="userName";
    private final String KEY_INTRODUCERID="introducerId";
    private final String KEY_MOBILENUM="mobileNum";
    private final String KEY_BANNER="banner";
    /**
     * Holds the rows gathered by processRow until a list getter takes it and puts a fresh list in
     * its place.
     */
    private List<UserInfo> plist;
    /**
     * Overwritten on every getInstance call.
     */
    private static UserController userController;

    public UserController(Context context) {
        super(context);
        plist = new ArrayList<>();
    }

    /**
     * Each call builds a new controller and stores it in the static field, so callers never share
     * one instance or its plist.
     */
    public static UserController getInstance(Context context) {
        userController = new UserController(context);
        return userController;
    }

    /**
     * Logs userId, first name, pattern and activation code for every user under the
     * "applicationInfo" tag. Any exception is swallowed.
     */
    public void Print_data() {
        try {
            getAllRows();
            List<UserInfo> plist = this.plist;
            // Resets the field after taking the collected rows, so a later read does not see them
            // again.
            this.plist = new ArrayList<>();
            for (int i = 0; i < plist.size(); i++) {
                UserInfo wi = plist.get(i);
                Log.d("applicationInfo", wi.getUserId() + " - " + wi.getFirstName() + " - " + wi.getPattern() + " - " + wi.getActivationCode());
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void processRow(Cursor cursor) {
        // Appends each row to plist, while parseRow only returns the mapped user.
        plist.add(readUserInfo(cursor));
    }

    @Override
    protected String[] getColumns() {
        // Index 0 is the row id. add and update start at index 1, so neither of them writes the
        // id.
        return new String[]{KEY_ID, KEY_NAME, KEY_PICTURE, KEY_BIRTHDAY, KEY_GENDER, KEY_CREATEDON, KEY_PATTERN, KEY_USERID, KEY_ISDELETED, KEY_LASTNAME, KEY_PARENTID, KEY_RELATION, KEY_ACTIVATIONCODE,KEY_ISACTIVE,KEY_USERNAME,KEY_INTRODUCERID,KEY_MOBILENUM};
    }

    @Override
    protected String getSelectQuery() {
        // Selects every column, so readUserInfo's positions 0 to 16 hold only if the table's
        // column order matches getColumns.
        return "SELECT  * FROM " + TABLE_NAME;
    }

    @Override
    protected Object parseRow(Cursor cursor) {
        return readUserInfo(cursor);
    }

    /**
     * Maps a cursor row by position. The id and gender are read as text and parsed, so a null or
     * non-numeric value in either throws NumberFormatException out of this method.
     */
    protected UserInfo readUserInfo(Cursor cursor) {
        UserInfo wi = new UserInfo();
        wi.setId(Integer.parseInt(cursor.getString(0)));
        wi.setFirstName(cursor.getString(1));
        wi.setPicture(cursor.getString(2));
        wi.setBirthday(cursor.getString(3));
        wi.setGender(Integer.parseInt(cursor.getString(4)));
        wi.setCreatedOn(cursor.getString(5));
        wi.setPattern(cursor.getString(6));
        wi.setUserId(cursor.getInt(7));
        wi.setDeleted(cursor.getInt(8));
        wi.setLastname(cursor.getString(9));
        wi.setParentId(cursor.getInt(10));
        // The relation is stored as an EnumFamily name. An empty or unknown value makes valueOf
        // throw, and the relation is left unset.
        try {
            wi.setRelation(EnumFamily.valueOf(cursor.getString(11)));
        } catch (Exception ex) {}
        wi.setActivationCode(cursor.getString(12));
        // isActive is stored as 1 or 0, and any other value reads as false.
        wi.setActive(cursor.getInt(13)==1?true:false);
        wi.setUserName(cursor.getString(14));
        wi.setIntroducerId(cursor.getString(15));
        wi.setMobileNum(cursor.getString(16));
        return wi;
    }

    /**
     * Inserts every column except the id and returns insertRow's result, which addUpdateToDB uses
     * as the new row id.
     */
    public long add(UserInfo wi) {
        ContentValues values = new ContentValues();
        values.put(getColumns()[1], wi.getFirstName());
        values.put(getColumns()[2], wi.getPicture());
        values.put(getColumns()[3], wi.getBirthday());
        values.put(getColumns()[4], wi.getGender());
        values.put(getColumns()[5], wi.getCreatedOn());
        values.put(getColumns()[6], wi.getPattern());
        values.put(getColumns()[7], wi.getUserId());
        values.put(getColumns()[8], wi.isDeleted());
        values.put(getColumns()[9], wi.getLastname());
        values.put(getColumns()[10], wi.getParentId());
        // A null relation is stored as an empty string, which readUserInfo turns back into an
        // unset relation through the caught valueOf failure.
        values.put(getColumns()[11], wi.getRelation()!=null?wi.getRelation().toString():"");
        values.put(getColumns()[12], wi.getActivationCode());
        values.put(getColumns()[13], wi.isActive()?1:0);
        values.put(getColumns()[14], wi.getUserName());
        values.put(getColumns()[15], wi.getIntroducerId());
        values.put(getColumns()[16], wi.getMobileNum());
        return insertRow(TABLE_NAME, values);
    }

    /**
     * Looks the user up by userId, not row id. It inserts when no row is found and otherwise
     * overwrites the matching row.
     */
    public void addOrUpdate(UserInfo wi) {
        if (get(wi.getUserId()) == null)
            add(wi);
        else
            update(wi);
    }

    /**
     * Builds a UserInfo from server-supplied strings and saves it, updating when a row with the
     * same userId exists. Returns the saved user, or null if any step throws; for example, a null
     * gender fails at equals.
     */
    public UserInfo addUpdateToDB(String userId, String username, String name, String family, String imageURL, String pattern,String birthdate,String gender, int parentUSerId,String mobileNum) {
        try {
            UserInfo users = new UserInfo();
            UserInfo isThereUserInDB;
            // The birthday defaults to empty. If the value does not split into three numeric parts
            // or fails conversion, the inner catch keeps it empty and the save goes on. Either "/"
            // or "-" is accepted as the separator.
            users.setBirthday("");
            try {
                // The birthdate arrives as a Jalali date and is stored as Gregorian
                String[] arr = birthdate.split(birthdate.contains("/") ? "/" : "-");
                Date calendarDate = DateUtils.jalali2Gregorian(new Date(Integer.parseInt(arr[0]), Integer.parseInt(arr[1]), Integer.parseInt(arr[2])));
                users.setBirthday(calendarDate.year + "-" + calendarDate.getMonth99() + "-" + calendarDate.getDay99());
            }catch (Exception ex){

            }
            users.setUserName(username);
            users.setDeleted(0);
            users.setLastname(family);
            users.setFirstName(name);
            users.setMobileNum(mobileNum);
            users.setParentId(parentUSerId);
            users.setPattern(pattern);
            users.setPicture(imageURL);
            // Every user saved here gets relation PARENT and is marked not deleted.
            users.setRelation(EnumFamily.PARENT);
            // Only the exact string "1" maps to gender 1. Anything else, including an empty
            // string, becomes 2.
            if (gender.equals("1"))
                users.setGender(1);
            else
                users.setGender(2);

            users.setUserId(Utils.toInt32(userId));
            Calendar curCal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            // createdOn is set to today's date on both insert and update, so an update replaces
            // the stored creation date.
            users.setCreatedOn(sdf.format(curCal.getTime()));
            if ((isThereUserInDB = getByUserId(Utils.toInt32(userId)))!=null){
                // On the update path the row id is never set on the returned object. Only the
                // insert path fills it, from add's result.
                users.setUserId(isThereUserInDB.getUserId());
                update(users);
            }else
                users.setId((int)add(users));
            return users;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rewrites only the pattern of the rows with this userId; the userId is written back
     * unchanged.
     */
    public void changePattern(int userId,String newPattern){
        ContentValues values = new ContentValues();
        values.put(KEY_USERID, userId);
        values.put(KEY_PATTERN, newPattern);
        updateRow(TABLE_NAME, KEY_USERID + " = ?", new String[] { String.valueOf(userId) }, values);
    }

    /**
     * Finds a non-deleted user whose pattern equals replyPattern and returns {found, parentId,
     * userId}. A match for user 42 under parent 0 yields {1, 0, 42}, while no match or any
     * exception yields {0, 0, 0}.
     */
    public int[] checkPattern(String replyPattern) {
        try {
            UserInfo userInfoList = (UserInfo) getRow(TABLE_NAME, KEY_PATTERN + "=? and " + KEY_ISDELETED + "=?", new String[]{replyPattern, "0"});
            if (userInfoList!=null){
                return new int[]{1,userInfoList.getParentId(),userInfoList.getUserId()};
            }else{
                return new int[]{0,0,0};
            }
        } catch (Exception e) {
            StringBuffer message = new StringBuffer("");
            for (int j = 0; j < e.getStackTrace().length; j++) {
                message.append(e.getStackTrace()[j].getClassName() + " " + "-" + "Line: " + e.getStackTrace()[j].getLineNumber() + " end." + "\n");
            }
            return new int[]{0,0,0};
        }
    }

    public void delete(UserInfo wi) {
        // Deletes by userId, so every row sharing that userId is removed.
        deleteRow(TABLE_NAME, KEY_USERID + " = ?", new String[]{String.valueOf(wi.getUserId())});
    }

    public void deleteAllUser() {
        // "1=1" is true for each row, so this clears the table.
        deleteRow(TABLE_NAME, "1=1", new String[]{});
    }

    /**
     * Runs the same query as getByUserId.
     */
    public UserInfo get(int userId) {
        Object o = getRow(TABLE_NAME, KEY_USERID + "=?", new String[]{userId + ""});
        if (o != null)
            return (UserInfo) o;
        else
            return null;
    }

    public List<UserInfo> getAll() {
        getAllRows();
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }
    /**
     * Children are the non-deleted rows whose parentId equals the given value, which is bound as a
     * text parameter.
     */
    public List<UserInfo> getAllChild(String parentUserId) {
        getAllRows(TABLE_NAME, "parentId=? and isDeleted=?", new String[]{parentUserId, "0"});
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }


    public List<UserInfo> getAllFriends(int userId) {
        return null;
    }
    /**
     * Every row whose isDeleted is 0.
     */
    public List<UserInfo> get_all_not_delete() {
        getAllRows(TABLE_NAME, KEY_ISDELETED+"=?", new String[]{"0"});
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }
    /**
     * Matches on first name only, so when names repeat the result is whichever row getRow returns.
     */
    public UserInfo getByUserFirstname(String userFirstname) {
        Object o = getRow(TABLE_NAME, KEY_NAME + "=?", new String[]{userFirstname + ""});
        if (o != null)
            return (UserInfo) o;
        else
            return null;
    }
    public UserInfo getByUserId(int userId) {
        Object o = getRow(TABLE_NAME, KEY_USERID + "=?", new String[]{userId + ""});
        if (o != null)
            return (UserInfo) o;
        else
            return null;
    }
    /**
     * The parent is a non-deleted row with parentId 0. Users saved through saveUserInfo carry
     * parentId 1, so they are not returned here.
     */
    public UserInfo getParent() {
        Object o = getRow(TABLE_NAME, KEY_PARENTID + "=? and " + KEY_ISDELETED + "=?", new String[]{"0", "0"});
        if (o != null)
            return (UserInfo) o;
        else
            return null;
    }
    /**
     * Loads the user's picture from images/profile under the external cache dir and returns it
     * rounded. It returns null when the file is missing, and also when the user is unknown or the
     * cache dir is null, because those throw inside the try.
     */
    public Bitmap getRoundPictureByUserId(int userSeqId) {
        try {
            UserInfo profileInfoList = getByUserId(userSeqId);
            String picPath = context.getExternalCacheDir().getPath() + "/images/profile/" + profileInfoList.getPicture();
            if (new File(picPath).exists()) {
                return ImageUtils.getRoundedImageByPath(picPath, 65);
            } else {
                return null;
            }
        } catch (Exception e) {
            StringBuffer message = new StringBuffer("");
            for (int j = 0; j < e.getStackTrace().length; j++) {
                message.append(e.getStackTrace()[j].getClassName() + " - Line: " + e.getStackTrace()[j].getLineNumber() + " end.");
            }
            return null;
        }
    }

    /**
     * Returns every non-deleted user with this pattern, where checkPattern returns only one.
     */
    public List<UserInfo> get_all_pattern(String pattern) {
        getAllRows(TABLE_NAME, KEY_PATTERN + "=? and " + KEY_ISDELETED + "=?", new String[]{pattern, "0"});
        List<UserInfo> plist = this.plist;
        this.plist = new ArrayList<>();
        return plist;
    }

    /**
     * Reads the profile fields from a JSON object by snake_case name and saves them through
     * addUpdateToDB with parent id 1. optString yields an empty string for a missing key, so a
     * missing gender saves 2 and a missing birth_date leaves the birthday empty.
     */
    public UserInfo saveUserInfo(JSONObject object) {
        if (object == null) {
            return null;
        }
        try {
            String userId = object.optString("user_id");
            String firstName = object.optString("first_name");
            String lastName = object.optString("last_name");
            String image = object.optString("image");
            String pattern = object.optString("pattern");
            String birthDate = object.optString("birth_date");
            String gender = object.optString("gender");
            String username = object.optString("username");
            String mobile = object.optString("mobile");
            object.optString("token_type");
            // Saves through a fresh controller from getInstance rather than through this one.
            return getInstance(context).addUpdateToDB(userId, username, firstName, lastName, image, pattern, birthDate, gender, 1, mobile);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Overwrites every column except the row id on the rows whose userId matches. It never
     * inserts, which is why addOrUpdate checks for the row first.
     */
    public void update(UserInfo wi) {
        ContentValues values = new ContentValues();
        values.put(getColumns()[1], wi.getFirstName());
        values.put(getColumns()[2], wi.getPicture());
        values.put(getColumns()[3], wi.getBirthday());
        values.put(getColumns()[4], wi.getGender());
        values.put(getColumns()[5], wi.getCreatedOn());
        values.put(getColumns()[6], wi.getPattern());
        values.put(getColumns()[7], wi.getUserId());
        values.put(getColumns()[8], wi.isDeleted());
        values.put(getColumns()[9], wi.getLastname());
        values.put(getColumns()[10], wi.getParentId());
        values.put(getColumns()[11], wi.getRelation()!=null?wi.getRelation().toString():"");
        values.put(getColumns()[12], wi.getActivationCode());
        values.put(getColumns()[13], wi.isActive()?1:0);
        values.put(getColumns()[14], wi.getUserName());
        values.put(getColumns()[15], wi.getIntroducerId());
        values.put(getColumns()[16], wi.getMobileNum());
        updateRow(TABLE_NAME, KEY_USERID + " = ?", new String[]{String.valueOf(wi.getUserId())}, values);
    }

}
