/*
 * Contract for account calls to the server: login, registration, family, profile switch, password
 * change, code verification and password reset. Each call takes a RequestSender.ResponseReceiver
 * for the reply.
 */
package lorlador.mobile.erunapi.authentication;

import android.content.Context;

import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

public interface IServerAuthenticate {
    /**
     * Takes password before username, so callers must pass the arguments in that order.
     */
    String[] userLogin(Context context, final String accType, final String password, final String username, final RequestSender.ResponseReceiver responseReceiver);

    String[] userRegister(Context context, String accType, final JSONObject info, final RequestSender.ResponseReceiver responseReceiver);

    JSONObject getFamily(final RequestSender.ResponseReceiver responseReceiver);

    boolean changeProfile(int profileId, String accType, final RequestSender.ResponseReceiver responseReceiver);

    void changePass(int profileId, String accType, String password, final RequestSender.ResponseReceiver responseReceiver);

    void verifyCode(String username, String verifyCode, String accType, final RequestSender.ResponseReceiver responseReceiver);

    void forgetPassword(String username, final RequestSender.ResponseReceiver responseReceiver);
}
