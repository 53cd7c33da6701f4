/*
 * Same URL-logging wrapper as Receiver, built on SSLRequestSender instead; each constructor
 * forwards its arguments unchanged to super.
 */
package lorlador.mobile.erunapi.requestSender;

import android.content.Context;
import android.util.Log;

import lorlador.mobile.erunapi.webservice.RequestSender;
import lorlador.mobile.erunapi.webservice.SSLRequestSender;

public class SSLReceiver extends SSLRequestSender {

    public SSLReceiver(Context context, String url, String data, RequestSender.ResponseReceiver callBack, int getOrPost, String requestTag, boolean clear) {
        super(context, url, data, callBack, getOrPost, requestTag, clear);
        // data may carry the auth token, so only the url is logged
        Log.i("URL:", url);
    }

    /**
     * RunDo.DoItSSL uses this overload with a null cookie to post to its fixed https address.
     */
    public SSLReceiver(Context context, String url, String data, RequestSender.ResponseReceiver callBack, int getOrPost, String requestTag, boolean clear, String cookie) {
        super(context, url, data, callBack, getOrPost, requestTag, clear, cookie);
        Log.i("URL:", url);
    }

    public void doRequest(String url, String requestName, String requestValue, String[] parmasValue, RequestSender.ResponseReceiver delegate) {

    }
}
