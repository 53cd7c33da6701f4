/*
 * Calls named server class methods. Each public entry first checks ApiInstance.getRunOk() and does
 * nothing when it is false. DoIt and DoItSSL post a form body of authToken, className, methodName
 * and params through a Receiver or SSLReceiver and start it. Replies pass through a wrapper that
 * stores any non-empty response cookie in a static buffer shared process-wide, which
 * Authentication also clears, then reach the caller's delegate. DoWebView posts a similar body
 * through a WebView, and run launches an activity in another package.
 */
package lorlador.mobile.erunapi.rundo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import lorlador.mobile.erunapi.Config;
import lorlador.mobile.erunapi.ErunAPI;
import lorlador.mobile.erunapi.requestSender.Receiver;
import lorlador.mobile.erunapi.requestSender.SSLReceiver;
import lorlador.mobile.erunapi.webservice.RequestSender.ResponseReceiver;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class RunDo {

    /**
     * null means no cookie; set from responses, and cleared by resetCookie.
     */
    private static StringBuffer Cookies = null;

    //region Private Functions

    private void DoIt(Context context, String authToken, String className, String methodName, JSONObject params, ResponseReceiver delegate, ErunAPI ApiInstance, String cookie) {
        // Example body: authToken null, className "social", methodName "list", params {"a":1}
        // gives authToken=&className=social&methodName=list&params={"a":1}. A null params becomes
        // the text "params=null".
        if (ApiInstance.getRunOk()) {
            Receiver receiver = new Receiver(context, Config.DoUrl, "authToken=" + (authToken != null ? authToken : "") + "&className=" + className + "&methodName=" + methodName + "&params=" + params, getRunDoReceiver(delegate), 0, "RunDo", false, null);
            receiver.start();
        }
    }

    private void DoIt(Context context, String authToken, String className, String methodName, JSONObject params, ResponseReceiver delegate, ErunAPI ApiInstance, String cookie, int timeOut) {
        if (ApiInstance.getRunOk()) {
            // Same body as the untimed DoIt; timeOut goes to the Receiver unchanged.
            Receiver receiver = new Receiver(context, Config.DoUrl, "authToken=" + (authToken != null ? authToken : "") + "&className=" + className + "&methodName=" + methodName + "&params=" + params, getRunDoReceiver(delegate), 0, "RunDo", false, null, timeOut);
            receiver.start();
        }
    }

    private void DoItSSL(Context context, String authToken, String className, String methodName, JSONObject params, final ResponseReceiver delegate, ErunAPI ApiInstance, String cookie) {
        if (ApiInstance.getRunOk()) {
            // Posts to a fixed https address rather than Config.DoUrl.
            SSLReceiver receiver = new SSLReceiver(context, "https://store.example/android/do", "authToken=" +
                    (authToken != null ? authToken : "") + "&className=" + className + "&methodName=" + methodName + "&params=" + params, getRunDoReceiver(delegate), 0, "RunDo", false, null);
            receiver.start();
        }
    }

    /**
     * This function call after response, and set cookie of response
     *
     * @param delegate Actual Receiver
     * @return This receiver
     */
    private ResponseReceiver getRunDoReceiver(final ResponseReceiver delegate) {
        // Keeps the response cookie buffer itself as the shared cookie only when it is non-empty,
        // so an empty or missing cookie leaves the previous one in place. The delegate is called
        // every time and must not be null.
        return new ResponseReceiver() {
            @Override
            public void gotResponse(Object ret, StringBuffer respond, StringBuffer cookie) {

                // put runDo cookie
                if (cookie != null && !cookie.toString().equals("")) {
                    RunDo.setCookies(cookie);
                }
                delegate.gotResponse(ret, respond, cookie);
            }
        };
    }

    //endregion

    //region Cookies

    public static StringBuffer getCookies() {
        return Cookies;
    }

    public static void resetCookie() {
        // Also called by Authentication.getAuthToken when no active account exists.
        setCookies(null);
    }

    public static void setCookies(StringBuffer cook) {
        Cookies = cook;
    }

    //endregion

    //region Public functions

    public void Do(Context context, String authToken, String className, String methodName, JSONObject params, ResponseReceiver delegate, ErunAPI ApiInstance) {
        // Fills in the stored cookie as text, or null when none is stored.
        if (ApiInstance.getRunOk())
            Do(context, authToken, className, methodName, params, delegate, ApiInstance, getCookies() != null ? getCookies().toString() : null);
    }

    public void Do(Context context, String authToken, String className, String methodName, JSONObject params, ResponseReceiver delegate, ErunAPI ApiInstance, int timeOut) {
        if (ApiInstance.getRunOk())
            Do(context, authToken, className, methodName, params, delegate, ApiInstance, getCookies() != null ? getCookies().toString() : null, timeOut);
    }

    public void Do(Context context, String authToken, String className, String methodName, JSONObject params, ResponseReceiver delegate, ErunAPI ApiInstance, String cookie) {
        if (ApiInstance.getRunOk()) {
            DoIt(context, authToken, className, methodName, params, delegate, ApiInstance, cookie);
        }
    }

    public void Do(Context context, String authToken, String className, String methodName, JSONObject params, ResponseReceiver delegate, ErunAPI ApiInstance, String cookie, int timeOut) {
        if (ApiInstance.getRunOk()) {
            DoIt(context, authToken, className, methodName, params, delegate, ApiInstance, cookie, timeOut);
        }
    }

    public void DoSSL(Context context, String authToken, String className, String methodName, JSONObject params, final ResponseReceiver delegate, ErunAPI ApiInstance) {
        // Same stored-cookie default as Do.
        if (ApiInstance.getRunOk())
            DoSSL(context, authToken, className, methodName, params, delegate, ApiInstance, getCookies() != null ? getCookies().toString() : null);
    }

    public void DoSSL(Context context, String authToken, String className, String methodName, JSONObject params, final ResponseReceiver delegate, ErunAPI ApiInstance, String cookie) {
        if (ApiInstance.getRunOk()) {
            DoItSSL(context, authToken, className, methodName, params, delegate, ApiInstance, cookie);
        }
    }

    public void DoWebView(WebView web, Context context, String authToken, String className, String methodName, JSONObject params, final ResponseReceiver delegate, ErunAPI ApiInstance, String cookie) {
        // Defaults the target to Config.DoUrl.
        DoWebView(web, context, authToken, className, methodName, params, delegate, ApiInstance, cookie, Config.DoUrl);
    }

    public void DoWebView(WebView web, Context context, String authToken, String className, String methodName, JSONObject params, final ResponseReceiver delegate, ErunAPI ApiInstance, String cookie, String url) {
        if (ApiInstance.getRunOk()) {
            String x;
            // Unlike DoIt, this body also carries a Cookie field, which becomes the text "null"
            // when cookie is null.
            x = "authToken=" + (authToken != null ? authToken : "") + "&className=" + className + "&methodName=" + methodName + "&Cookie=" + cookie + "&params=" + params;
            web.postUrl(url, EncodingUtils.getBytes(x, "BASE64"));
        }
    }

    public void run(Context context, String clientId, String authToken, String className, String pkgName, String params, int requestCode, ErunAPI ApiInstance) {
        if (ApiInstance.getRunOk()) {
            try {
                // Explicit intent to pkgName/className carrying clientId, authToken and params.
                // The context must be an Activity. A failed cast or a missing activity is caught
                // and printed, and the result comes back to the caller's onActivityResult with
                // requestCode.
                Intent intent = new Intent();
                intent.setClassName(pkgName, className);
                intent.putExtra("clientId", clientId);
                intent.putExtra("authToken", authToken);
                intent.putExtra("params", params);
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //endregion
}
