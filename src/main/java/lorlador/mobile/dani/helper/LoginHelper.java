/*
 * Turns a server login response into a stored Android account and a local user record. login
 * validates the phone number and password, calls userLogin and routes a JSON reply into
 * responseLogin, which the sign-up flow also calls directly. responseLogin fills a result Intent
 * and the shared fields; saveLoginInfo then hands the Intent to Authentication.finishLogin, saves
 * the user through UserController and fetches the family list. authClass, intentDataResult and
 * jsDataResult are set in responseLogin and read by saveLoginInfo, so that order must hold.
 */
package lorlador.mobile.dani.helper;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

public class LoginHelper {

    private Activity activity;
    private Authentication authClass;
    private Intent intentDataResult;
    private JSONObject jsDataResult;
    private static LoginHelper loginHelper;
    private IReceiverLoginResult iReceiverLoginResult;


    /**
     * Creates a fresh helper bound to the given activity on each call and overwrites the static
     * field, so earlier instances keep their own activity and listener.
     */
    public static LoginHelper getInstance(Activity activity) {
        loginHelper = new LoginHelper(activity);
        return loginHelper;
    }

    public LoginHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * If validation fails, a toast is shown and the listener gets no callback. On a server error
     * the listener gets isLoginSuccessful(false) followed by the message. Exceptions thrown while
     * starting the request are only logged.
     */
    public void login(final String username, final String userPass, IReceiverLoginResult listener) {
        try {
            this.iReceiverLoginResult = listener;
            if (isValidUsernamePass(username, userPass)) {
                AccountGeneral.sServerAuthenticate.userLogin(activity, username, userPass, new ServiceHelper.IReceiverResult() {
                    @Override
                    public void beforeDo() {
                        Tools.showLoading(activity);
                    }

                    @Override
                    public void onReceiveJsResult(JSONObject jsDataResult) {
                        responseLogin(jsDataResult, userPass, listener);
                    }

                    @Override
                    public void onError(JSONObject jsError, String error) {
                        listener.isLoginSuccessful(false);
                        listener.onErrorMessage(error);
                    }

                    @Override
                    public void onReceiveResult(StringBuffer res) {
                        Tools.hideLoading(activity);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the account name, token, user id, the passed userPass and the whole response JSON
     * into the Intent extras. It reports success to a non-null listener before saveLoginInfo
     * stores anything, so the listener runs before the account and the user record are saved.
     */
    public void responseLogin(JSONObject response, String userPass, IReceiverLoginResult listener){
        this.jsDataResult = response;
        intentDataResult = new Intent();
        Bundle userData = new Bundle();
        userData.putString("client_id", "client_id");
        userData.putString(AccountManager.KEY_ACCOUNT_NAME, response.optString("username"));
        userData.putString(AccountManager.KEY_ACCOUNT_TYPE, "accountType");
        String mAuthToken = response.optString("access_token");
        //Delete all users from DB
        UserController.getInstance(activity).deleteAllUser();

        userData.putString("username", response.optString("username"));
        userData.putString("password", response.optString("password"));
        userData.putInt("user_id", response.optInt("user_id"));
        userData.putString("access_token", mAuthToken);
        userData.putString(AccountManager.KEY_AUTHTOKEN, mAuthToken);
        userData.putString("USER_PASS", userPass);
        userData.putString("bundleUserInfoJson", response.toString());
        userData.putString("is_verified", "1");
        userData.putInt("first_edit", response.optInt("first_edit"));

        intentDataResult.putExtras(userData);
        authClass = new Authentication(activity);

        if (listener != null)
            listener.isLoginSuccessful(true);
        // The response's "pattern" value is passed in as avatarUrl; saveUserInfo also reads the
        // same key as the avatar index.
        saveLoginInfo(response.optString("pattern"));


    }


    /**
     * Empty input is checked before the phone format, so if either field is empty only the
     * empty-field toast appears and Tools.isValidPhone never sees an empty string.
     */
    private boolean isValidUsernamePass(String username, String userPass) {
        //username : phone number
        if (username.equals("") || userPass.equals("")) {
            Tools.showToast(activity, activity.getString(R.string.error_empty_username_or_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return false;
        } else if (!Tools.isValidPhone(username)) {
            Tools.showToast(activity, activity.getString(R.string.wrong_phone_numer), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
            return false;
        } else {
            return true;
        }
    }

    private void saveLoginInfo(String avatarUrl) {
        try {
            // Writes pattern back into the response JSON, so the key is present in the JSON stored
            // under bundleUserInfoJson, as an empty string from optString when the server left it
            // out.
            jsDataResult.put("pattern", avatarUrl);
            intentDataResult.getExtras().remove("bundleUserInfoJson");
            Bundle b = intentDataResult.getExtras();
            b.putString("bundleUserInfoJson", jsDataResult.toString());
            intentDataResult.putExtras(b);
            authClass.finishLogin(intentDataResult);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //save user info from "bundleUserInfoJson"
        saveUserInfo(jsDataResult);

        // The family request ignores errors and plain results; only a JSON reply reaches
        // authClass.saveFamily. The request starts after the user record has been saved.
        AccountGeneral.sServerAuthenticate.getFamily(new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {

            }

            @Override
            public void onReceiveResult(StringBuffer res) {

            }

            @Override
            public void onError(JSONObject jsError, String error) {

            }

            @Override
            public void onReceiveJsResult(JSONObject jsDataResult) {
                try {
                    authClass.saveFamily(jsDataResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Returns the local user id from UserController.addUpdateToDB, or -1 when the response is null
     * or any step throws. Missing JSON fields reach the database as empty strings from optString,
     * and saveLoginInfo ignores the returned id. Sign-in analytics are sent only when the save
     * succeeds.
     */
    private int saveUserInfo(JSONObject response) {
        int user_id;
        if (response == null) {
            return -1;
        }
        UserInfo userNew = null;
        UserController userController;
        try {
            String userIdStr = response.optString("user_id");
            String firstName = response.optString("first_name");
            String lastName = response.optString("last_name");
            String avatarUrl = response.optString("image");
            String avatarIndex = response.optString("pattern");
            String birthDate = response.optString("birth_date");
            String genderTmp = response.optString("gender");
            String username = response.optString("nick_name");
            String mobileNum = response.optString("mobile");
            response.optString("token_type");
            userController = UserController.getInstance(activity);
            int userIdTmp = -1;
            userNew = userController.addUpdateToDB(userIdStr, username, firstName, lastName, avatarUrl, avatarIndex, birthDate, genderTmp, 1, mobileNum);
            userIdTmp = userNew.getUserId();
            user_id = userIdTmp;
            FabricAnswerHelper.getInstance().logSignIn(userNew);
            return user_id;
        } catch (Exception e) {
            StringBuffer stringBuilder = new StringBuffer();
            for (int j = 0; j < e.getStackTrace().length; j++) {
                stringBuilder.append((e.getStackTrace()[j].getClassName() + " - Line: " + e.getStackTrace()[j].getLineNumber() + " end."));
            }
            return -1;
        }
    }

    /**
     * Callback pair for login: isLoginSuccessful carries the outcome, and onErrorMessage carries
     * the server's error text, which login sends only after a false result.
     */
    public interface IReceiverLoginResult {
        void isLoginSuccessful(boolean isSuccessful);
        void onErrorMessage(String error);
    }
}
