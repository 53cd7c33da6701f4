/*
 * Fetches text resources by URL and caches them as files in ResourceFileStore's directory, each
 * named after the last path segment of its URL. downloadIfMissing checks for that file and, if it
 * is absent, starts an AsyncTask that opens the URL through HttpClient2.openStream on a background
 * thread and reads the whole body into a string. Back on the main thread, the task writes that
 * string with ResourceFileStore.writeStringToFile. getStartPicFile resolves the cached file by the
 * same naming rule.
 */
package com.dallero.sdk.storage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.core.Logger;
import com.dallero.sdk.network.http.HttpClient2;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StartPicLoader {

    public static File getStartPicFile(Context context, String fileOrUrl) {
        // Everything after the last "/" becomes the name, so "a/b/start.html" gives "start.html",
        // and a string with no "/" is used whole because lastIndexOf returns -1.
        String fileName = fileOrUrl.substring(fileOrUrl.lastIndexOf("/") + 1);
        return ResourceFileStore.getStartPicFile(context, fileName);
    }

    private static String readStreamToString(InputStream idStream) {
        StringBuilder sb = new StringBuilder();
        String line = "";
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(idStream));
            // readLine strips line terminators and lines are appended without them, so all lines
            // end up joined into one; the platform default charset is used.
            while ((line = in.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A null return marks a read failure, and onPostExecute then writes nothing.
            return null;
        } finally {
            if (idStream != null) {
                try {
                    idStream.close();
                } catch (IOException e) {
                    Logger.logAlways(e.getMessage(), 5);
                }
            }
        }
        line = sb.toString();
        return line;
    }

    public static void downloadIfMissing(Context context, String fileOrUrl) {
        String fileName = fileOrUrl.substring(fileOrUrl.lastIndexOf("/") + 1);
        File file = ResourceFileStore.getStartPicFile(context, fileName);
        if (file == null) {
            Logger.logAlways("downloading....", 2);
            TextDownloadTask task = new TextDownloadTask(context, fileOrUrl, fileName);
            task.execute();
        } else {
            Logger.logAlways("file already exist", 2);
        }
    }

    private static class TextDownloadTask extends AsyncTask<Void, Void, String> {

        @SuppressLint("StaticFieldLeak")
        private Context context;
        private String url;
        private String fileName;

        TextDownloadTask(Context context, String url, String fileName) {
            this.context = context;
            this.url = url;
            this.fileName = fileName;
        }

        @Override
        protected String doInBackground(Void... params) {
            InputStream idStream = HttpClient2.openStream(context, url);

            String resultStr = null;
            if (idStream != null) {
                resultStr = readStreamToString(idStream);
            }
            return resultStr;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result != null) {
                ResourceFileStore.writeStringToFile(context, fileName, result);
            }
        }
    }
}
