/*
 * Downloads the resource archive on an AsyncTask worker thread and hands the open stream to
 * ResourceFileStore for unpacking. The call returns at once and reports nothing back to its
 * caller.
 */
package com.dallero.sdk.model.pkg;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.network.http.HttpClient2;
import com.dallero.sdk.storage.ResourceFileStore;

import java.io.InputStream;

/**
 * Fetches the SDK's icon/font zip and unpacks it into the resource store.
 */
public class ResourceDownloader {

    @SuppressLint("StaticFieldLeak")
    public static void download(final Context context, final String url) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                InputStream stream = HttpClient2.openStream(context, url);
                // A null stream means the connection failed or the server answered with a non-2xx
                // code; a level-5 log line is the only trace.
                if (stream == null) {
                    Logger.logAt("resources not downloaded: " + url, 5);
                    return null;
                }
                ResourceFileStore.saveResourcesZip(context, stream);
                return null;
            }
        }.execute();
    }
}
