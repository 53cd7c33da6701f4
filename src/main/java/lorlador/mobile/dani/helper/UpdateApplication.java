package lorlador.mobile.dani.helper;

import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

import lorlador.mobile.dani.networking.Config;

import java.io.File;

import org.json.JSONObject;

/**
 * In-app update check. It asks the server for the newest version (system:version) with the
 * installed versionCode; a newer one is downloaded with the download manager and handed to the
 * receiver to install.
 */
public class UpdateApplication {
    private final FragmentActivity activity;
    private final IReceiverResult receiver;

    private UpdateApplication(FragmentActivity activity, IReceiverResult receiver) {
        this.activity = activity;
        this.receiver = receiver;
    }

    public static UpdateApplication getInstance(FragmentActivity activity, IReceiverResult receiver) {
        return new UpdateApplication(activity, receiver);
    }

    /**
     * notifyResult false checks silently: being up to date and a failed check are not reported.
     * onHasNewVersion(false) means the installed version is the newest; a newer one gives
     * onHasNewVersion(true), onForceUpdate() when the server forces it, then the download.
     */
    public void checkUpdate(final boolean notifyResult) {
        // With no receiver nothing could be reported, so no check or download starts.
        if (receiver == null) return;
        final int installed;
        try {
            installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // isDownloading false: this failure comes before any download.
            if (notifyResult) receiver.onError(false, e.getMessage());
            return;
        }
        ServiceHelper.getInstance(activity).getLastVersion(installed, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                JSONObject result = jsResult.optJSONObject("Result");
                // A reply without "Result" gives 0 and counts as up to date; since a versionCode
                // is positive, result is non-null past this check.
                int latest = result == null ? 0 : result.optInt("version_code");
                if (latest <= installed) {
                    if (notifyResult) receiver.onHasNewVersion(false);
                    return;
                }
                boolean force = result.optBoolean("force");
                // Order: new version, then forcing, then the download. A newer version is reported
                // and downloaded even when notifyResult is false.
                receiver.onHasNewVersion(true);
                if (force) receiver.onForceUpdate();
                download(result.optString("file"), latest);
            }

            @Override
            public void onError(JSONObject jsResult, String error) {
                if (notifyResult) receiver.onError(false, error);
            }
        });
    }

    private void download(String file, int versionCode) {
        // Named by version, e.g. version 42 gives dani-42.apk in the app's external files
        // directory.
        final File destination = new File(activity.getExternalFilesDir(null), "dani-" + versionCode + ".apk");
        DownloadRequest request = new DownloadRequest(Uri.parse(Config.getCompleteUrl(file)))
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(Uri.parse(destination.getPath())).setPriority(DownloadRequest.Priority.HIGH)
                .setDownloadListener(new DownloadStatusListener() {
                    @Override
                    public void onDownloadComplete(int id) {
                        receiver.onDownloadCompleted(destination.getPath());
                    }

                    @Override
                    public void onDownloadFailed(int id, int errorCode, String errorMessage) {
                        // isDownloading true tells a failed download apart from a failed check.
                        receiver.onError(true, errorMessage);
                    }

                    // Progress is not forwarded; the receiver hears only completion or failure.
                    @Override
                    public void onProgress(int id, long totalBytes, long downloadedBytes, int progress) {
                    }
                });
        new ThinDownloadManager().add(request);
    }

    /**
     * Callbacks of an update check and of downloading the new package.
     */
    public interface IReceiverResult {
        void onCancelled(boolean isCancelled);

        void onDownloadCompleted(String filePath);

        void onError(boolean isDownloading, String message);

        void onForceUpdate();

        void onHasNewVersion(boolean hasNewVersion);
    }
}
