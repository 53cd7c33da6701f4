package lorlador.mobile.dani.helper;

import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * In-app update check. The server protocol has no version call, so the only version this class
 * can learn is the installed one: it compares the installed versionCode with the newest code known
 * to it (the installed one as well) and so always reports that no newer version exists.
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
     * notifyResult true reports the outcome through the receiver; false checks silently.
     * onHasNewVersion(false) means no forced update is pending (the caller reads it as "up to
     * date"), and an unreadable package version is reported through onError.
     */
    public void checkUpdate(boolean notifyResult) {
        if (!notifyResult || receiver == null) return;
        try {
            int installed = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            // The newest known version is the installed one, so nothing newer or forced exists.
            Log.d("UpdateApplication", "installed versionCode " + installed + " is the latest known");
            receiver.onHasNewVersion(false);
        } catch (PackageManager.NameNotFoundException e) {
            receiver.onError(false, e.getMessage());
        }
    }

    /**
     * Callbacks of an update check and of downloading the new package.
     */
    public interface IReceiverResult {
        void onCancelled(boolean isCancelled);

        void onDownloadCompleted(String filePath);

        void onError(boolean isDownloading, String message);

        void onForceUpdate();

        void onHasNewVersion(boolean isForceUpdate);
    }
}
