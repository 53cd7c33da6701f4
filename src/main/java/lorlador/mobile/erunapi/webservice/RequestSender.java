/*
 * Sends one HTTP GET or form POST on its own thread and hands the body and the joined Set-Cookie
 * values to a ResponseReceiver, with this sender passed as the tag. start() makes a thread that
 * runs run(); run() calls perform() and then calls the receiver, unless stop() has set the
 * volatile flag first. A status other than 200 reaches the receiver as body "invalid" with null
 * cookies, while an exception reaches it as (null, null).
 */
package lorlador.mobile.erunapi.webservice;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plain-HTTP twin of SSLRequestSender: sends the request on its own thread and hands the body
 * and the Set-Cookie values to the receiver, or (null, null) when the request fails.
 */
public abstract class RequestSender implements Runnable {

    public interface ResponseReceiver {
        void gotResponse(Object tag, StringBuffer result, StringBuffer cookie);
    }

    /**
     * These are values for requestType; perform() treats any value other than _POST as a GET.
     */
    public static final int _POST = 0;
    public static final int _GET = 1;
    /**
     * The time in milliseconds, used as both the connect and the read timeout in perform().
     */
    public static final int _TIME_OUT = 25000;

    protected final String url;
    protected final String requestData;
    protected final int requestType;
    protected final String requestTag;
    protected final boolean cancelFile;
    /**
     * This field is not final; run() skips the callback when it is null.
     */
    protected ResponseReceiver receiver;
    private final Context context;
    private final String cookieData;
    private final int timeOut;
    private Thread thread;
    /**
     * It is written by the caller's thread in stop() and read by the worker thread in run(), so it
     * is volatile.
     */
    private volatile boolean stopped;

    /**
     * The shorter constructors fill in no cookie and then _TIME_OUT.
     */
    public RequestSender(Context context, String url, String data, ResponseReceiver receiver, int requestType, String requestTag, boolean cancelFile) {
        this(context, url, data, receiver, requestType, requestTag, cancelFile, null);
    }

    public RequestSender(Context context, String url, String data, ResponseReceiver receiver, int requestType, String requestTag, boolean cancelFile, String cookie) {
        this(context, url, data, receiver, requestType, requestTag, cancelFile, cookie, _TIME_OUT);
    }

    public RequestSender(Context context, String url, String data, ResponseReceiver receiver, int requestType, String requestTag, boolean cancelFile, String cookie, int timeOut) {
        this.context = context;
        this.url = url;
        this.requestData = data;
        this.receiver = receiver;
        this.requestType = requestType;
        this.requestTag = requestTag;
        this.cancelFile = cancelFile;
        this.cookieData = cookie;
        this.timeOut = timeOut;
    }

    /**
     * Returns {body, cookies}; a POST with no data is sent as a GET.
     */
    private StringBuffer[] perform() throws Exception {
        // A request is sent as POST only when the type is _POST and there is data. For example,
        // _POST with "" goes out as a plain GET with no query.
        boolean post = requestType == _POST && requestData != null && requestData.length() > 0;
        // For a GET with data "a=1", the address becomes url + "?a=1". A POST keeps the bare url
        // and writes the data into the body.
        HttpURLConnection httpConn = (HttpURLConnection) new URL(post || requestData == null || requestData.length() == 0 ? url : url + "?" + requestData).openConnection();
        try {
            httpConn.setReadTimeout(timeOut);
            httpConn.setConnectTimeout(timeOut);
            if (cookieData != null && cookieData.length() > 0)
                httpConn.setRequestProperty("Cookie", cookieData);
            if (post) {
                httpConn.setRequestMethod("POST");
                httpConn.setDoOutput(true);
                httpConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                OutputStream out = httpConn.getOutputStream();
                out.write(requestData.getBytes("UTF-8"));
                out.close();
            }
            // A non-200 response, such as 404, returns at once without reading the body or the
            // cookies.
            if (httpConn.getResponseCode() != HttpURLConnection.HTTP_OK)
                return new StringBuffer[]{new StringBuffer("invalid"), null};
            StringBuffer cookies = new StringBuffer();
            // The loop walks the header keys from index 1 until the first null key. Each
            // Set-Cookie value is appended, and several are joined with "; ".
            for (int i = 1; httpConn.getHeaderFieldKey(i) != null; i++) {
                if (httpConn.getHeaderFieldKey(i).equalsIgnoreCase("Set-Cookie")) {
                    if (cookies.length() > 0)
                        cookies.append("; ");
                    cookies.append(httpConn.getHeaderField(i));
                }
            }
            InputStream in = httpConn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the stream, and also stops if read
            // returns 0.
            for (int n; (n = in.read(buffer)) > 0; )
                body.write(buffer, 0, n);
            in.close();
            // The body is decoded as UTF-8 from the bytes collected in full, so a multi-byte
            // character split across reads stays whole.
            return new StringBuffer[]{new StringBuffer(body.toString("UTF-8")), cookies};
        } finally {
            // The connection is released on every path, including the "invalid" return and any
            // exception.
            httpConn.disconnect();
        }
    }

    /**
     * Any failure in perform(), including a timeout, becomes a null response, which the receiver
     * then gets as (null, null).
     */
    public void run() {
        StringBuffer[] response;
        try {
            response = perform();
        } catch (Exception ex) {
            ex.printStackTrace();
            response = null;
        }
        // A request that finishes after stop() never calls the receiver.
        if (stopped || receiver == null)
            return;
        // The receiver gets this sender as its tag, so it can read requestTag and tell one request
        // from another.
        if (response != null)
            receiver.gotResponse(this, response[0], response[1]);
        else
            receiver.gotResponse(this, null, null);
    }

    /**
     * Each call makes a new thread, so calling start twice sends the request twice.
     */
    public void start() {
        thread = new Thread(this);
        thread.start();
    }

    /**
     * The flag alone is enough to keep the receiver from being called once the worker reaches its
     * check.
     */
    public void stop() {
        stopped = true;
        if (thread != null)
            thread.interrupt();
    }
}
