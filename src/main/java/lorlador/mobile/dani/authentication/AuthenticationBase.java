/*
 * Keeps the app's signed-in users as Android AccountManager accounts of one account type, and
 * answers login, lock-pattern, password and profile questions from the user data stored on those
 * accounts. getCurrentUser returns the first account whose isActiveUser is "1", and most getters
 * read from that account: token, user id, details, theme and subscription. finishLogin creates or
 * refreshes an account from a login intent and flags it active. saveFamily replaces the non-parent
 * accounts with entries from a server result. The switch and unlock methods set one account's flag
 * to "1" and every other account's to "0". logOut blanks and removes every account, and also
 * clears the user table, related settings and notifications.
 */
package lorlador.mobile.dani.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.entities.SubscriptionInfo;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.db.setting.SystemSettingController;
import lorlador.mobile.eaf.db.setting.SystemSettingInfo;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationBase implements IAuthentication {

    /**
     * Reassigned by every getInstance call, so it holds the most recently built instance rather
     * than one that is reused.
     */
    private static AuthenticationBase authentication;
    private Context context;
    /**
     * Obtained for the constructor's context. Apart from the context, this class keeps its state
     * in account passwords, auth tokens and user data held by this manager, not in fields.
     */
    private AccountManager mAccountManager;

    public AuthenticationBase(Context _context) {
        context = _context;
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Builds a new instance on each call, so callers share no state except what AccountManager
     * holds.
     */
    public static AuthenticationBase getInstance(Context context) {
        authentication = new AuthenticationBase(context);
        return authentication;
    }

    /**
     * Blanks every user-data key this class relies on, and the password, before asking
     * AccountManager to remove the account. The removal call passes no callback or handler, so its
     * outcome is not observed here. Any exception is printed and swallowed, so callers cannot tell
     * whether the removal failed.
     */
    private void removeAccount(Account mAccount) {
        try {
            mAccountManager.setUserData(mAccount, "access_token", "");
            mAccountManager.setUserData(mAccount, "isActiveUser", "0");
            mAccountManager.setUserData(mAccount, "is_verified", "0");
            mAccountManager.setUserData(mAccount, "is_parent", "");
            mAccountManager.setUserData(mAccount, "pattern", "");
            mAccountManager.setUserData(mAccount, "bundleUserInfoJson", "");
            mAccountManager.setUserData(mAccount, "user_id", "");
            mAccountManager.setUserData(mAccount, "parent_id", "");
            mAccountManager.setPassword(mAccount, "");
            mAccountManager.removeAccount(mAccount, null, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the toMD5 form of the argument as the password of the account whose user_id matches
     * getCurrentUserId. With no active account that id is 0, so the search compares against "0".
     */
    public void changePassword(String oldPassword_) {
        String oldPassword = Utils.toMD5(oldPassword_);

        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                String mUserId = mAccountManager.getUserData(mAccounts[i], "user_id");
                if (mUserId.equalsIgnoreCase(getCurrentUserId() + "")) {
                    mAccountManager.setPassword(mAccounts[i], oldPassword);
                    break;
                }
            }
        }
    }

    /**
     * Finds the first account whose stored pattern equals the toMD5 form of the argument (ignoring
     * case) and whose is_parent is "1". That account becomes active. Returns false when nothing
     * matches or when any exception is thrown along the way.
     */
    public boolean changeUserToParent(String pattern) {
        boolean exist = false;
        try {
            pattern = lorlador.mobile.eaf.utility.Utils.toMD5(pattern);

            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {
                for (int i = 0; i < mAccounts.length; i++) {
                    String myPattern = mAccountManager.getUserData(mAccounts[i], "pattern");
                    String isParent = mAccountManager.getUserData(mAccounts[i], "is_parent");
                    if (myPattern.equalsIgnoreCase(pattern) && "1".equals(isParent)) {
                        mAccountManager.setUserData(mAccounts[i], "isActiveUser", "1");
                        exist = true;
                        // Clearing the flag on every other account keeps getCurrentUser, which
                        // returns the first flagged account, pointing at the one just chosen.
                        for (int j = 0; j < mAccounts.length; j++) {
                            if (i != j)
                                mAccountManager.setUserData(mAccounts[j], "isActiveUser", "0");
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return exist;
    }

    /**
     * Compares the toMD5 form of the argument with the stored password of the first account
     * flagged is_parent "1". This comparison is case-sensitive, while checkPassword ignores case.
     */
    public boolean checkParentPassword(String password_) {
        boolean exist = false;

        Account parentAccount = getParentAccount();
        if (parentAccount != null) {
            String password = mAccountManager.getPassword(parentAccount);
            String oldPassword = Utils.toMD5(password_);
            if (oldPassword.equals(password)) {
                exist = true;
            }
        }
        return exist;
    }

    /**
     * Checks the argument's toMD5 form against the active account's password, ignoring case.
     * Returns false when no account is active.
     */
    @Override
    public boolean checkPassword(String oldPassword_) {
        boolean exist = false;
        String oldPassword = lorlador.mobile.eaf.utility.Utils.toMD5(oldPassword_);

        Account account = getCurrentUser();
        if (account != null && oldPassword.equalsIgnoreCase(mAccountManager.getPassword(account))) {
            exist = true;
        }
        return exist;
    }

    /**
     * Any account whose stored pattern matches becomes active, whatever its is_parent value.
     * Example: with three accounts and a match on the second, index 1 gets "1", and indices 0 and
     * 2 get "0". Unlike the two-argument overload, exceptions are not caught here.
     */
    @Override
    public boolean checkUnlockPattern(String pattern) {
        boolean exist = false;
        pattern = lorlador.mobile.eaf.utility.Utils.toMD5(pattern);
        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                String myPattern = mAccountManager.getUserData(mAccounts[i], "pattern");
                if (myPattern.equalsIgnoreCase(pattern)) {
                    mAccountManager.setUserData(mAccounts[i], "isActiveUser", "1");
                    exist = true;
                    for (int j = 0; j < mAccounts.length; j++) {
                        if (i != j)
                            mAccountManager.setUserData(mAccounts[j], "isActiveUser", "0");
                    }
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * Switches like checkUnlockPattern(String), but also requires user_id to equal userId, so two
     * accounts storing the same pattern hash are told apart.
     */
    public boolean checkUnlockPattern(String pattern, String userId) {
        boolean exist = false;
        try {
            pattern = lorlador.mobile.eaf.utility.Utils.toMD5(pattern);

            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {
                for (int i = 0; i < mAccounts.length; i++) {
                    String myPattern = mAccountManager.getUserData(mAccounts[i], "pattern");
                    String mUserId = mAccountManager.getUserData(mAccounts[i], "user_id");
                    if (myPattern.equalsIgnoreCase(pattern) && mUserId.equalsIgnoreCase(userId)) {
                        mAccountManager.setUserData(mAccounts[i], "isActiveUser", "1");
                        exist = true;
                        for (int j = 0; j < mAccounts.length; j++) {
                            if (i != j)
                                mAccountManager.setUserData(mAccounts[j], "isActiveUser", "0");
                        }
                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return exist;
    }

    /**
     * Reports whether any account already stores the toMD5 form of this pattern, without changing
     * which account is active.
     */
    public boolean existPattern(String pattern) {
        boolean exist = false;
        pattern = lorlador.mobile.eaf.utility.Utils.toMD5(pattern);
        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                String myPattern = mAccountManager.getUserData(mAccounts[i], "pattern");
                if (myPattern.equalsIgnoreCase(pattern)) {
                    exist = true;
                    break;
                }
            }
        }
        return exist;
    }

    /**
     * Turns a login result intent into stored account state. The account named by the "username"
     * extra is created with the "password" extra, or its password is replaced if it already
     * exists. Then token, flags, pattern hash, user JSON and ids are written to it. Exceptions
     * anywhere are printed and swallowed, so a partial write can be left behind.
     */
    @Override
    public void finishLogin(Intent intent) {
        try {
            Log.d("Erun", "> finishLogin");
            Account account;
            final String username = intent.getStringExtra("username");
            final String pass = intent.getStringExtra("password");
            // Stays "1" unless the user JSON carries a non-null parent_id that parses above zero.
            String is_parent = "1";
            String pattern = null;
            String bundleUserInfoJson = null;
            String userId = null;
            String parentId = null;

            // A missing club_id extra yields 0, and its string "0" is not empty. So when
            // CLUB_IS_USERBASE is "1", DEFAULT_CLUB is set to "0" in that case.
            int club_id = intent.getIntExtra("club_id", 0);
            String club_id_str = String.valueOf(club_id);
            SystemSettingInfo clubIsUserbase = SystemSettingController.getInstance(context).get("CLUB_IS_USERBASE");
            if (clubIsUserbase != null && "1".equals(clubIsUserbase.getValue())) {
                if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(club_id_str)) {
                    SystemSettingController.getInstance(context).addUpdate("DEFAULT_CLUB", club_id_str);
                }
            }

            if (intent.hasExtra("bundleUserInfoJson")) {
                bundleUserInfoJson = intent.getStringExtra("bundleUserInfoJson");
                // A malformed JSON string throws here, outside the inner try. The outer catch then
                // ends the whole login before any account is written.
                JSONObject jsonObject = new JSONObject(bundleUserInfoJson);
                try {
                    pattern = jsonObject.optString("pattern");
                    userId = jsonObject.optString("user_id");
                    if (jsonObject.has("parent_id") && !jsonObject.isNull("parent_id")) {
                        parentId = jsonObject.optString("parent_id");
                        // Example: parent_id "12" gives 12 > 0, so is_parent becomes "0", marking
                        // a child account. A parent_id of "0" gives 0 and keeps "1".
                        int pid = lorlador.mobile.eaf.utility.Utils.toInt32(parentId, 0);
                        is_parent = pid > 0 ? "0" : "1";
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            final String access_token = intent.getStringExtra("access_token");
            int first_edit = intent.getIntExtra("first_edit", 0);
            if (intent.hasExtra("is_verified")) {
                String is_verified = intent.getStringExtra("is_verified");
                if (is_verified != null && !is_verified.isEmpty() && is_verified.equalsIgnoreCase("need_verify")) {

                }
            }
            // Names are matched ignoring case, so a login that differs only in letter case reuses
            // the existing account.
            account = isAccountExsist(username);
            if (account == null) {
                final Account mAccount = new Account(username, context.getString(R.string.accName));
                mAccountManager.addAccountExplicitly(mAccount, pass, null);
                account = mAccount;
            } else {
                mAccountManager.setPassword(account, pass);
            }
            mAccountManager.setAuthToken(account, "token", access_token);
            mAccountManager.setUserData(account, "access_token", access_token);
            // Flags this account active without touching isActiveUser on other accounts.
            // getCurrentUser returns whichever flagged account comes first in AccountManager
            // order.
            mAccountManager.setUserData(account, "isActiveUser", "1");
            mAccountManager.setUserData(account, "is_verified", "1");
            mAccountManager.setUserData(account, "is_parent", is_parent);
            // Storing the toMD5 form matches how checkUnlockPattern and existPattern transform
            // their input before comparing.
            mAccountManager.setUserData(account, "pattern", Utils.toMD5(pattern));
            updateJsonInfoUser(bundleUserInfoJson, account);
            mAccountManager.setUserData(account, "user_id", userId);
            mAccountManager.setUserData(account, "parent_id", parentId);
            mAccountManager.setUserData(account, "first_edit", "" + first_edit);

            // Drops the token and the USER_PASS extra from the intent once stored, so later
            // readers of this same intent do not receive them.
            intent.removeExtra("access_token");
            intent.removeExtra("USER_PASS");

            // Login sets LOGIN_WITHOUT_PATTERN to "0", and logOut sets it back to "1".
            SystemSettingController.getInstance(context).update("LOGIN_WITHOUT_PATTERN", "0");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the pattern exactly as given, without toMD5, on the account whose user_id equals
     * userId's decimal string. The unlock checks hash their input before comparing, so a later
     * match needs a value already in the form toMD5 produces.
     */
    @Override
    public void forceChangePattern(int userId, String pattern) {
        String uId = String.valueOf(userId);
        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                String mId = mAccountManager.getUserData(mAccounts[i], "user_id");
                if (mId.equalsIgnoreCase(uId)) {
                    mAccountManager.setUserData(mAccounts[i], "pattern", pattern);
                    break;
                }
            }
        }
    }

    /**
     * With no active account, returns null and calls Do.resetCookie. Otherwise returns the
     * access_token user data, not the AccountManager auth token.
     */
    @Override
    public String getAuthToken() {
        String token;
        Account account = getCurrentUser();
        if (account != null) {
            token = mAccountManager.getUserData(account, "access_token");
        } else {
            token = null;
            Do.resetCookie();
        }
        return token;
    }

    /**
     * Scans accounts of this type in the order AccountManager returns them. Returns the first
     * whose isActiveUser is "1" (any case), or null when there is none or an exception occurs.
     */
    @Override
    public Account getCurrentUser() {
        try {
            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {
                for (int i = 0; i < mAccounts.length; i++) {
                    String isActiveUser = mAccountManager.getUserData(mAccounts[i], "isActiveUser");
                    if (isActiveUser != null && isActiveUser.equalsIgnoreCase("1")) {
                        return mAccounts[i];
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * A result of 0 means no account is active. Otherwise the stored user_id is converted by
     * toInt32.
     */
    @Override
    public int getCurrentUserId() {
        int id = 0;
        Account account = getCurrentUser();
        if (account != null) {
            id = lorlador.mobile.eaf.utility.Utils.toInt32(mAccountManager.getUserData(account, "user_id"));
        }
        return id;
    }

    /**
     * Combines the active account's stored JSON with the parent and current ids. A null or
     * malformed JSON string ends in the catch, and null is returned.
     */
    public UserInfo getCurrentUserInfo() {
        try {
            JSONObject jsonObject = new JSONObject(getUserDetails());
            UserInfo cu = new UserInfo();
            cu.setParentId(getParentId());
            cu.setUserId(getCurrentUserId());
            cu.setFirstName(jsonObject.optString("first_name"));
            cu.setLastname(jsonObject.optString("last_name"));
            cu.setBirthday(jsonObject.optString("birth_date"));
            // optInt gives 0 when gender is absent, and optString gives "" for missing name or
            // birth date keys.
            cu.setGender(jsonObject.optInt("gender"));

            return cu;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when no account is active, when user_custom_theme is empty, or when it fails to
     * parse as JSON.
     */
    public AppTheme getCurrentUserTheme() {
        AppTheme theme = null;
        Account account = getCurrentUser();
        if (account != null) {
            String themeJson = mAccountManager.getUserData(account, "user_custom_theme");
            if (!Tools.isEmpty(themeJson)) {
                try {
                    theme = new AppTheme(new JSONObject(themeJson));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return theme;
    }

    /**
     * Returns the first account whose is_parent is exactly "1", regardless of which account is
     * active, or null.
     */
    public Account getParentAccount() {
        try {
            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {
                for (int i = 0; i < mAccounts.length; i++) {
                    Boolean is_parent = Boolean.valueOf("1".equals(mAccountManager.getUserData(mAccounts[i], "is_parent")));
                    if (is_parent) {
                        return mAccounts[i];
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Integer.valueOf throws on a null or non-numeric user_id. The catch then leaves the result at
     * 0, the same value returned when no parent account exists.
     */
    @Override
    public int getParentId() {
        int res = 0;
        try {
            Account a = getParentAccount();
            res = a != null ?
                    Integer.valueOf(mAccountManager.getUserData(a, "user_id"))
                    : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Returns the raw subscription_info string of the active account, or null when no account is
     * active.
     */
    public String getSubscriptionInfo() {
        String res = null;
        Account account = getCurrentUser();
        if (account != null) {
            res = mAccountManager.getUserData(account, "subscription_info");
        }
        return res;
    }

    /**
     * Returns the raw JSON saved by finishLogin, saveFamily or updateJsonInfoUser for the active
     * account.
     */
    @Override
    public String getUserDetails() {
        String bundleUserInfoJson = null;
        Account account = getCurrentUser();
        if (account != null) {
            bundleUserInfoJson = mAccountManager.getUserData(account, "bundleUserInfoJson");
        }
        return bundleUserInfoJson;
    }

    /**
     * Returns the first account of this type whose name equals username ignoring case, or null.
     */
    @Override
    public Account isAccountExsist(String username) {
        Account what = null;
        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                if (mAccounts[i].name.equalsIgnoreCase(username)) {
                    what = mAccounts[i];
                    break;
                }
            }
        }
        return what;
    }

    /**
     * Counts as logged in only when an active account exists and its user_id is non-empty.
     * Accounts blanked by removeAccount have an empty user_id, so they fail this test.
     */
    @Override
    public boolean isLogin() {
        boolean exist = false;
        Account account = getCurrentUser();
        if (account != null) {
            try {
                String userId = mAccountManager.getUserData(account, "user_id");
                exist = (userId != null) && (!userId.isEmpty());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return exist;
    }

    /**
     * Passes the active account's is_parent string to Utils.toBoolean. Returns false when no
     * account is active or on any exception.
     */
    @Override
    public boolean isParent() {
        try {
            Account account = getCurrentUser();
            if (account != null) {
                String is_parent = mAccountManager.getUserData(account, "is_parent");
                return lorlador.mobile.eaf.utility.Utils.toBoolean(is_parent);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * The profile counts as complete unless first_edit is exactly "1". With no active account it
     * counts as incomplete. Example: a login intent with first_edit 1 stores "1", so this returns
     * false until that value changes.
     */
    public boolean isProfileCompleted() {
        boolean isCompleted = true;
        Account account = getCurrentUser();
        if (account != null) {
            try {
                String firstEdit = mAccountManager.getUserData(account, "first_edit");
                if ((firstEdit != null) && (!firstEdit.isEmpty())) {
                    if (firstEdit.equals("1"))
                        isCompleted = false;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            isCompleted = false;
        }
        return isCompleted;
    }

    /**
     * A missing or empty subscription_info counts as not expired. Otherwise the parsed
     * SubscriptionInfo's isExpired is returned, and parse errors leave false.
     */
    public boolean isSubscriptionExpired() {
        boolean res = false;
        try {
            Account account = getCurrentUser();
            if (account != null) {
                String info = mAccountManager.getUserData(account, "subscription_info");
                if (lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(info))
                    return false;

                JSONObject jsonObject = new JSONObject(info);
                SubscriptionInfo subscriptionInfo = new SubscriptionInfo(jsonObject);
                res = subscriptionInfo.isExpired;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * True only when the active account's is_verified equals "1". finishLogin always writes "1",
     * and removeAccount writes "0".
     */
    @Override
    public boolean isVerify() {
        boolean isV = false;
        Account account = getCurrentUser();
        if (account != null) {
            final String isVerified = mAccountManager.getUserData(account, "is_verified");
            isV = "1".equalsIgnoreCase(isVerified);
        }
        return isV;
    }

    /**
     * Clears the user table, sets LOGIN_WITHOUT_PATTERN to "1" and destroys the notification
     * controller before touching accounts. When no accounts exist, it returns early, so
     * DEFAULT_CLUB and posted notifications stay as they are.
     */
    @Override
    public void logOut() {
        try {
            UserController.getInstance(context).deleteAllUser();
            SystemSettingController.getInstance(context).update("LOGIN_WITHOUT_PATTERN", "1");
            NotificationController.destroy();

            final Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (accounts == null || accounts.length < 1) return;

            // Every account of this type is blanked and removed, including the parent.
            for (int i = 0; i < accounts.length; i++) {
                removeAccount(accounts[i]);
            }
            final SystemSettingInfo systemSettingInfo = SystemSettingController.getInstance(context).get("CLUB_IS_USERBASE");
            if (systemSettingInfo != null && systemSettingInfo.getValue() != null && systemSettingInfo.getValue().equalsIgnoreCase("1")) {
                SystemSettingController.getInstance(context).update("DEFAULT_CLUB", "");
            }

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes the account whose user_id matches userId. If the account count afterwards equals the
     * count taken beforehand, updateAccount is called with pattern "remove". That happens when no
     * account matched or when removal has not yet taken effect, and updateAccount then stores the
     * pattern's toMD5 form.
     */
    @Override
    public void removeAccount(String userId) {
        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        int account_count = mAccounts.length;
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                String mId = mAccountManager.getUserData(mAccounts[i], "user_id");
                if (mId.equalsIgnoreCase(userId)) {
                    removeAccount(mAccounts[i]);
                    break;
                }
            }

            // Re-reads the accounts and compares with account_count. An asynchronous removal may
            // still list the account here.
            if (mAccountManager.getAccountsByType(context.getString(R.string.accName)).length == account_count) {
                UserInfo userInfo = new UserInfo();
                userInfo.setUserId(-1);
                userInfo.setPattern("remove");
                updateAccount(userId, userInfo);
            }
        }
    }

    /**
     * First removes every account not flagged is_parent "1". Then, for each entry of the "result"
     * array, creates or updates an inactive account and mirrors the entry into the user table.
     * Returns the UserInfo from the last entry written, or null when the array is missing or
     * empty.
     */
    @Override
    public UserInfo saveFamily(JSONObject jsonObject) {
        UserInfo res = null;
        // Read once from the active account before the loop. Every family account stores this
        // value as parent_id, while the entry's own parent_id is used only for the database row.
        final String parent_id = String.valueOf(getCurrentUserId());

        // remove all old accounts except the parent one
        final Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (accounts.length >= 1) {
            for (int i = 0; i < accounts.length; i++) {
                String isParent = mAccountManager.getUserData(accounts[i], "is_parent");
                Boolean is_parent = Boolean.valueOf(isParent != null && isParent.equals("1"));
                if (!is_parent) {
                    removeAccount(accounts[i]);
                }
            }
        }

        try {
            if (jsonObject.has("result")) {
                String user_id = null;
                String username = null;
                String password = null;

                JSONArray array = jsonObject.getJSONArray("result");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.getJSONObject(i);
                    user_id = json.optString("user_id");
                    String parentId = json.optString("parent_id");
                    if (lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(parentId)) {
                        // An entry without parent_id gets the current user id, read through a
                        // fresh instance, for its database row.
                        parentId = "" + AuthenticationBase.getInstance(context).getCurrentUserId();
                    }
                    username = json.optString("username");
                    password = json.optString("password");
                    String pattern = json.optString("pattern");
                    String first_name = json.optString("first_name");
                    String last_name = json.optString("last_name");
                    String image = json.optString("image");
                    String birth_date = json.optString("birth_date");
                    String gender = json.optString("gender");
                    String mobile = json.optString("mobile");
                    String access_token = json.optString("access_token");

                    final Account account = isAccountExsist(username);
                    Account newAccount;
                    if (account == null) {
                        newAccount = new Account(username, context.getString(R.string.accName));
                        mAccountManager.addAccountExplicitly(newAccount, password, null);
                    } else {
                        newAccount = account;
                        mAccountManager.setPassword(newAccount, password);
                    }
                    mAccountManager.setAuthToken(newAccount, "token", access_token);
                    mAccountManager.setUserData(newAccount, "access_token", access_token);
                    // New family accounts are stored inactive, so the signed-in user stays the
                    // active one.
                    mAccountManager.setUserData(newAccount, "isActiveUser", "0");

                    // Stored exactly as received, so the unlock checks match only when the server
                    // sends a value already in the form toMD5 produces.
                    mAccountManager.setUserData(newAccount, "pattern", pattern);
                    mAccountManager.setUserData(newAccount, "bundleUserInfoJson", json.toString());
                    mAccountManager.setUserData(newAccount, "user_id", user_id);
                    mAccountManager.setUserData(newAccount, "parent_id", parent_id);

                    res = UserController.getInstance(context).addUpdateToDB(user_id, username,
                            first_name, last_name, image, pattern, birth_date, gender, lorlador.mobile.eaf.utility.Utils.toInt32(parentId), mobile);
                }
            }
        } catch (JSONException e) {
            // A JSON error stops the loop part way. Accounts already written are kept, and the
            // last UserInfo built is returned.
            e.printStackTrace();
        }

        return res;
    }

    /**
     * Makes the account with a matching user_id active and clears every other account, with no
     * credential check. Returns false when no id matches.
     */
    public boolean switchUser(String userId) {
        boolean res = false;
        Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        if (mAccounts.length >= 1) {
            for (int i = 0; i < mAccounts.length; i++) {
                final String id = mAccountManager.getUserData(mAccounts[i], "user_id");
                if (id.equalsIgnoreCase(userId)) {
                    mAccountManager.setUserData(mAccounts[i], "isActiveUser", "1");
                    res = true;
                    for (int j = 0; j < mAccounts.length; j++) {
                        if (i != j)
                            mAccountManager.setUserData(mAccounts[j], "isActiveUser", "0");
                    }
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Only the first account with a matching user_id is considered. A wrong password still reaches
     * the break, so the method returns false without changing any flags.
     */
    public boolean switchUserWithPassword(String userId, String password) {
        boolean res = false;
        try {
            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {
                for (int i = 0; i < mAccounts.length; i++) {
                    final String id = mAccountManager.getUserData(mAccounts[i], "user_id");
                    if (id.equalsIgnoreCase(userId)) {
                        String currentPassword = mAccountManager.getPassword(mAccounts[i]);

                        // The stored password is compared, case-sensitive, with the toMD5 form of
                        // the argument, which is the form finishLogin's callers and changePassword
                        // store.
                        if (Utils.toMD5(password).equals(currentPassword)) {
                            mAccountManager.setUserData(mAccounts[i], "isActiveUser", "1");
                            res = true;
                            for (int j = 0; j < mAccounts.length; j++) {
                                if (i != j)
                                    mAccountManager.setUserData(mAccounts[j], "isActiveUser", "0");
                            }
                        }

                        break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return res;
    }

    /**
     * Rebuilds the user table from the accounts. When any account exists, the table is cleared,
     * and each account with a non-empty user_id is re-added from its stored JSON. With no
     * accounts, the table is left untouched.
     */
    public void syncAccountManagerAndDatabase() {
        try {
            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {

                UserController.getInstance(context).deleteAllUser();

                for (int i = 0; i < mAccounts.length; i++) {
                    String id = mAccountManager.getUserData(mAccounts[i], "user_id");
                    if (!lorlador.mobile.eaf.utility.Utils.IsNullOrEmpty(id)) {
                        String userJson = mAccountManager.getUserData(mAccounts[i], "bundleUserInfoJson");
                        UserInfo user = new UserInfo(userJson);
                        UserController.getInstance(context).addOrUpdate(user);

                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies to every account with a matching user_id, since there is no break. It stores the
     * toMD5 form of the new pattern and overwrites first_name, birth_date, gender and image in the
     * stored JSON, keeping all other keys. Null stored JSON throws, and the catch ends the loop.
     */
    public void updateAccount(String userId, UserInfo newUserInfo) {
        try {
            Account[] mAccounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
            if (mAccounts.length >= 1) {
                for (int i = 0; i < mAccounts.length; i++) {
                    final String id = mAccountManager.getUserData(mAccounts[i], "user_id");
                    if (id.equalsIgnoreCase(userId)) {
                        String userJson = mAccountManager.getUserData(mAccounts[i], "bundleUserInfoJson");
                        JSONObject json = new JSONObject(userJson);

                        // The pattern is written before the JSON is edited, so a later failure in
                        // json.put still leaves the new pattern stored.
                        mAccountManager.setUserData(mAccounts[i], "pattern", Utils.toMD5(newUserInfo.getPattern()));

                        json.put("first_name", newUserInfo.getFirstName());
                        json.put("birth_date", newUserInfo.getBirthday());
                        json.put("gender", newUserInfo.getGender());
                        json.put("image", newUserInfo.getPictureUrl());

                        updateJsonInfoUser(json.toString(), mAccounts[i]);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Stores the theme's JSON on the active account for getCurrentUserTheme to read back. Nothing
     * is stored when no account is active.
     */
    public void updateCurrentUserTheme(AppTheme theme) {

        Account account = getCurrentUser();
        if (account != null) {
            mAccountManager.setUserData(account, "user_custom_theme", theme.getJson().toString());
        }
    }

    /**
     * Writes the value that getUserDetails, getCurrentUserInfo, updateAccount and
     * syncAccountManagerAndDatabase read back as the user's JSON.
     */
    public void updateJsonInfoUser(String json, Account account) {
        mAccountManager.setUserData(account, "bundleUserInfoJson", json);
    }

    /**
     * Stores the raw string read by getSubscriptionInfo and isSubscriptionExpired. It is ignored
     * when no account is active.
     */
    public void updateSubscriptionInfo(String subscriptionInfo) {
        Account account = getCurrentUser();
        if (account != null) {
            mAccountManager.setUserData(account, "subscription_info", subscriptionInfo);
        }
    }
}
