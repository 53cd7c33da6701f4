/*
 * Sends requests to the server's OAuth2 service for login, registration, profile edits, password
 * change and reset, code verification, child removal and family lookup. Each public method builds
 * a JSONObject body, reads the auth token from Authentication where the call needs one, and passes
 * the body and operation name to a new Do together with a ResponseReceiver from one of the private
 * factory methods. Receivers tied to a ServiceHelper.IReceiverResult send the reply through
 * initReceiveData, which routes it to onError or onReceiveJsResult. Receivers wrapping a caller's
 * ResponseReceiver hand it the raw reply first. The login and family receivers write into the
 * shared authtoken and familyInfo fields, which userLogin, userRegister and getFamily return.
 */
package lorlador.mobile.dani.authentication;

import android.content.Context;
import android.util.Log;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.networking.Do;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;
import lorlador.mobile.erunapi.webservice.RequestSender.ResponseReceiver;

import org.json.JSONException;
import org.json.JSONObject;

public class OAuth2ServerAuthenticate implements IServerAuthenticate {

    /**
     * Log tag used by initReceiveData; that method's parameter of the same name shadows it, so
     * this.TAG is needed there.
     */
    private String TAG = "OAuth2ServerAuthenticate";
    /**
     * Replaced by the constructor, setContext, userLogin, userRegister, changeProfile,
     * completeProfile and removeChild. changePass, forgetPassword, verifyCode and getFamily use
     * whichever context was stored last, and initReceiveData reads its error strings from it.
     */
    private Context context;
    /**
     * Two slots, both empty strings until a login or register reply carries access_token. The same
     * array instance is returned each time, so a caller holding it sees later writes from
     * receiverLogin.
     */
    private String[] authtoken = new String[]{"",""};
    /**
     * Stays null until getFamilyReceiver handles a reply that contains access_token.
     */
    private JSONObject familyInfo = null;
    private String jsonUserObject = "";
    boolean profileChanged = false;

    public OAuth2ServerAuthenticate(Context context) {
        setContext(context);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }


    @Override
    public String[] userLogin(Context context, String username, String password, ServiceHelper.IReceiverResult result) {
        setContext(context);
        try {
            // Only the Utils.toMD5 hash of the password goes into the request body.
            String md5Pass = Utils.toMD5(password);
            JSONObject usernamePassword = new JSONObject();
            usernamePassword.put("client_id", "client_id");
            usernamePassword.put("username", username);
            usernamePassword.put("password", md5Pass);
            Do.resetCookie();
            if (result != null) result.beforeDo();
            // An empty token is passed because no login exists yet; the reply goes through
            // receiverLogin, which fills authtoken.
            new Do(context, "", "OAuth2", "authorize", usernamePassword, receiverLogin(result), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns authtoken as it stands when the Do constructor returns; if the reply is handled
        // later, its token appears in this same array afterwards.
        return authtoken;
    }

    @Override
    public String[] userRegister(Context context, JSONObject userInfoJSON, ServiceHelper.IReceiverResult result) {
        setContext(context);
        try {
            if (result != null) result.beforeDo();
            // The register reply also goes through receiverLogin, so an access_token in it is
            // stored in authtoken just like a login. The body is sent as given, with no hashing
            // here.
            new Do(context, "", "OAuth2", "register", userInfoJSON, receiverLogin(result), null);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return authtoken;
    }

    @Override
    public boolean changeProfile(Context context, int userId, String jsonUserObject, ServiceHelper.IReceiverResult result) {
        this.context = context;

        JSONObject jsonObject = null;
        try {
            // Parses the caller's string into a new object so that user_id can be added. A parse
            // error is printed and leaves jsonObject null.
            jsonObject = new JSONObject(jsonUserObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // user_id is sent as a string, so userId 42 becomes "42".
            jsonObject = jsonObject.put("user_id", String.valueOf(userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A new Authentication is built here, while removeChild and getFamily use
        // Authentication.getInstance.
        String token = new Authentication(getContext()).getAuthToken();
        new Do(getContext(), token, "OAuth2", "edit", jsonObject, getChangeProfileReceiver(result), null);
        return profileChanged;
    }

    @Override
    public void changePass(int userId, String oldPass, String newPass, ResponseReceiver receiver) {
        // Both passwords are hashed the same way as in userLogin.
        String oldMD5Pass = Utils.toMD5(oldPass);
        String newMD5Pass = Utils.toMD5(newPass);
        JSONObject userPass = new JSONObject();
        String authToken = new Authentication(getContext()).getAuthToken();

        try {
            userPass.put("user_id", String.valueOf(userId));
            userPass.put("old_pass", oldMD5Pass);
            userPass.put("new_pass", newMD5Pass);
            userPass.put("client_id", "client_id");
            // getChangePassReceiver passes the reply to the caller's receiver before it does its
            // own parsing.
            new Do(getContext(), authToken, "OAuth2", "change_pass", userPass, getChangePassReceiver("client_id", userPass, receiver), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void forgetPassword(String username, ResponseReceiver receiver) {
        JSONObject userInfo = new JSONObject();
        String authToken = new Authentication(getContext()).getAuthToken();
        try {
            userInfo.put("client_id", "client_id");
            userInfo.put("username", username);
            new Do(getContext(), authToken, "OAuth2", "forget_password", userInfo, getForgetPassReceiver("client_id", userInfo, receiver), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void verifyCode(String verifyCode, String username, String password, JSONObject userObject, ResponseReceiver receiver) {
        // A non-null userObject is changed in place: the four keys below are written into the
        // caller's object, replacing any earlier values under those keys.
        JSONObject userInfo = userObject == null ? new JSONObject() : userObject;
        String authToken = new Authentication(getContext()).getAuthToken();
        try {
            userInfo.put("client_id", "client_id");
            userInfo.put("verify_code", verifyCode);
            userInfo.put("username", username);
            // The password is put in exactly as passed, without the toMD5 step used by userLogin
            // and changePass.
            userInfo.put("password", password);
            new Do(getContext(), authToken, "OAuth2", "verify", userInfo, getVerifyCodeReceiver("client_id", userInfo, receiver), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void completeProfile(Context context, JSONObject userInfo, ServiceHelper.IReceiverResult result) {
        this.context = context;
        String authToken = new Authentication(getContext()).getAuthToken();

        // Uses the same "edit" operation as changeProfile, but sends the caller's object
        // unchanged, with no user_id added.
        new Do(getContext(), authToken, "OAuth2", "edit", userInfo, new RequestSender.ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer responseHeaders) {
                initReceiveData(buffer, "completeProfile", result);
            }
        }, null);
    }

    @Override
    public void removeChild(Context context, String childId, ServiceHelper.IReceiverResult result) {
        try {
            this.context = context;
            JSONObject obj = new JSONObject();
            obj.put("child", childId);
            Do.resetCookie();
            new Do(this.context, Authentication.getInstance(this.context).getAuthToken(), "OAuth2", "removeChild", obj, removeChildReceiver(result), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public JSONObject getFamily(ServiceHelper.IReceiverResult result) {
        try {
            JSONObject obj = new JSONObject();
            // The body is an empty object; the request depends only on the token.
            new Do(getContext(), Authentication.getInstance(getContext()).getAuthToken(), "OAuth2", "get_family", obj, getFamilyReceiver(result), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns familyInfo as it stands now: null until a family reply with access_token has
        // been handled, otherwise the value from the latest such reply.
        return familyInfo;
    }

    private ResponseReceiver removeChildReceiver(final ServiceHelper.IReceiverResult result) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer responseHeaders) {
                initReceiveData(buffer, "removeChildReceiver", result);
            }
        };
    }

    private ResponseReceiver getChangePassReceiver(final String clientId, final JSONObject userPass, final ResponseReceiver receiver) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer responseHeaders) {
                // The caller's receiver gets every reply first, including null and "invalid", so
                // it alone decides how to react. Everything after this line only parses and logs.
                receiver.gotResponse(response, buffer, responseHeaders);
                // Three replies end handling here: a null buffer, the exact text {"Result":null},
                // and the text invalid.
                if (buffer == null || buffer.toString().equals("{\"Result\":null}") || buffer.toString().equals("invalid")) {
                    return;
                }
                try {
                    JSONObject result = new JSONObject(buffer.toString());

                    Log.d("getChangePassReceiver", buffer.toString());
                    if (result.has("error")) {
                        String error = result.getString("error");
                        String errorDescription = result.getString("error_description");
                    } else if (result.has("result")) {
                        String membershipCode = result.getString("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private ResponseReceiver getForgetPassReceiver(final String clientId, final JSONObject userInfo, final ResponseReceiver receiver) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer responseHeaders) {
                receiver.gotResponse(response, buffer, responseHeaders);
                // The same three replies as in getChangePassReceiver are skipped here, after the
                // caller has already seen them.
                if (buffer == null || buffer.toString().equals("{\"Result\":null}") || buffer.toString().equals("invalid")) {
                    Log.d("getForgetPassReceiver", "error:Invalid Request");
                    return;
                }
                try {
                    JSONObject result = new JSONObject(buffer.toString());

                    Log.d("getForgetPassReceiver", buffer.toString());
                    if (result.has("error")) {
                    } else if (result.has("result")) {
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    private ResponseReceiver getVerifyCodeReceiver(final String clientId, final JSONObject userInfo, final ResponseReceiver receiver) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer responseHeaders) {
                receiver.gotResponse(response, buffer, responseHeaders);
                // The same three replies are skipped after the caller's receiver has run.
                if (buffer == null || buffer.toString().equals("{\"Result\":null}") || buffer.toString().equals("invalid")) {
                    Log.d("getVerifyCodeReceiver", "error:Invalid Request");
                    return;
                }
                try {
                    JSONObject result = new JSONObject(buffer.toString());

                    Log.d("getVerifyCodeReceiver", buffer.toString());
                    if (result.has("error")) {
                        String error = result.getString("error");
                        String errorDescription = result.getString("error_description");
                    } else if (result.has("result")) {
                        String membershipCode = result.getString("result");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Wraps initReceiveData with a tag chosen by the caller, so any operation can use the standard
     * error and result routing.
     */
    private ResponseReceiver receiverDefault(final ServiceHelper.IReceiverResult result, final String tag) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer responseHeaders) {
                initReceiveData(buffer, tag, result);
            }
        };
    }

    private ResponseReceiver receiverLogin(final ServiceHelper.IReceiverResult result) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer headerStr) {
                // initReceiveData runs before the token is stored, so any result callbacks fired
                // inside it still see the previous authtoken values.
                initReceiveData(buffer, "receiverLogin", result);
                if (buffer == null) {
                    return;
                }
                try {
                    JSONObject jObject = new JSONObject(buffer.toString());
                    if (jObject.has("access_token")) {
                        // Both slots get the same access_token value. A reply without access_token
                        // leaves the earlier values in place.
                        authtoken[0] = jObject.getString("access_token");
                        authtoken[1] = jObject.getString("access_token");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private ResponseReceiver getChangeProfileReceiver(final ServiceHelper.IReceiverResult result) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer headerStr) {
                initReceiveData(buffer, "getChangeProfileReceiver", result);
            }
        };
    }

    private ResponseReceiver getFamilyReceiver(final ServiceHelper.IReceiverResult result) {
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object response, StringBuffer buffer, StringBuffer headerStr) {
                initReceiveData(buffer, "getFamilyReceiver", result);
                try {
                    // A null buffer makes toString throw; this lands in the catch below after
                    // initReceiveData has already reported the error.
                    JSONObject obj = new JSONObject(buffer.toString());
                    if (obj.has("access_token")) {
                        // optJSONObject gives null when family_info is missing or is not an
                        // object, so a reply with access_token but no family_info resets
                        // familyInfo to null.
                        familyInfo = obj.optJSONObject("family_info");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Shared reply handler. For example, the reply {"error":"x","error_description":"bad"} leads
     * to onError(thatObject, "bad"), while {"user":1} leads to onReceiveJsResult. A null reply,
     * the text invalid, or text that is not JSON leads to onError(null, no_connect_to_server).
     */
    private void initReceiveData(StringBuffer buffer, String TAG, ServiceHelper.IReceiverResult result) {
        try {
            Log.v(this.TAG, buffer != null ? TAG + ":result=" + buffer.toString() : "result=null");
            // With no result callback, the reply is only logged.
            if (result == null) return;
            // onReceiveResult gets the raw buffer before any check, so it is also called with null
            // or invalid.
            result.onReceiveResult(buffer);
            if (buffer == null) {
                result.onError(null, context.getString(R.string.no_connect_to_server));
                return;
            }

            if (buffer.toString().equals("invalid")) {
                result.onError(null, context.getString(R.string.no_connect_to_server));
                return;
            }
            JSONObject jObject = new JSONObject(buffer.toString());
            // The mere presence of an error key counts as a failure, whatever other keys the reply
            // holds.
            if (jObject.has("error")) {
                jObject.optString("error");
                result.onError(jObject, jObject.optString("error_description"));
            } else
                result.onReceiveJsResult(jObject);

        } catch (Exception e) {
            e.printStackTrace();
            // Parsing failures end up here. Because result is non-null past the check above,
            // onError can be called safely.
            result.onError(null, context.getString(R.string.no_connect_to_server));
        }
    }
}
