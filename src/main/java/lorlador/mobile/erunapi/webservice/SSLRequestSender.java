/*
 * Sends one HTTP request on a background thread and hands the result to a
 * RequestSender.ResponseReceiver. run() picks the path from requestType and requestData: an HTTPS
 * POST with its own TLS trust managers, a plain GET, or a SOAP POST. Each path returns a two-slot
 * array holding the body text (or "loaded" for images, "invalid" for a non-200 POST) and the
 * joined Set-Cookie values. Image requests also store the decoded picture in responseImage, read
 * back through getResponseImage. Callers construct, then call start(); after stop(), no callback
 * is made.
 */
package lorlador.mobile.erunapi.webservice;

import android.content.Context;
import android.util.Base64;

import lorlador.mobile.eaf.utility.graphic.Image;
import lorlador.mobile.eaf.utility.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.util.Vector;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * Abstract and Runnable so that start() can run it on its own thread; run() does the whole request
 * and ends by calling the receiver exactly once, unless stop() has cleared the thread first.
 */
public abstract class SSLRequestSender implements Runnable {

    /**
     * Values for requestType; run() sends _GET and any value other than _POST or _WEBSERVICE to
     * the GET path.
     */
    public static final int _POST = 0;
    public static final int _GET = 1;
    public static final int _WEBSERVICE = 2;

    /**
     * Milliseconds, applied as both the connect and the read timeout on every connection.
     */
    public static final int _TIME_OUT = 25000;

    protected final String soapAction;

    /**
     * When true, the body is read as the length-prefixed two-byte format decoded in
     * readConnectionStream and PerformPOSTRequest, and the Content-Type drops its charset suffix;
     * it starts false.
     */
    protected boolean packedResponse;

    /**
     * Proxy settings are used only while this is true; the host, port and credentials below then
     * route the connection and fill a Basic Proxy-Authorization header.
     */
    protected boolean useProxy = false;

    protected String proxyHost = "IPAddress";
    protected int proxyPort = 90;
    protected String proxyCredentials = "username:password";
    /**
     * Overwritten by the constructor, so the _POST default never takes effect.
     */
    protected int requestType = _POST;


    protected final String url;
    /**
     * Sent as the Cookie header only when it is non-null and non-empty.
     */
    private String cookieData;
    /**
     * The data actually sent; restSendData copies inputData into it at construction.
     */
    protected String requestData;
    protected String inputData;
    private Context context;

    /**
     * Switches the GET and POST paths to read the body as image bytes instead of text.
     */
    protected final boolean imageRequest;

    /**
     * Set by start() and cleared by stop(); run() checks it to decide whether to deliver the
     * response.
     */
    private Thread thread;

    protected RequestSender.ResponseReceiver receiver;

    /**
     * Filled only by the image branches and createImage; stays null for text requests.
     */
    protected Image responseImage;

    /**
     * Passes an empty cookie, which the length checks turn into no Cookie header at all.
     */
    public SSLRequestSender(Context _context, String _address, String _input, RequestSender.ResponseReceiver _receiver, int _requestType, String _soapAction, boolean _imageRequest) {
        this(_context, _address, _input, _receiver, _requestType, _soapAction, _imageRequest, "");
    }

    public SSLRequestSender(
            Context _context,
            String _address,
            String _input,
            RequestSender.ResponseReceiver _receiver,
            int _requestType,
            String _soapAction,
            boolean _imageRequest,
            String _cookie) {
        context = _context;
        url = _address;
        receiver = _receiver;
        inputData = _input;
        requestType = _requestType;
        soapAction = _soapAction;
        imageRequest = _imageRequest;
        cookieData = _cookie;
        // Must run after inputData is assigned, since it copies that field into requestData.
        restSendData();
    }

    /**
     * Builds a GET URL from url and queryString and returns {body, cookies}. Every exception is
     * caught here, so a failure yields a null body while the cookie slot keeps whatever was
     * collected. The finally block disconnects on every exit, including the early image returns.
     */
    private StringBuffer[] PerformGETRequest(String url, String queryString) {
        StringBuffer[] responseBuffers;
        StringBuffer buffer = null;
        String connectionURL;
        Proxy p = null;
        if (useProxy) {
            SocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
            p = new Proxy(Proxy.Type.HTTP, sa);
        }
        StringBuffer cookie = new StringBuffer();
        HttpURLConnection connection = null;
        try {
            connectionURL = url + (queryString.length() > 0 ? "?" + queryString : "");
            connection = (HttpURLConnection) (useProxy ? new URL(connectionURL).openConnection(p) : new URL(connectionURL).openConnection());
            connection.setRequestMethod("GET");
            if (useProxy) {
                connection.setRequestProperty(
                        "Proxy-Authorization",
                        "Basic "
                                + Base64.encodeToString(proxyCredentials.getBytes(), 8));
            }
            connection.setReadTimeout(_TIME_OUT);
            connection.setConnectTimeout(_TIME_OUT);
            if (cookieData != null && cookieData.length() > 0) {
                connection.setRequestProperty("Cookie", cookieData);
            }
            // getContentLength opens the connection, so the method, proxy, timeout and cookie
            // headers must all be set above this point.
            if (imageRequest) {
                int length = connection.getContentLength();
                // An unknown or zero length cannot size readFully, so createImage reads the stream
                // to its end instead.
                if (length <= 0)
                    return createImage(connection);
                //try to read image from inputStream
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                // Reads exactly length bytes; a stream that ends early raises EOFException, which
                // the catch below turns into a null body.
                byte imageBytes[] = readFully(inputStream, length);
                responseImage = Image.createImage(context, imageBytes, 0, length);
                cookie = new StringBuffer();
                // Header index 0 is the status line, whose key is null, so the scan starts at 1.
                // Starting at 0 would end the loop at once. Several Set-Cookie values are joined
                // with "; ".
                int i = 1;
                while (true) {
                    String hn = connection.getHeaderFieldKey(i);
                    if (hn == null) {
                        break;
                    }
                    if (hn.equals("Set-Cookie"))
                        cookie.append(cookie.length() > 0 ? "; " : "").append(connection.getHeaderField(i));
                    i++;
                }
                return new StringBuffer[]{new StringBuffer("loaded"), cookie};
            }
            // Set only for text responses, before connect(), because request headers cannot be
            // changed once the connection is open.
            connection.setRequestProperty("Content-Type",
                    packedResponse ? "application/x-www-form-urlencoded" : "application/x-www-form-urlencoded;charset=UTF-8");
            connection.connect();
            InputStream responseStream = new BufferedInputStream(connection.getInputStream());
            // Same Set-Cookie scan as in the image branch, done before the body is read.
            int i = 1;
            while (true) {
                String hn = connection.getHeaderFieldKey(i);
                if (hn == null) {
                    break;
                }
                if (hn.equals("Set-Cookie"))
                    cookie.append(cookie.length() > 0 ? "; " : "").append(connection.getHeaderField(i));
                i++;
            }
            // Passes 0 as maxSize, which is used only for progress reporting.
            buffer = readConnectionStream(responseStream, 0);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        // The body is null whenever an exception was caught above.
        responseBuffers = new StringBuffer[]{buffer, cookie};
        return responseBuffers;
    }

    /**
     * Sends postData over HTTPS and returns {body, cookies}. Unlike the GET path, it lets
     * exceptions escape to run(), which then delivers nulls. The cast to HttpsURLConnection means
     * the URL must use https.
     */
    private StringBuffer[] PerformPOSTRequest(String theURL, String postData) throws
            IOException, KeyManagementException,
            KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection httpConn;
        if (useProxy) {
            // Create the proxy object
            SocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
            Proxy p = new Proxy(Proxy.Type.HTTP, sa);
            // Open url connection through proxy
            httpConn = (HttpsURLConnection) new URL(theURL).openConnection(p);
        } else {
            httpConn = (HttpsURLConnection) new URL(theURL).openConnection();
        }
        // The context is built from the key store in getTrustManager, so server certificates are
        // checked only against that store.
        SSLContext sslContext = SSLContext.getInstance("TLS");
        sslContext.init(null, getTrustManager(), new SecureRandom());
        httpConn.setSSLSocketFactory(sslContext.getSocketFactory());
        httpConn.setRequestMethod("POST");
        if (useProxy) {
            httpConn.setRequestProperty(
                    "Proxy-Authorization",
                    "Basic "
                            + Base64.encodeToString(proxyCredentials.getBytes(), 8));
        }
        if (cookieData != null && cookieData.length() > 0)
            httpConn.setRequestProperty("Cookie", cookieData);
        httpConn.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        httpConn.setReadTimeout(_TIME_OUT);
        httpConn.setConnectTimeout(_TIME_OUT);
        StringBuffer responseBuffer = new StringBuffer();
        // The Accept header is set before getContentLength, which opens the connection.
        if (imageRequest) {
            httpConn.setRequestProperty("Accept", "image/png");
            int length;
            length = httpConn.getContentLength();
            if (length <= 0) {
                return createImage(httpConn);
            }
            //try to read image from inputStream
            InputStream inputStream = httpConn.getInputStream();
            byte imageBytes[] = readFully(inputStream, length);
            responseImage = Image.createImage(context, imageBytes, 0, length);

            // Cookies go into responseBuffer, which becomes the second slot of the returned array.
            int i = 1;
            while (true) {
                String hn = httpConn.getHeaderFieldKey(i);
                if (hn == null) {
                    break;
                }
                if (hn.equals("Set-Cookie"))
                    responseBuffer.append(responseBuffer.length() > 0 ? "; " : "").append(httpConn.getHeaderField(i));
                i++;
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }

            return new StringBuffer[]{new StringBuffer("loaded"), responseBuffer};
        }
        StringBuffer stringBuffer = null;
        httpConn.setRequestProperty("Content-Type",
                packedResponse ? "application/x-www-form-urlencoded" : "application/x-www-form-urlencoded;charset=UTF-8");
        // Encoded once so the header can carry the byte count rather than the character count.
        byte[] data = postData.getBytes("UTF-8");

        httpConn.setDoInput(true);
        httpConn.setDoOutput(true);

        if (postData.length() > 0) {
            // A byte count: "é" is one char but two UTF-8 bytes, so it sends 2. From run()
            // postData is never empty, so this branch always runs there.
            httpConn.setRequestProperty("Content-length", "" + data.length);

            OutputStream out = httpConn.getOutputStream();
            out.write(data);
            out.flush();
        }
        // Cookies and body are read only for 200; any other code returns "invalid" with an empty
        // cookie buffer.
        if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
            int i = 1;
            while (true) {
                String hn = httpConn.getHeaderFieldKey(i);
                if (hn == null) {
                    break;
                }
                if (hn.equals("Set-Cookie"))
                    responseBuffer.append(responseBuffer.length() > 0 ? "; " : "").append(httpConn.getHeaderField(i));
                i++;
            }
            int length = httpConn.getContentLength();

            InputStream inputStream = httpConn.getInputStream();
            // With no declared length, the body is always read as plain UTF-8 text, even if
            // packedResponse is set.
            if (length == -1) {
                InputStreamReader in = new InputStreamReader(inputStream, "UTF-8");
                stringBuffer = new StringBuffer();

                int ch;
                while ((ch = in.read()) != -1) {
                    stringBuffer.append((char) ch);
                }
            } else if (!packedResponse) {
                InputStreamReader in = new InputStreamReader(inputStream, "UTF-8");
                stringBuffer = new StringBuffer();

                int ch;
                while ((ch = in.read()) != -1) {
                    stringBuffer.append((char) ch);
                }
            } else {
                // Packed format: a four-byte little-endian character count, then two bytes per
                // character.
                DataInputStream dataInputStream = new DataInputStream(inputStream);
                int byte1 = dataInputStream.readUnsignedByte();
                int byte2 = dataInputStream.readUnsignedByte();
                int byte3 = dataInputStream.readUnsignedByte();
                int byte4 = dataInputStream.readUnsignedByte();
                // Bytes 0x10,0x00,0x00,0x00 give l = 16. If the fourth byte is 128 or more, the
                // int wraps negative and the loop adds nothing.
                int l = ((byte4 * 256 + byte3) * 65536) + ((byte2 * 256 + byte1));
                stringBuffer = new StringBuffer();
                char c;
                boolean m = false;
                for (i = 0; i < l; i++) {
                    int bc1 = dataInputStream.readUnsignedByte();
                    int bc2 = dataInputStream.readUnsignedByte();
                    // The low byte is adjusted by -1 on even positions and +1 on odd ones. For
                    // example, a first pair 0x42,0x00 gives (char) 0x41.
                    if (m) {
                        bc1++;
                    } else {
                        bc1--;
                    }
                    m = !m;
                    c = (char) (bc2 * 256 + bc1);
                    stringBuffer.append(c);
                    setProgrss(i, l);
                }
            }

        } else {
            stringBuffer = new StringBuffer("invalid");
        }
        if (httpConn != null) {
            httpConn.disconnect();
        }
        return new StringBuffer[]{stringBuffer, responseBuffer};
    }

    /**
     * Posts a SOAP envelope and returns {body, null}; this path never collects cookies. A write
     * failure is ignored, and a failure while reading yields a null body rather than an exception.
     */
    private StringBuffer[] PerformWebServiceRequest(String theURL, String postData) throws IOException {
        HttpURLConnection httpConn;
        Proxy p = null;
        if (useProxy) {
            // Create the proxy object
            SocketAddress sa = new InetSocketAddress(proxyHost, proxyPort);
            p = new Proxy(Proxy.Type.HTTP, sa);
        }
        httpConn = (HttpURLConnection) (useProxy ? new URL(theURL).openConnection(p) : new URL(theURL).openConnection());
        byte[] data = postData.getBytes("UTF-8");

        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
        // soapAction comes from the constructor and is sent as-is.
        httpConn.setRequestProperty("SOAPAction", soapAction);
        httpConn.setRequestProperty("Content-length", "" + data.length);
        httpConn.setRequestProperty("User-Agent", "HttpMidlet/0.2");
        if (useProxy) {
            httpConn.setRequestProperty(
                    "Proxy-Authorization",
                    "Basic "
                            + Base64.encodeToString(proxyCredentials.getBytes(), 8));
        }
        httpConn.setReadTimeout(_TIME_OUT);
        httpConn.setConnectTimeout(_TIME_OUT);

        // Errors while sending the body are dropped here, so the response code is still requested
        // below and decides the result.
        try {
            httpConn.setDoInput(true);
            httpConn.setDoOutput(true);

            if (postData.length() > 0) {
                OutputStream out = httpConn.getOutputStream();
                out.write(data);
                out.flush();
                out.close();
            }
        } catch (Exception e) {
        }
        StringBuffer stringBuffer = null;
        try {
            int code = httpConn.getResponseCode();
            InputStream errorStream = httpConn.getErrorStream();

            if (code == HttpURLConnection.HTTP_OK) {
                int length = httpConn.getContentLength();

                InputStream inputStream = httpConn.getInputStream();
                // With a known length, the body is read in 2048-char blocks and the running count
                // is passed to setProgrss; otherwise it is read one char at a time.
                if (length != -1) {
                    Reader reader = new InputStreamReader(inputStream, "UTF-8");
                    StringWriter strWriter = new StringWriter();
                    char[] w = new char[2048];
                    int r = 0;
                    int len = 0;
                    while ((r = reader.read(w)) >= 0) {
                        strWriter.write(w, 0, r);
                        len += r;
                        setProgrss(len, length);
                    }
                    strWriter.close();

                    stringBuffer = new StringBuffer(strWriter.toString());
                } else {
                    InputStreamReader in = new InputStreamReader(inputStream, "UTF-8");
                    stringBuffer = new StringBuffer();

                    int ch;
                    while ((ch = in.read()) != -1) {
                        stringBuffer.append((char) ch);
                    }
                }


            } else {
                stringBuffer = new StringBuffer("invalid");
            }
        } catch (Exception e) {
            // Any failure while reading, including a failed getResponseCode, turns the body into
            // null instead of "invalid".
            stringBuffer = null;
        }
        if (httpConn != null) {
            httpConn.disconnect();
        }

        return new StringBuffer[]{stringBuffer, null};
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] buf = new byte[8192];
        // Caps the initial buffer at 8192 bytes, so a large declared length does not allocate up
        // front.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, buf.length));
        int remaining = length;
        while (remaining > 0) {
            // For length 20000, this reads chunks of at most 8192, 8192 and then 3616 bytes.
            int r = in.read(buf, 0, Math.min(buf.length, remaining));
            // read() returning -1 before length bytes arrive means a short stream, so it fails
            // rather than returning a truncated image.
            if (r < 0)
                throw new EOFException();
            out.write(buf, 0, r);
            remaining -= r;
        }
        return out.toByteArray();
    }

    /**
     * Appends every Set-Cookie header value from index 1 onward, joined with "; ", until the
     * first null key.
     */
    private void addCookies(HttpURLConnection httpConn, StringBuffer responseBuffer) {
        int i = 1;
        while (true) {
            String hn = httpConn.getHeaderFieldKey(i);
            if (hn == null) {
                break;
            }
            if (hn.equals("Set-Cookie"))
                responseBuffer.append(responseBuffer.length() > 0 ? "; " : "").append(httpConn.getHeaderField(i));
            i++;
        }
    }

    /**
     * Used when the content length is unknown: reads until read() returns 0 or -1, builds
     * responseImage from all the bytes, and wraps any failure in an IOException.
     */
    private StringBuffer[] createImage(HttpURLConnection httpConn) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[128];
            InputStream inputStream = httpConn.getInputStream();
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            inputStream.close();
            responseImage = Image.createImage(context, out.toByteArray(), 0, out.size());
            out.close();
        } catch (Exception e) {
            throw new IOException(">>>> EXIR : Can not read image");
        }
        StringBuffer responseBuffer = new StringBuffer();
        // Cookies are collected but not returned; the second slot of the result is always null.
        addCookies(httpConn, responseBuffer);
        if (httpConn != null) {
            httpConn.disconnect();
        }

        return new StringBuffer[]{new StringBuffer("loaded"), null};
    }

    /**
     * Loads a JKS key store from a file path with a fixed password and builds PKIX trust managers
     * from it; any I/O or format error propagates to PerformPOSTRequest.
     */
    private TrustManager[] getTrustManager() throws IOException, KeyStoreException,
            NoSuchAlgorithmException, CertificateException {
        TrustManagerFactory tMF = TrustManagerFactory.getInstance("PKIX");

        KeyStore keyStore = KeyStore.getInstance("JKS");
        FileInputStream fis = new FileInputStream("<path to your key store>");
        char[] certificatePassword = "password".toCharArray();
        keyStore.load(fis, certificatePassword);

        fis.close();
        tMF.init(keyStore);

        TrustManager[] tM = tMF.getTrustManagers();
        return tM;
    }

    /* make web Service input XML to send to server
     * @param Vector params: that contain information to pack
     * methodName: method name of web Service function that will called
     * */
    public static String prepareWebServiceInputXML(Vector<String> params, String methodName) {
        StringBuffer xml = new StringBuffer();
        xml.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>")
                .append("<SOAP-ENV:Envelope xmlns:SOAP-ENV='http://schemas.xmlsoap.org/soap/envelope/' xmlns:SOAP-ENC='http://schemas.xmlsoap.org/soap/encoding/' xmlns:xsi='http://www.w3.org/2001/XMLSchema-instance' xmlns:xsd='http://www.w3.org/2001/XMLSchema'>")
                .append("<SOAP-ENV:Body>")
                .append("<" + methodName + " xmlns=\"http://tempuri.org/\">")
                .append(prepareWebServiceParams(params))
                .append("</" + methodName + ">")
                .append("</SOAP-ENV:Body>")
                .append("</SOAP-ENV:Envelope>");
        return xml.toString();
    }

    /* make a string to pack web Service Parameters
     */
    private static String prepareWebServiceParams(Vector<String> params) {
        // params holds alternating names and values, so {"id","7"} gives <id>7</id>. An odd size
        // makes elementAt(i + 1) throw on the last name. A null vector gives an empty string.
        if (params == null) return "";
        StringBuffer buf = new StringBuffer();
        int paramsCount = params.size();
        for (int i = 0; i < paramsCount; i += 2) {
            String param_name = params.elementAt(i);
            buf.append("<" + param_name + ">" + escapeXmlText(params.elementAt(i + 1)) + "</" + param_name + ">");
        }
        return buf.toString();
    }

    private static String escapeXmlText(String s) {
        // The ampersand is replaced first so the entities added after it are not escaped twice:
        // "a<b&c" becomes "a&lt;b&amp;c". A null value becomes the text "null".
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /* read all data from connection stream
     * @param stream: connection stream to reading from
     * maxSize: maximum size of stream
     * @return StringBuffer contains all data reading from stream
     * */
    private StringBuffer readConnectionStream(InputStream stream, int maxSize) throws IOException {
        // Reads the GET body either as UTF-8 text in 1024-char blocks or, when packedResponse is
        // set, in the same length-prefixed two-byte format as the POST path.
        StringBuffer sb = new StringBuffer();

        if (!packedResponse) {
            InputStreamReader in = new InputStreamReader(stream, "UTF-8");

            StringWriter strWriter = new StringWriter();
            char[] w = new char[1024];
            int r = 0;
            int len = 0;
            while ((r = in.read(w)) >= 0) {
                strWriter.write(w, 0, r);
                len += r;
                setProgrss(len, maxSize);
            }
            strWriter.close();

            return new StringBuffer(strWriter.toString());
        } else {
            DataInputStream dataInputStream = new DataInputStream(stream);
            int byte1 = dataInputStream.readUnsignedByte();
            int byte2 = dataInputStream.readUnsignedByte();
            int byte3 = dataInputStream.readUnsignedByte();
            int byte4 = dataInputStream.readUnsignedByte();
            // Same little-endian count as in PerformPOSTRequest; a stream shorter than the count
            // throws EOFException from readUnsignedByte.
            int l = ((byte4 * 256 + byte3) * 65536) + ((byte2 * 256 + byte1));

            StringBuffer stringBuffer = new StringBuffer();
            boolean m = false;
            for (int i = 0; i < l; i++) {
                int bc1 = dataInputStream.readUnsignedByte();
                int bc2 = dataInputStream.readUnsignedByte();
                if (m) {
                    bc1++;
                } else {
                    bc1--;
                }
                m = !m;
                char c = (char) (bc2 * 256 + bc1);
                stringBuffer.append(c);
                setProgrss(i, l);
            }
            return stringBuffer;

        }
    }

    private void restSendData() {
        // Copies the reference only; a null input leaves requestData null, and run() then reports
        // null results.
        requestData = inputData;
    }

    private void setProgrss(int byteRead, int MaxValue) {
    }

    /**
     * Only meaningful after an image request has completed; otherwise it returns null.
     */
    public Image getResponseImage() {
        return responseImage;
    }

    public void run() {
        StringBuffer[] response = null;
        try {
            // A _POST with empty data falls back to GET. Null requestData throws here and is
            // reported as a null response.
            if (requestType == _POST) {
                if (this.requestData.length() != 0)
                    response = PerformPOSTRequest(url, this.requestData);
                else
                    response = PerformGETRequest(url, this.requestData);
            } else if (requestType == _WEBSERVICE) {
                response = PerformWebServiceRequest(url, this.requestData);
            } else {
                response = PerformGETRequest(url, this.requestData);
            }

        } catch (Exception ex) {
            // Any exception from the POST or web-service paths ends up here, and the receiver is
            // then called with two nulls.
            ex.printStackTrace();
            response = null;
        }

        // stop() sets thread to null, so a request that finishes after stop() returns without
        // calling the receiver.
        if (thread == null)
            return;
        if (response != null) {
            if (response[0] != null) {
                // Only the body slot is passed through Utils.currectFarsiText; the cookie slot is
                // handed on unchanged.
                String s = Utils.currectFarsiText(response[0].toString());
                response[0] = new StringBuffer(s);
            }
            receiver.gotResponse(this, response[0], response[1]);
        } else {
            receiver.gotResponse(this, null, null);
        }
    }

    public void start() {
        // A new thread is made on each call; calling start() twice runs two requests that share
        // this object's fields.
        thread = new Thread(this);
        thread.start();
    }

    public void stop() {
        // interrupt() only sets the interrupt flag; it is clearing the field that keeps run() from
        // delivering the response.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
    }

}
