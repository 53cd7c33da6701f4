/*
 * Contract for server calls behind registration, code verification, login, profile and family
 * changes, child removal and password recovery or change. Some calls return results directly;
 * others report through a ServiceHelper.IReceiverResult or RequestSender.ResponseReceiver
 * callback.
 */
package lorlador.mobile.dani.authentication;

import android.content.Context;

import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

public interface IServerAuthenticate {
    String[] userRegister(Context context, JSONObject user, ServiceHelper.IReceiverResult extras);

    void verifyCode(String mobile, String code, String id, JSONObject data
            , RequestSender.ResponseReceiver receiver);

    boolean changeProfile(Context context, int id, String result, ServiceHelper.IReceiverResult receiverResult);

    void completeProfile(Context context, JSONObject family, ServiceHelper.IReceiverResult receiver);

    void removeChild(Context context, String only, ServiceHelper.IReceiverResult receiverResult);

    JSONObject getFamily(ServiceHelper.IReceiverResult receiverResult);

    void forgetPassword(String userName, RequestSender.ResponseReceiver receiver);

    void changePass(int id, String pass, String newPass, RequestSender.ResponseReceiver receiver);

    /**
     * ErunAuthenticator reads element 0 of the returned array as the auth token and treats an
     * empty value as a failed login.
     */
    String[] userLogin(Context context, String username, String password, ServiceHelper.IReceiverResult extra);

    void setContext(Context context);
}
