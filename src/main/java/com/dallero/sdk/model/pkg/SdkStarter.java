package com.dallero.sdk.model.pkg;

import android.app.Activity;
import android.provider.Settings;

import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.ErrorLogItem;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.PackageTableItem;

import java.util.Vector;

/**
 * Start-up work of the SDK: gives the device its id (kept for later starts) and sends what an
 * earlier run could not: a pending install/removal report and the stored error logs.
 */
public class SdkStarter {

    public static void start(Activity activity, String token) {
        // A blank token skips all start-up work, including creating the device id.
        if (LogUtils.isBlank(token)) {
            return;
        }
        // -1 means no id is stored yet, so the id is created only once and kept.
        if (DataPrefs.getDeviceId(activity) == -1) {
            DataPrefs.setDeviceId(activity, createDeviceId(activity));
        }
        AdDatabaseHelper helper = new AdDatabaseHelper(activity);
        // At most one pending install or removal report is sent per start.
        PackageTableItem pending = helper.findPendingPackage();
        if (pending != null) {
            // An isRemoved value of 1 selects the removal statistic; any other value sends the
            // install one.
            if (pending.getIsRemoved() == 1) {
                RequestDispatcher.sendUninstallStat(activity, pending);
            } else {
                RequestDispatcher.sendInstallStat(activity, pending);
            }
        }
        Vector<ErrorLogItem> logs = helper.getErrorLogs();
        if (!logs.isEmpty()) {
            StringBuilder errors = new StringBuilder();
            // ids[i] belongs to the i-th line of errors. Each log adds its date followed by a
            // newline.
            String[] ids = new String[logs.size()];
            for (int i = 0; i < logs.size(); i++) {
                ids[i] = String.valueOf(logs.get(i).getId());
                errors.append(logs.get(i).getDate()).append('\n');
            }
            RequestDispatcher.sendSyncIds(activity, errors.toString(), ids);
        }
    }

    /**
     * A non-negative id derived from ANDROID_ID, so the same device gets the same id again.
     */
    private static int createDeviceId(Activity activity) {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Without an ANDROID_ID the package name is the seed, so every such device of the app gets
        // the same id.
        String seed = androidId != null ? androidId : activity.getPackageName();
        // The mask clears the sign bit, so the id is never negative and never equals -1. Example:
        // a hash of -5 gives 2147483643.
        return seed.hashCode() & 0x7fffffff;
    }
}
