package com.dallero.sdk.network.http;

import android.content.Context;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.LogUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP calls to the ad server; call them off the main thread.
 */
public class HttpClient2 {

    /**
     * In milliseconds. It applies to connecting and, separately, to each read.
     */
    private static final int TIMEOUT = 15000;

    /**
     * POSTs the object as a JSON body and returns the response body, or null when the call fails
     * or the server answers with an HTTP error.
     */
    public static String post(Context context, JSONObject body, String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            // A null body is sent as "{}".
            out.write((body == null ? "{}" : body.toString()).getBytes("UTF-8"));
            // The body has to be fully written and closed before getResponseCode sends the
            // request.
            out.close();
            // Anything outside 200–299 gives null; the code is only logged.
            if (connection.getResponseCode() / 100 != 2) {
                Logger.logAt("HTTP " + connection.getResponseCode() + " from " + url, 5);
                return null;
            }
            return readAll(connection.getInputStream());
        } catch (IOException e) {
            LogUtils.logException(context, e);
            return null;
        } finally {
            if (connection != null) {
                // The body has already been read into a String, so disconnecting here loses
                // nothing.
                connection.disconnect();
            }
        }
    }

    /**
     * Opens a GET stream on the url, or returns null when it cannot be opened. The caller closes
     * the stream.
     */
    public static InputStream openStream(Context context, String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // getResponseCode sends the GET request. On a non-2xx answer the connection is dropped
            // at once.
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return null;
            }
            // The connection stays open; closing the returned stream is the caller's job.
            return connection.getInputStream();
        } catch (IOException e) {
            LogUtils.logException(context, e);
            return null;
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int len;
        while ((len = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, len);
        }
        in.close();
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return buffer.toString("UTF-8");
    }
}
