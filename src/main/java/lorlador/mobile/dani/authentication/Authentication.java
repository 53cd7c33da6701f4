/*
 * Keeps the app's signed-in accounts as one JSON array string in shared preferences and answers
 * login, password, pattern, family and profile questions from it. Each method re-reads and
 * re-parses that string, edits its own parsed copy, and writes the whole array back, so
 * preferences are the only state that instances share. The active account is the first entry whose
 * isActiveUser is 1, and the parent is the first whose is_parent is 1. finishLogin creates the
 * array with one account, saveFamily appends child accounts, switchUser moves the active flag, and
 * logOut saves an empty string in place of the array. Parsing an empty string with new JSONArray
 * throws, and each method's catch then falls back to null, 0 or false.
 */
package lorlador.mobile.dani.authentication;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.SubscriptionInfo;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most methods catch and print their own exceptions, so callers get a default return value instead
 * of an error.
 */
public class Authentication {
    //region ----------------------------------------Fields------------------------------------------
    private static Authentication authentication;
    /**
     * Preference wrapper used for every read and write of the account array.
     */
    private MySharedPreferences sp;
    private Context context;
    /**
     * Preference key under which the whole JSON array of accounts is stored as one string.
     */
    public static final String SP_KEY_ACCOUNT = "account";
    //endRegion

    public Authentication(Context context) {
        this.context = context;
        sp = new MySharedPreferences(context);
    }

    /**
     * Each call constructs a new object and overwrites the static field, so two calls never return
     * the same instance; they still see the same accounts because all state lives in preferences.
     */
    public static Authentication getInstance(Context context) {
        authentication = new Authentication(context);

        return authentication;
    }

    //region ----------------------------------------Fields------------------------------------------
    // General
    public static final String KEY_IS_ACTIVE_USER = "isActiveUser";
    /**
     * Name of the array of family accounts inside the response that saveFamily receives.
     */
    public static final String KEY_RESPONSE_RESULT = "result";
    /**
     * Subscription data is kept as a JSON string inside the account and parsed again by
     * isSubscriptionExpired.
     */
    public static final String KEY_SUBSCRIPTION_INFO = "subscription_info";
    /**
     * Theme data is kept as a JSON string inside the account and parsed by getCurrentUserTheme.
     */
    public static final String KEY_USER_CUSTOM_THEME = "user_custom_theme";

    // Request parameters
    public static final String KEY_REQUEST_USERNAME = "username";
    public static final String KEY_REQUEST_PASSWORD = "password";
    /**
     * A value of "1" marks the profile as not yet completed, as checked by isProfileCompleted.
     */
    public static final String KEY_REQUEST_FIRST_EDIT = "first_edit";
    public static final String KEY_REQUEST_MOBILE = "mobile";
    public static final String KEY_REQUEST_CLUBID = "club_id";
    public static final String KEY_REQUEST_USER_ID = "user_id";
    /**
     * In finishLogin a parent_id above 0 makes the account a child (is_parent "0").
     */
    public static final String KEY_REQUEST_PARENT_ID = "parent_id";
    public static final String KEY_REQUEST_FNAME = "first_name";
    public static final String KEY_REQUEST_LNAME = "last_name";
    public static final String KEY_REQUEST_BIRTH_DATE = "birth_date";
    public static final String KEY_REQUEST_GENDER = "gender";
    public static final String KEY_REQUEST_IMAGE = "image";
    /**
     * finishLogin and updateAccount store the MD5 digest of the pattern under this key, not the
     * pattern itself.
     */
    public static final String KEY_REQUEST_PATTERN = "pattern";

    // Response parameters
    public static final String KEY_RESPONSE_ACCESS_TOKEN = "access_token";
    /**
     * Intent extra carrying the server's user JSON, which finishLogin uses as the base of the
     * stored account.
     */
    public static final String KEY_BUNDLE_JSON_USER_INFO = "bundleUserInfoJson";
    /**
     * A value rather than a key: an is_verified extra equal to this text, ignoring case, marks the
     * account as unverified.
     */
    public static final String KEY_NEEDS_VERIFY = "need_verify";
    public static final String KEY_IS_VERIFIED_USER = "is_verified";
    /**
     * Stored as "1" for a parent account and "0" for a child account.
     */
    public static final String KEY_IS_PARENT = "is_parent";
    /**
     * A second key that holds the same token as access_token.
     */
    public static final String KEY_AUTHTOKEN_TYPE_FULL_ACCESS = "token";
    //endRegion

    //region ------------------------------------------Methods---------------------------------------
    public void changePassword(String password) {
        // Writes the MD5 of the new password to each account whose user_id, as text, equals the
        // active user's id. getCurrentUserId re-reads preferences on each pass, but edits go to
        // this local array, and the single save below keeps them. Nothing is written when the
        // array is empty.
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accountsArr.length() > 0) {
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject userJS = accountsArr.optJSONObject(i);
                    // If Is Current User
                    if (userJS.optString(KEY_REQUEST_USER_ID).equalsIgnoreCase("" + getCurrentUserId())) {
                        // The match is textual. For example, an active id of 42 becomes "42" and
                        // is compared, ignoring case, with the stored user_id string.
                        userJS.put(KEY_REQUEST_PASSWORD, Utils.toMD5(password));
                    }
                }

                sp.saveToPreferences(SP_KEY_ACCOUNT, accountsArr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Hashes the given text with MD5 and compares it with the password of the first account
     * flagged is_parent 1. Returns false when there is no parent or reading fails.
     */
    public boolean checkParentPassword(String pass) {

        try {
            JSONObject parent = getParent();
            return parent != null && Utils.toMD5(pass).equals(parent.optString(KEY_REQUEST_PASSWORD));

        } catch (Exception e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Compares the MD5 of the argument with the active account's stored password. The comparison
     * is exact. Returns false when there is no active account.
     */
    public boolean checkPassword(String pass) {
        try {
            pass = Utils.toMD5(pass);
            JSONObject userJS = getCurrentUserJS();
            if (userJS != null && userJS.optString(KEY_REQUEST_PASSWORD).equals(pass)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True when any stored account's pattern equals the argument, ignoring case. The argument is
     * compared as passed. finishLogin and updateAccount store MD5 digests and saveFamily stores
     * the server's value, so the caller must pass the same form as the stored one.
     */
    public boolean existPattern(String pattern) {
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accountsArr.length() > 0)
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject userJS = accountsArr.optJSONObject(i);
                    if (userJS.optString(KEY_REQUEST_PATTERN).equalsIgnoreCase(pattern)) {
                        return true;
                    }
                }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Builds one account from the login result carried in the intent and saves it as the entire
     * account array. Any earlier accounts, including children, are dropped.
     */
    public void finishLogin(Intent intent) {
        // these information is important for all requests as user info
        try {
            Log.d("Erun", "> finishLogin");
            String userName = intent.getStringExtra(KEY_REQUEST_USERNAME);
            String userPass = intent.getStringExtra(KEY_REQUEST_PASSWORD);
            // getIntExtra defaults to 0, so club_id is "0" when the extra is absent and is never
            // null.
            String club_id = String.valueOf(intent.getIntExtra(KEY_REQUEST_CLUBID, 0));

            // The default club is set only when the CLUB_IS_USERBASE setting has value "1". logOut
            // clears it under the same condition.
            SystemSettingInfo clubIsUserbase = SystemSettingController.getInstance(context).get("CLUB_IS_USERBASE");
            if (clubIsUserbase != null && "1".equals(clubIsUserbase.getValue()) && !Utils.IsNullOrEmpty(club_id))
                SystemSettingController.getInstance(context).addUpdate("DEFAULT_CLUB", club_id);

            String json = null;
            String pattern = null;
            String user_id = null;
            String parent_id = null;
            JSONObject responseJS = null;
            // The account counts as a parent unless the user JSON has a parent_id above 0. For
            // example, parent_id "15" gives "0", while a missing, null or "0" parent_id leaves
            // "1".
            String is_parent = "1";
            if (intent.hasExtra(KEY_BUNDLE_JSON_USER_INFO)) {
                json = intent.getStringExtra(KEY_BUNDLE_JSON_USER_INFO);
                responseJS = new JSONObject(json);
                // If reading these fields fails, the values read so far are kept and the account
                // is still saved.
                try {
                    pattern = responseJS.optString(KEY_REQUEST_PATTERN);
                    user_id = responseJS.optString(KEY_REQUEST_USER_ID);
                    if (responseJS.has(KEY_REQUEST_PARENT_ID) && !responseJS.isNull(KEY_REQUEST_PARENT_ID)) {
                        parent_id = responseJS.optString(KEY_REQUEST_PARENT_ID);
                        if (Utils.toInt32(parent_id, 0) > 0)
                            is_parent = "0";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            String access_token = intent.getStringExtra(KEY_RESPONSE_ACCESS_TOKEN);
            int first_edit = intent.getIntExtra(Authentication.KEY_REQUEST_FIRST_EDIT, 0);
            // Verified defaults to true. Only a non-empty is_verified extra equal to
            // "need_verify", ignoring case, turns it off. The flag is stored as 1 or 0.
            boolean is_verified = true;
            if (intent.hasExtra(KEY_IS_VERIFIED_USER)) {
                String rs = intent.getStringExtra(KEY_IS_VERIFIED_USER);
                if (rs != null && !rs.isEmpty())
                    is_verified = !rs.equalsIgnoreCase(KEY_NEEDS_VERIFY);
            }
            // A fresh array, so the saved result holds only this login's account.
            JSONArray accountsArr = new JSONArray();
            // Without the user info extra the account starts empty. put with a null user_id then
            // leaves no user_id key, so getCurrentUserId returns 0 and isLogin reports false.
            if (responseJS == null) responseJS = new JSONObject();

            // The password is stored exactly as received in the intent; no hashing happens here.
            responseJS.put(Authentication.KEY_REQUEST_PASSWORD, userPass);
            responseJS.put(Authentication.KEY_RESPONSE_ACCESS_TOKEN, access_token);
            responseJS.put(Authentication.KEY_AUTHTOKEN_TYPE_FULL_ACCESS, access_token);
            // Marks the new account active so that getCurrentUserJS finds it.
            responseJS.put(Authentication.KEY_IS_ACTIVE_USER, 1);
            responseJS.put(Authentication.KEY_IS_VERIFIED_USER, is_verified ? 1 : 0);
            responseJS.put(Authentication.KEY_IS_PARENT, is_parent);
            responseJS.put(Authentication.KEY_REQUEST_PATTERN, Utils.toMD5(pattern));
            responseJS.put(Authentication.KEY_REQUEST_USER_ID, user_id);
            responseJS.put(Authentication.KEY_REQUEST_PARENT_ID, parent_id);
            responseJS.put(Authentication.KEY_REQUEST_FIRST_EDIT, first_edit);
            responseJS.put(Authentication.KEY_REQUEST_USERNAME, userName);

            accountsArr.put(responseJS);
            // save user info in shared preferences
            sp.saveToPreferences(SP_KEY_ACCOUNT, accountsArr.toString());
            // remove access_token from the intent
            intent.removeExtra(KEY_RESPONSE_ACCESS_TOKEN);
            // Removes the token and a "USER_PASS" extra so they don't travel further with this
            // intent.
            intent.removeExtra("USER_PASS");
            // Login sets LOGIN_WITHOUT_PATTERN to "0"; logOut sets it back to "1".
            SystemSettingController.getInstance(context).update("LOGIN_WITHOUT_PATTERN", "0");

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the first account with is_parent 1, or null. optInt reads both the string "1" stored
     * by finishLogin and numeric values.
     */
    private JSONObject getParent() {
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));

            //  Find User Object
            if (accountsArr.length() > 0) {
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject account = accountsArr.optJSONObject(i);
                    if (account.optInt(KEY_IS_PARENT) == 1) {
                        return account;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Rewrites the array so it holds at most the first parent account. With no parent, an empty
     * array "[]" is saved. When the stored array is empty, nothing is written.
     */
    private void removeAllChild() {
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            JSONArray parentArr = new JSONArray();
            if (accountsArr.length() > 0) {
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject userJS = accountsArr.optJSONObject(i);
                    // keep only the first parent account
                    if (userJS.optInt(KEY_IS_PARENT) == 1) {
                        parentArr.put(userJS);
                        break;
                    }
                }
                sp.saveToPreferences(SP_KEY_ACCOUNT, parentArr.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the active account's token, or "" when that key is missing. With no active account
     * it resets cookies through Do and returns null.
     */
    public String getAuthToken() {
        try {
            JSONObject userJS = getCurrentUserJS();
            if (userJS != null) {
                return userJS.optString(KEY_RESPONSE_ACCESS_TOKEN);
            } else {
                Do.resetCookie();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns 0 when there is no active account or its user_id is missing or not numeric.
     */
    public int getCurrentUserId() {
        JSONObject currentUserJS = getCurrentUserJS();
        if (currentUserJS != null)
            return currentUserJS.optInt(KEY_REQUEST_USER_ID);
        else
            return 0;

    }

    /**
     * Starts from the active account's JSON and then sets fields explicitly. The parent id comes
     * from the first parent account, not from the active account's own parent_id. With no active
     * account, userJS is null, the NullPointerException is caught, and null is returned.
     */
    public UserInfo getCurrentUserInfo() {
        try {
            JSONObject userJS = getCurrentUserJS();
            UserInfo userInfo = new UserInfo(userJS.toString());
            userInfo.setParentId(getParentId());
            userInfo.setUserId(getCurrentUserId());
            userInfo.setFirstName(userJS.optString(KEY_REQUEST_FNAME));
            userInfo.setLastname(userJS.optString(KEY_REQUEST_LNAME));
            userInfo.setBirthday(userJS.optString(KEY_REQUEST_BIRTH_DATE));
            userInfo.setGender(userJS.optInt(KEY_REQUEST_GENDER));
            userInfo.setUserName(userJS.optString(KEY_REQUEST_USERNAME));

            return userInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans in order and returns the first entry with isActiveUser 1. The int 1 from finishLogin
     * and the string "1" from switchUser both match, because optInt converts numeric strings.
     * Changes made to the returned object are not saved.
     */
    public JSONObject getCurrentUserJS() {
        try {
            // Retriving data from sp 
            JSONArray accountArray = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));

            //  Find User Object
            if (accountArray.length() > 0) {
                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject account = accountArray.optJSONObject(i);
                    if (account.optInt(KEY_IS_ACTIVE_USER) == 1) {
                        return account;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Returns null when there is no active account, no theme is stored, or the stored theme fails
     * to parse.
     */
    public AppTheme getCurrentUserTheme() {
        try {
            JSONObject userJS = getCurrentUserJS();
            if (userJS != null) {
                String userTheme = userJS.optString(KEY_USER_CUSTOM_THEME);
                if (!Tools.isEmpty(userTheme)) {
                    return new AppTheme(new JSONObject(userTheme));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the user_id of the first parent account, or 0 when none exists.
     */
    public int getParentId() {
        try {
            JSONObject parent = getParent();
            if (parent != null) return parent.optInt(KEY_REQUEST_USER_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Returns null with no active account and "" when the account has no subscription key, since
     * optString defaults to "".
     */
    public String getSubscriptionInfo() {
        String subscriptionInfo = null;
        JSONObject currentUserJS = getCurrentUserJS();
        if (currentUserJS != null)
            subscriptionInfo = currentUserJS.optString(KEY_SUBSCRIPTION_INFO);
        return subscriptionInfo;
    }

    /**
     * Logged in means an active account exists and its numeric user_id is above 0.
     */
    public boolean isLogin() {
        try {
            JSONObject currentUserJS = getCurrentUserJS();

            return (currentUserJS != null && currentUserJS.optInt(KEY_REQUEST_USER_ID) > 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reports whether the active account is flagged as parent, not whether any parent account
     * exists.
     */
    public boolean isParent() {
        try {
            JSONObject userJS = getCurrentUserJS();

            return (userJS != null && userJS.optInt(KEY_IS_PARENT) == 1);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns false when there is no active account. Otherwise only a first_edit of exactly "1"
     * means incomplete. optString turns the int 1 into "1", and a missing key gives "", which
     * counts as completed.
     */
    public boolean isProfileCompleted() {
        JSONObject mUserObj = getCurrentUserJS();
        if (mUserObj == null) return false;
        try {
            String first_edit = mUserObj.optString(KEY_REQUEST_FIRST_EDIT);
            if (first_edit != null && !first_edit.isEmpty() && first_edit.equals("1")) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns false when there is no active account, no subscription string, or parsing fails.
     * Otherwise it returns the isExpired flag of the parsed SubscriptionInfo.
     */
    public boolean isSubscriptionExpired() {
        try {
            JSONObject userJS = getCurrentUserJS();
            if (userJS == null) return false;
            String subscriptionInfo = userJS.optString(KEY_SUBSCRIPTION_INFO);

            if (!Utils.IsNullOrEmpty(subscriptionInfo)) {
                SubscriptionInfo subscriptionInfoObj = new SubscriptionInfo(new JSONObject(subscriptionInfo));

                return subscriptionInfoObj.isExpired;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * All steps share one try, so if an earlier step throws, later ones are skipped, such as
     * emptying the account preference or cancelling notifications.
     */
    public void logOut() {
        try {

            UserController.getInstance(context).deleteAllUser();
            SystemSettingController.getInstance(context).update("LOGIN_WITHOUT_PATTERN", "1");
            // destroy last instance of notification
            NotificationController.destroy();

            // Saves an empty string instead of "[]". Later reads then fail to parse and return
            // their defaults.
            sp.saveToPreferences(SP_KEY_ACCOUNT, "");
            SystemSettingInfo systemSettingInfo = SystemSettingController.getInstance(context).get("CLUB_IS_USERBASE");
            if (systemSettingInfo != null && systemSettingInfo.getValue() != null && systemSettingInfo.getValue().equalsIgnoreCase("1"))
                SystemSettingController.getInstance(context).update("DEFAULT_CLUB", "");
            // remove all notifications loged client
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Keeps each account whose user_id text differs from userId, ignoring case. Removing the
     * active account leaves no account active until switchUser runs. An empty stored array is not
     * rewritten.
     */
    public void removeAccount(String userId) {
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            JSONArray array = new JSONArray();
            //  Keep every account except the given user
            if (accountsArr.length() > 0) {
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject userJS = accountsArr.optJSONObject(i);
                    if (!userJS.optString(KEY_REQUEST_USER_ID).equalsIgnoreCase(userId)) {
                        array.put(userJS);

                    }
                }
                sp.saveToPreferences(SP_KEY_ACCOUNT, array.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends each entry of the response's result array to the stored accounts as an inactive
     * child and writes it to the user table. It returns the UserInfo of the last entry, or null
     * when there is no result key.
     */
    public UserInfo saveFamily(JSONObject responseJS) {
        UserInfo s = null;
        String user_id = "";
        String parent_id = "";
        String username = "";
        String password = "";
        String pattern = "";
        String first_name = "";
        String last_name = "";
        String birth_date = "";
        String gender = "";
        String image = "";
        String access_token = "";
        String mobile = "";
        // Read before any pruning, so entries without a parent inherit the id of the user active
        // at call time. For example, with active user 7, a child with parent_id "0" is saved with
        // parent_id "7".
        String userId = String.valueOf(getCurrentUserId());

        if (responseJS.has(KEY_RESPONSE_RESULT)) {
            try {
                JSONArray jsArr = responseJS.getJSONArray(KEY_RESPONSE_RESULT);

                // user has login multi User  should remove FirstLogin Result for Multi User
                if (jsArr != null && jsArr.length() > 1)
                    removeAllChild();

                // With exactly one entry, no pruning happens, so existing accounts stay and the
                // entry is appended beside them.
                for (int i = 0; i < jsArr.length(); i++) {
                    JSONObject js = jsArr.getJSONObject(i);

                    user_id = js.optString(KEY_REQUEST_USER_ID);
                    parent_id = js.optString(KEY_REQUEST_PARENT_ID);
                    if (Utils.IsNullOrEmpty(parent_id) || parent_id.equals("0"))
                        parent_id = userId;
                    username = js.optString(KEY_REQUEST_USERNAME);
                    password = js.optString(KEY_REQUEST_PASSWORD);
                    pattern = js.optString(KEY_REQUEST_PATTERN);
                    first_name = js.optString(KEY_REQUEST_FNAME);
                    last_name = js.optString(KEY_REQUEST_LNAME);
                    image = js.optString(KEY_REQUEST_IMAGE);
                    birth_date = js.optString(KEY_REQUEST_BIRTH_DATE);
                    gender = js.optString(KEY_REQUEST_GENDER);
                    mobile = js.optString(KEY_REQUEST_MOBILE);
                    access_token = js.optString(KEY_RESPONSE_ACCESS_TOKEN);
                    // Re-read on each pass so that each entry is appended after the one saved in
                    // the previous pass.
                    JSONArray responseArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
                    js.put(KEY_REQUEST_PARENT_ID, parent_id);
                    // Children are saved inactive and with first_edit "0", so switching to one
                    // does not report an incomplete profile.
                    js.put(KEY_IS_ACTIVE_USER, "0");
                    js.put(KEY_REQUEST_FIRST_EDIT, "0");
                    responseArr.put(js);

                    sp.saveToPreferences(SP_KEY_ACCOUNT, responseArr.toString());
                    // s is overwritten on each pass, so it ends as the result for the last entry.
                    s = UserController.getInstance(context).addUpdateToDB(user_id, username, first_name, last_name, image, pattern, birth_date, gender, Utils.toInt32(parent_id), mobile);
                }
                // If getJSONArray or getJSONObject throws, the catch leaves s as it was after the
                // last completed entry, and that is returned below.
                return s;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return s;
    }

    /**
     * Sets isActiveUser to "1" on each account whose user_id matches, ignoring case, and "0" on
     * the rest. Returns true whenever the array is non-empty, even when nothing matched. In that
     * case no account is active and isLogin returns false.
     */
    public boolean switchUser(String user_Id) {
        try {
            JSONArray accountArray = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accountArray.length() > 0) {
                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject account = accountArray.optJSONObject(i);
                    account.put(KEY_IS_ACTIVE_USER, account.optString(KEY_REQUEST_USER_ID).equalsIgnoreCase(user_Id) ? "1" : "0");
                }
                sp.saveToPreferences(SP_KEY_ACCOUNT, accountArray.toString());
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Matches on the numeric user_id turned back into text. For example, "7" matches a stored 7 or
     * "7", but "07" matches neither. The first match decides the result: a wrong MD5 returns
     * false; a right one calls switchUser, which re-reads and saves the array. No match returns
     * false.
     */
    public boolean switchUserWithPassword(String user_Id, String password) {
        try {
            JSONArray accountArray = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));

            if (accountArray.length() > 0) {
                for (int i = 0; i < accountArray.length(); i++) {
                    JSONObject account = accountArray.optJSONObject(i);
                    String userId = user_Id + "";
                    if (userId.equals(account.optInt(KEY_REQUEST_USER_ID) + "")) {
                        if (!account.optString(KEY_REQUEST_PASSWORD).equals(Utils.toMD5(password))) {

                            return false;
                        } else {
                            switchUser(user_Id);
                            return true;
                        }
                    }

                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Rebuilds the user table from the stored accounts, and only when there is at least one. The
     * table is emptied first, so a failure partway through leaves only the rows added so far.
     */
    public void syncAccountManagerAndDatabase() {
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accountsArr.length() > 0) {
                UserController.getInstance(context).deleteAllUser();
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject accountJS = accountsArr.optJSONObject(i);
                    UserInfo userInfo = new UserInfo(accountJS.toString());
                    // The account keeps the server's Jalali birth date; the table keeps the Gregorian one.
                    String birthday = Utils.IsNullOrEmpty(userInfo.getBirthday()) ? null : Tools.getGregorianDate(userInfo.getBirthday());
                    // Slashes in the converted date become dashes; for example "1991/08/03" is
                    // stored as "1991-08-03". A null conversion stores "".
                    userInfo.setBirthday(birthday == null ? "" : birthday.replace('/', '-'));
                    UserController.getInstance(context).addOrUpdate(userInfo);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Updates the first account whose user_id matches, ignoring case. The pattern is stored as
     * MD5, and the birth date is converted with Tools.getPersianDate, the reverse of the
     * conversion in syncAccountManagerAndDatabase. The array is saved even when nothing matched.
     */
    public void updateAccount(String userId, UserInfo userInfo) {
        try {
            JSONArray accountsArr = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accountsArr.length() > 0) {
                for (int i = 0; i < accountsArr.length(); i++) {
                    JSONObject userJS = accountsArr.optJSONObject(i);
                    // If Is Given User
                    if (userJS.optString(KEY_REQUEST_USER_ID).equalsIgnoreCase(userId)) {
                        userJS.put(KEY_REQUEST_PATTERN, Utils.toMD5(userInfo.getPattern()));
                        userJS.put(KEY_REQUEST_FNAME, userInfo.getFirstName());
                        userJS.put(KEY_REQUEST_LNAME, userInfo.getLastname());
                        userJS.put(KEY_REQUEST_BIRTH_DATE, Utils.IsNullOrEmpty(userInfo.getBirthday()) ? "" : Tools.getPersianDate(userInfo.getBirthday()));
                        userJS.put(KEY_REQUEST_GENDER, userInfo.getGender());
                        userJS.put(KEY_REQUEST_IMAGE, userInfo.getPictureUrl());
                        break;
                    }
                }
            }
            sp.saveToPreferences(SP_KEY_ACCOUNT, accountsArr.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares each numeric user_id with getCurrentUserId, which is re-read on every pass. With no
     * active account that id is 0, so an account whose user_id is missing or 0 would match. The
     * array is saved only when a match is found.
     */
    public void updateCurrentUserTheme(AppTheme appTheme) {
        try {
            JSONArray accounts = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accounts.length() > 0) {
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject account = accounts.optJSONObject(i);
                    if (account.optInt(KEY_REQUEST_USER_ID) == getCurrentUserId()) {
                        account.put(KEY_USER_CUSTOM_THEME, appTheme.getJson().toString());
                        sp.saveToPreferences(SP_KEY_ACCOUNT, accounts.toString());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same matching as updateCurrentUserTheme. The string is stored as given, and
     * isSubscriptionExpired later parses it as JSON.
     */
    public void updateSubscriptionInfo(String subscriptionInfo) {
        try {
            JSONArray accounts = new JSONArray(sp.getFromPreferences(SP_KEY_ACCOUNT));
            if (accounts.length() > 0) {
                for (int i = 0; i < accounts.length(); i++) {
                    JSONObject account = accounts.optJSONObject(i);
                    if (account.optInt(KEY_REQUEST_USER_ID) == getCurrentUserId()) {
                        account.put(KEY_SUBSCRIPTION_INFO, subscriptionInfo);
                        sp.saveToPreferences(SP_KEY_ACCOUNT, accounts.toString());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //endregion -------------------------------------------End Methods-------------------------------
}
