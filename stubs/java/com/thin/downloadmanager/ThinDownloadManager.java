// Stand-in for ThinDownloadManager: downloads over HTTP(S) to a file on background threads, reporting on the main looper.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs up to three downloads at a time, higher {@link DownloadRequest.Priority} first. An I/O
 * error or a 5xx answer is retried as the request's retry policy allows; any other non-2xx
 * answer fails at once. The failure's error code is the HTTP status, or -1 for an I/O error.
 * A cancelled download stops, deletes its partial file and reports nothing.
 */
public class ThinDownloadManager {
    private static final AtomicInteger ids = new AtomicInteger();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<DownloadRequest> active = ConcurrentHashMap.newKeySet();
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>(11, (a, b) -> ((Task) b).request.priority.compareTo(((Task) a).request.priority)),
            r -> {
                Thread t = new Thread(r, "ThinDownloadManager");
                t.setDaemon(true);
                return t;
            });

    public ThinDownloadManager() {
        executor.allowCoreThreadTimeOut(true);
    }

    /** Queues the download and returns its id. */
    public int add(DownloadRequest request) {
        request.id = ids.incrementAndGet();
        active.add(request);
        executor.execute(new Task(request));
        return request.id;
    }

    public void cancelAll() {
        for (DownloadRequest request : active)
            request.cancelled = true;
        active.clear();
    }

    private class Task implements Runnable {
        final DownloadRequest request;

        Task(DownloadRequest request) {
            this.request = request;
        }

        @Override
        public void run() {
            File destination = new File(request.destinationUri.getPath());
            while (!request.cancelled) {
                int status = -1;
                String message;
                try {
                    status = download(destination);
                    if (status / 100 == 2) {
                        if (!request.cancelled)
                            deliver(() -> request.listener.onDownloadComplete(request.id));
                        break;
                    }
                    message = "HTTP " + status;
                } catch (IOException e) {
                    message = e.toString();
                }
                destination.delete();
                boolean retryable = status == -1 || status / 100 == 5;
                if (request.cancelled || (retryable && request.retryPolicy.retry()))
                    continue;
                final int code = status;
                final String text = message;
                // In this stub the error code is the HTTP status, or -1 for an I/O error, unlike
                // the library, which reports its own error constants.
                deliver(() -> request.listener.onDownloadFailed(request.id, code, text));
                break;
            }
            if (request.cancelled)
                destination.delete();
            active.remove(request);
        }

        /** One attempt; returns the HTTP status, having written the body only on 2xx. */
        private int download(File destination) throws IOException {
            HttpURLConnection connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            try {
                int timeout = request.retryPolicy.getCurrentTimeout();
                connection.setConnectTimeout(timeout);
                connection.setReadTimeout(timeout);
                for (Map.Entry<String, String> header : request.headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
                int status = connection.getResponseCode();
                if (status / 100 != 2)
                    return status;
                File parent = destination.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs())
                    throw new IOException("cannot create " + parent);
                final long total = connection.getContentLengthLong();
                long done = 0;
                int lastProgress = -1;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(destination)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (request.cancelled)
                            return status;
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : -1;
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            final long doneNow = done;
                            deliver(() -> request.listener.onProgress(request.id, total, doneNow, progress));
                        }
                    }
                }
                return status;
            } finally {
                connection.disconnect();
            }
        }

        private void deliver(Runnable callback) {
            if (request.listener == null)
                return;
            mainHandler.post(() -> {
                if (!request.cancelled)
                    callback.run();
            });
        }
    }
}
