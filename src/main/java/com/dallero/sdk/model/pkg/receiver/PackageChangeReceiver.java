package com.dallero.sdk.model.pkg.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.PackageTableItem;

/**
 * Install attribution: when a package an ad advertised (recorded by WebAdView) is installed or
 * removed, the row is marked and the install (api/v1/setinstallstat) or removal
 * (api/v1/setremovestat) statistic is sent. Packages no ad advertised are ignored, and so is the
 * removal half of an update (EXTRA_REPLACING).
 */
public class PackageChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Uri data = intent.getData();
        // Any broadcast with EXTRA_REPLACING set returns here, whether it is the added or the
        // removed action.
        if (data == null || intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
            return;
        }
        AdDatabaseHelper helper = new AdDatabaseHelper(context);
        // For package broadcasts the scheme-specific part of the data is the package name.
        PackageTableItem item = helper.findInstalledPackage(data.getSchemeSpecificPart());
        if (item == null) {
            return;
        }
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
            helper.markInstalled(item.getId());
            RequestDispatcher.sendInstallStat(context, item);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
            helper.markRemoved(item.getId());
            RequestDispatcher.sendUninstallStat(context, item);
        }
    }
}
