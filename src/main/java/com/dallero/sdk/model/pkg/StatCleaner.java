package com.dallero.sdk.model.pkg;

import android.content.Context;

import com.dallero.sdk.storage.AdDatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Runs after the server accepted an ad's statistics: drops the install-tracking rows whose track
 * time is over (today's date as yyyyMMdd is the fallback scale of KEY_DATE).
 */
public class StatCleaner {

    public static void clear(Context context) {
        // yyyyMMdd read as an int, in the default time zone, so a later day always compares
        // greater.
        int today = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        new AdDatabaseHelper(context).cleanExpiredRecords(context, today);
    }
}
