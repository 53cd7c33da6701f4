/*
 * Android account authenticator that supplies auth tokens for the app's accounts. getAuthToken
 * returns the token cached in AccountManager or, when none is cached and a password is stored,
 * logs in again through AccountGeneral.sServerAuthenticate. getUserAuthToken drives the same flow
 * from the app side for the account that AuthenticationBase reports as current. addAccount,
 * confirmCredentials, editProperties and updateCredentials return null, removal is always allowed
 * and hasFeatures always answers false.
 */
package lorlador.mobile.dani.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class ErunAuthenticator extends AbstractAccountAuthenticator {
    private Context context;
    private AccountManager mAccountManager;
    private String clientId;
    private String TAG = "ErunAuthenticator";

    public ErunAuthenticator(Context context, String clientId) {
        super(context);
        this.context = context;
        this.clientId = clientId;
        // Bound once to the constructor's context; getAuthToken fetches its own AccountManager
        // instead.
        mAccountManager = AccountManager.get(this.context);
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        return null;
    }

    @Override
    public Bundle getAccountRemovalAllowed(AccountAuthenticatorResponse response,
                                           Account account) {
        Bundle result = new Bundle();
        // Always true, so AccountManager may remove any account.
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, true);
        return result;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response,
                               Account account, String authTokenType, Bundle options) {

        Log.d("Erun", TAG + "> getAuthToken");

        Bundle result;

        // Only these two types are served; others get a bundle with an error message but no error
        // code or token. A null type throws here.
        if (!authTokenType.equals("Read only") &&
                !authTokenType.equals("token")) {
            // invalid authTokenType
            result = new Bundle();
            result.putString(AccountManager.KEY_ERROR_MESSAGE, "invalid authTokenType");
        } else {
            final AccountManager am = AccountManager.get(context);

            // Only index 0, the auth token, is read below; a successful login replaces the whole
            // array.
            String[] authAndRefreshTokens = {"",""};
            // Returns the cached token or null without contacting the server.
            authAndRefreshTokens[0] = am.peekAuthToken(account, authTokenType);

            Log.d("Erun", TAG + "> peekAuthToken returned - "
                    + authAndRefreshTokens[0]);

            // Logs in again only when nothing is cached and a password is stored; exceptions are
            // swallowed, so failure falls through to the error bundle.
            if (TextUtils.isEmpty(authAndRefreshTokens[0])) {
                final String password = am.getPassword(account);
                if (password != null) {
                    try {
                        Log.d("Erun", TAG + "> re-authenticating with the existing password");
                        authAndRefreshTokens = AccountGeneral.sServerAuthenticate.userLogin(context,
                                account.name, password, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // Errors use ERROR_CODE_BAD_AUTHENTICATION; success puts the account name, type and
            // token under AccountManager's standard keys.
            if (TextUtils.isEmpty(authAndRefreshTokens[0])) {
                result = new Bundle();
                result.putInt(AccountManager.KEY_ERROR_CODE, AccountManager.ERROR_CODE_BAD_AUTHENTICATION);
                result.putString(AccountManager.KEY_ERROR_MESSAGE, "unable to obtain auth token");
            } else {
                result = new Bundle();
                result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
                result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
                result.putString(AccountManager.KEY_AUTHTOKEN, authAndRefreshTokens[0]);
            }
        }
        return result;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        if ("token".equals(authTokenType))
            return "Full access to an Erun account";
        else if ("Read only".equals(authTokenType))
            return "Read only access to an Erun account";
        else return authTokenType + " (Label)";
    }

    /**
     * context must be an Activity because of the cast, and getResult blocks until the request
     * finishes, so this must not run on the main thread; any failure returns null.
     */
    public String getUserAuthToken() {
        AuthenticationBase erunAuth = AuthenticationBase.getInstance(context);
        Account account = erunAuth.getCurrentUser();
        AccountManagerFuture<Bundle> result = mAccountManager.getAuthToken(account,
                "token", null, (Activity) context, null, null);
        try {
            return result.getResult().getString(AccountManager.KEY_AUTHTOKEN);
        } catch (OperationCanceledException e) {
            e.printStackTrace();
        } catch (AuthenticatorException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response,
                              Account account, String[] features) {
        final Bundle result = new Bundle();
        result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, false);
        return result;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response,
                                    Account account, String authTokenType, Bundle options) {
        return null;
    }
}
