/*
 * Contract for local session and account state: login and verification status, the current account
 * with its id and token, password and unlock-pattern checks, parent and family data, and account
 * lookup and removal.
 */
package lorlador.mobile.dani.authentication;

import android.accounts.Account;
import android.content.Intent;

import lorlador.mobile.dani.entities.UserInfo;

import org.json.JSONObject;

public interface IAuthentication {
    String PARAM_USER_PASS = "USER_PASS";
    boolean isLogin();
    boolean isVerify();

    Account getCurrentUser();
    int getCurrentUserId();
    String getAuthToken();
    String getUserDetails();

    boolean checkPassword(String userEncPass);
    boolean isParent();
    int getParentId();

    void finishLogin(Intent intent);
    void logOut();

    void forceChangePattern(int id, String pattern);
    boolean checkUnlockPattern(String pattern);

    UserInfo saveFamily(JSONObject family);

    Account isAccountExsist(String accountName);

    void removeAccount(String accountName);
}
