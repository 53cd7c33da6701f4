/*
 * Uploads one file as a multipart POST on a background thread and reports the result on the main
 * thread. post builds the entity inside an executor task and wires a progress listener that turns
 * counted bytes into a percentage of totalSize. It then hands the request to executeRequest, which
 * reads the response and posts onSuccess or onFailure through the main-looper handler. Each post
 * call overwrites httpPost and executorService, so cancel only reaches the most recent upload.
 */
package lorlador.mobile.dani.networking.upload;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FileUploadStreaming {

    private static final String DEFAULT_FILE_KEY = "file";
    private Handler mHandler;
    private HttpClient mHttpClient;
    private HttpPost httpPost;
    private ExecutorService executorService;
    /**
     * Set from the entity length right after the file part is added and before any string params.
     * It is the denominator for progress percentages.
     */
    private long totalSize;

    public FileUploadStreaming() {
        this.mHttpClient = new DefaultHttpClient();
        // Callbacks are posted to the main looper, and a handler built this way works even if this
        // object is created on a worker thread.
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    public FileUploadStreaming(HttpClient httpClient) {
        this.mHttpClient = httpClient;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    private void sendFailure(final FileUploadCallback callback, final int statusCode, final String responseBody, final Throwable error) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(statusCode, responseBody, error);
            }
        });
    }

    private void sendSuccess(final FileUploadCallback callback, final int statusCode, final String responseBody) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(statusCode, responseBody);
            }
        });
    }

    /**
     * Runs the request synchronously on the calling thread. If execute throws, statusCode stays -1
     * and responseBody stays null, and the failure callback receives those values. A status of 300
     * or more is thrown as HttpResponseException, which is an IOException, after the body has been
     * read, so the failure still carries the server's body; e.g. a 404 gives onFailure(404, body,
     * exception).
     */
    protected void executeRequest(HttpUriRequest request, FileUploadCallback callback) {
        HttpResponse response = null;
        int statusCode = -1;
        String responseBody = null;
        try {
            response = mHttpClient.execute(request);

            StatusLine status = response.getStatusLine();
            statusCode = status.getStatusCode();
            HttpEntity entity = response.getEntity();
            responseBody = EntityUtils.toString(entity, HTTP.UTF_8);

            if (statusCode >= 300) {
                throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
            }
            sendSuccess(callback, statusCode, responseBody);
        } catch (IOException e) {
            sendFailure(callback, statusCode, responseBody, e);
        }
    }

    /**
     * Interrupts the executor's threads and aborts the current POST. The null checks skip this
     * work when no post has started yet.
     */
    public void cancel() {
        if (executorService != null) {
            executorService.shutdownNow();
        }
        if (httpPost != null) {
            httpPost.abort();
        }
    }

    public void post(String url, File file, FileUploadCallback callback) {
        post(url, null, file, null, null, callback, null);
    }

    public void post(String url, File file, FileUploadCallback callback, TransferData transferData) {
        post(url, null, file, null, null, callback, transferData);
    }

    public void post(String url, File file, Map<String, String> params, FileUploadCallback callback) {
        post(url, null, file, null, params, callback, null);
    }

    public void post(String url, File file, Map<String, String> params, FileUploadCallback callback, TransferData transferData) {
        post(url, null, file, null, params, callback, transferData);
    }

    public void post(String url, String fileKey, File file, FileUploadCallback callback) {
        post(url, fileKey, file, null, null, callback, null);
    }

    /**
     * Full form that every overload delegates to. A null callback fails fast on the calling
     * thread. A null fileKey falls back to "file", a null fileName lets FileBody use the file's
     * own name, null params adds no fields, and a null transferData drops progress reporting.
     */
    public void post(final String url, final String fileKey, final File file, final String fileName, final Map<String, String> params, final FileUploadCallback callback, final TransferData transferData) {
        if (callback == null) {
            throw new RuntimeException("FileUploadCallback should not be null.");
        }
        // A fresh pool is made on each call, and the field then holds only this one, which is the
        // one cancel shuts down.
        executorService = Executors.newCachedThreadPool();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    httpPost = new HttpPost(url);
                    FileBody fileBody = fileName == null ? new FileBody(file) : new FileBody(file, fileName);
                    CustomMultiPartEntity multiPartEntity = new CustomMultiPartEntity(new CustomMultiPartEntity.ProgressListener() {
                        @Override
                        public void transferred(long num) {
                            // Progress is num / totalSize as a truncated percentage; e.g. with
                            // totalSize 2000 and 500 bytes written, 0.25 * 100 gives 25.
                            if (transferData != null)
                                transferData.OnTransferedData((int) ((num / (double) totalSize) * 100));
                        }
                    });
                    multiPartEntity.addPart(fileKey == null ? DEFAULT_FILE_KEY : fileKey, fileBody);
                    // Measured before the param parts are added, so the denominator covers the
                    // file part and its multipart framing only.
                    totalSize = multiPartEntity.getContentLength();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // A null value is sent as an empty string field.
                            multiPartEntity.addPart(entry.getKey(), new StringBody(entry.getValue() != null ? entry.getValue() : ""));
                        }
                    }
                    httpPost.setEntity(multiPartEntity);
                    executeRequest(httpPost, callback);
                } catch (UnsupportedEncodingException e) {
                    // Unlike the results from executeRequest, this failure is called directly on
                    // the worker thread, not posted to the main thread.
                    callback.onFailure(-1, null, e);
                }
            }
        });
    }

    public void post(String url, String fileKey, File file, Map<String, String> params, FileUploadCallback callback) {
        post(url, fileKey, file, null, params, callback, null);

    }

    public interface TransferData {
        void OnTransferedData(long percentage);
    }
}
