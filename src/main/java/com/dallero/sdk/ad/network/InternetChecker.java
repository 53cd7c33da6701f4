/*
 * Decides whether the SDK server can be reached in two stages. First it checks the active network
 * synchronously, then, only if a network is connected, it tries a TCP connect on a named worker
 * thread. Both branches share one main-looper Handler to deliver the answer.
 */
package com.dallero.sdk.ad.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.storage.SdkConfig;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;

public class InternetChecker {

    /**
     * Connect timeout in milliseconds for the probe, so a silent server makes the worker give up
     * after about three seconds.
     */
    private static final int TIMEOUT = 3000;

    /**
     * Answers CODE_NO_NETWORK_CONNECT when no network is connected, otherwise tries a TCP connect
     * to the SDK server on a background thread: CODE_HAS_INTERNET_ACCESS if it answers,
     * CODE_NO_INTERNET_ACCESS if not. The callback always runs on the main thread.
     */
    public static void checkConnection(final Context context, final InternetCallback callback) {
        final Handler handler = new Handler(Looper.getMainLooper());
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated the same as having no active network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            // The result is posted rather than called directly, so even the offline answer arrives
            // after checkConnection has returned.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(ErrorCodes.CODE_NO_NETWORK_CONNECT);
                }
            });
            return;
        }
        // The URL is read on the calling thread before the worker starts, so the worker needs only
        // this string.
        final String baseUrl = SdkConfig.getSdkBaseUrl(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int result = canReach(baseUrl) ? ErrorCodes.CODE_HAS_INTERNET_ACCESS : ErrorCodes.CODE_NO_INTERNET_ACCESS;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        }, "dallero-net-check").start();
    }

    private static boolean canReach(String baseUrl) {
        Socket socket = new Socket();
        try {
            URL url = new URL(baseUrl);
            // A URL without an explicit port falls back to its scheme default, e.g. 443 for https
            // or 80 for http.
            int port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
            socket.connect(new InetSocketAddress(url.getHost(), port), TIMEOUT);
            return true;
        } catch (IOException e) {
            // Any failure counts as unreachable, including a timeout or a malformed URL, since
            // MalformedURLException is an IOException.
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
