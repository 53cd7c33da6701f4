/*
 * Answers questions about the signed-in user by finding, among AccountManager accounts of the
 * app's configured type, the one whose active flag is "1", and reading that account's user data.
 * Nearly every query goes through getCurrentUser, so with no active account each one falls back to
 * false, 0 or null. getParentId instead reads the first account of the type, whatever its flag.
 * One static instance is shared and keeps the Context it was first built with. logOut removes the
 * active accounts. getAuthToken also clears the RunDo cookie when nobody is signed in.
 */
package lorlador.mobile.erunapi.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import lorlador.mobile.erunapi.R;
import lorlador.mobile.erunapi.rundo.RunDo;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Authentication implements IAuthentication {

    /**
     * Set once by getInstanse; later calls ignore their Context, and the public constructor can
     * still make separate instances.
     */
    private static Authentication authentication;
    private AccountManager mAccountManager;
    private Context context;

    public Authentication(Context context) {
        this.context = context;
        mAccountManager = AccountManager.get(context);
    }

    /**
     * Returns the instance made on the first call, so the Context passed then is the one used for
     * every later string and account lookup.
     */
    public static Authentication getInstanse(Context context) {
        if (authentication == null) {
            authentication = new Authentication(context);
        }
        return authentication;
    }

    //region Private Functions
    private Account getCurrentUser() {
        return getCurrentUser(context.getString(R.string.accName));
    }

    /**
     * Walks the accounts in the order AccountManager returns them and keeps the first whose active
     * flag equals "1" ignoring case. Returns null when none match, or when a lookup throws after
     * the message and each stack frame's method, line and class have been logged to file.
     */
    private Account getCurrentUser(String accType) {
        Account account = null;
        try {
            Account[] accounts = mAccountManager.getAccountsByType(accType);
            if (accounts.length >= 1) {
                int id;
                for (id = 0; id < accounts.length; id++) {
                    String auth_type = mAccountManager.getUserData(accounts[id], AccountGeneral.KEY_IS_ACTIVE_USER);
                    if (auth_type != null && auth_type.equalsIgnoreCase("1")) {
                        account = accounts[id];
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Utils.logToFileAppend(e.getMessage());
            for (int i = 0; i < e.getStackTrace().length; i++) {
                Utils.logToFileAppend(e.getStackTrace()[i].getMethodName());
                Utils.logToFileAppend(e.getStackTrace()[i].getLineNumber() +" - " + e.getStackTrace()[i].getClassName());
            }
        }

        return account;
    }
    //endregion

    //region Overrides

    @Override
    public boolean isLogin() {
        // Signed in means an active account exists and holds a non-empty user id; an active
        // account whose user_id is "" or missing returns false.
        Account account = getCurrentUser();
        if (account == null) {
            return false;
        } else {
            String user_id = "";
            try {
                user_id = mAccountManager.getUserData(account, AccountGeneral.KEY_REQUEST_USER_ID);
                if (user_id != null && !user_id.isEmpty()) {
                    return true;
                } else {
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    @Override
    public String getAuthToken() {
        // With no active account the shared RunDo cookie is cleared before returning null, so
        // RunDo.getCookies stays null until a later response sets one.
        Account account = getCurrentUser();
        if (account != null) {
            return mAccountManager.getUserData(account, AccountGeneral.KEY_RESPONSE_ACCESS_TOKEN);
        } else {
            RunDo.resetCookie();
        }
        return null;
    }

    @Override
    public void logOut(String accType) {
        // Removes every account of the type flagged active, not just the first. removeAccount is
        // started without a callback or handler, so removal completes asynchronously and its
        // result is not awaited.
        Account[] accounts = mAccountManager.getAccountsByType(accType);
        if (accounts.length >= 1) {

            int id;
            for (id = 0; id < accounts.length; id++) {
                // getUserData returns null for an account without the active flag, so the
                // literal is compared against it.
                if ("1".equalsIgnoreCase(mAccountManager.getUserData(accounts[id], AccountGeneral.KEY_IS_ACTIVE_USER))) {
                    mAccountManager.removeAccount(accounts[id], null, null);
                }
            }
        }
    }

    @Override
    public void logOut() {
        logOut(context.getString(R.string.accName));
    }

    @Override
    public boolean isActive() {
        Account account = getCurrentUser();
        // An active account with no verified flag stored counts as not verified.
        return account != null && "1".equalsIgnoreCase(mAccountManager.getUserData(account, AccountGeneral.KEY_IS_VERIFIED_USER));
    }

    @Override
    public boolean isParent() {
        Account account = getCurrentUser();
        // Boolean.valueOf is true only for "true" in any case, so a missing value or a stored "1"
        // reads as not a parent, unlike the "1" test isActive uses.
        return account != null && Boolean.valueOf(mAccountManager.getUserData(account, AccountGeneral.KEY_IS_PARENT));
    }

    @Override
    public int getCurrentUserId() {
        // Uses the account type from the accName string resource, the same default that
        // getCurrentUser() and logOut() use.
        return getCurrentUserId(context.getString(R.string.accName));
    }

    @Override
    public int getCurrentUserId(String accType) {
        Account account = getCurrentUser(accType);
        // 0 stands for no signed-in user when no account of this type is active.
        if (account != null) {
            return Utils.toInt32(mAccountManager.getUserData(account, AccountGeneral.KEY_REQUEST_USER_ID));
        }
        return 0;
    }

    @Override
    public int getParentId() {
        // get user data from AccountManager
        Account[] accounts = mAccountManager.getAccountsByType(context.getString(R.string.accName));
        // Ignores the active flag and reads the first account of the type. Returns 0 when there
        // are no accounts or no stored id; Integer.valueOf throws NumberFormatException for a
        // non-numeric id.
        if (accounts.length >= 1 && mAccountManager.getUserData(accounts[0], AccountGeneral.KEY_REQUEST_USER_ID) != null)
            return Integer.valueOf(mAccountManager.getUserData(accounts[0], AccountGeneral.KEY_REQUEST_USER_ID));

        return 0;
    }

    @Override
    public JSONObject getUserDetails() {
        Account account = getCurrentUser();
        if (account != null) {
            // The user-info JSON is stored as a string; malformed JSON is caught and null is
            // returned.
            String string = mAccountManager.getUserData(account, AccountGeneral.KEY_BUNDLE_JSON_USER_INFO);
            JSONObject object = null;
            try {
                object = new JSONObject(string);
                //Filter Server Details
                object.remove(AccountGeneral.KEY_RESPONSE_ACCESS_TOKEN);
                object.remove("expires_in");
                object.remove("token_type");
                object.remove("state");
                object.remove("pattern");
                object.remove("password");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return object;
        }
        return null;
    }
    //endregion

}
