/*
 * Wraps RequestSender: each constructor passes its arguments unchanged to the matching super
 * constructor and logs the request URL at info level. RunDo builds these with the form body in
 * data, then calls start.
 */
package lorlador.mobile.erunapi.requestSender;

import android.content.Context;
import android.util.Log;

import lorlador.mobile.erunapi.webservice.RequestSender;

public class Receiver extends RequestSender {

    //region Constructors
    public Receiver(Context context, String url, String data, ResponseReceiver delegate, int requestType, String requestTag, boolean cancelFile) {
        super(context, url, data, delegate, requestType, requestTag, cancelFile);
        // data may carry the auth token, so only the url is logged
        Log.i("URL:", url);
    }

    /**
     * RunDo uses this overload for untimed calls, passing null as the cookie.
     */
    public Receiver(Context context, String url, String data, ResponseReceiver delegate, int requestType, String requestTag, boolean cancelFile, String cookie) {
        super(context, url, data, delegate, requestType, requestTag, cancelFile, cookie);
        Log.i("URL:", url);
    }

    /**
     * RunDo's timed calls use this overload, also with a null cookie, forwarding timeOut
     * unchanged.
     */
    public Receiver(Context context, String url, String data, ResponseReceiver delegate, int requestType, String requestTag, boolean cancelFile, String cookie, int timeOut) {
        super(context, url, data, delegate, requestType, requestTag, cancelFile, cookie, timeOut);
        Log.i("URL:", url);
    }
    //endregion

    public void doRequest(String url, String requestName, String requestValue, String[] parmasValue, ResponseReceiver delegate) {
    }
}
