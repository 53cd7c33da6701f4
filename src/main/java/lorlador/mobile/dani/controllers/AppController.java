/*
 * Starts the app process: it keeps itself as a static instance, prepares the database named in
 * Global, applies the Persian locale now and on each configuration change, and installs the crash
 * screen. Network requests run on a two-thread pool. Each submitted request is kept with its
 * Future so a screen can later cancel its own by tag.
 */
package lorlador.mobile.dani.controllers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;
import ir.dorsa.totalpayment.payment.Payment;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.db.DatabaseHelper;
import lorlador.mobile.dani.networking.CustomRequest;
import lorlador.mobile.dani.utils.LocaleUtils;

/**
 * The Application: opens the app database before any controller runs, sets the Persian locale,
 * shows DefaultErrorActivity after a crash and keeps the request queue.
 */
public class AppController extends Application {
    /**
     * Set in onCreate; null before the Application is created.
     */
    private static AppController instance;
    /**
     * At most two requests run at once; the rest wait in the pool's queue.
     */
    private final ExecutorService requestQueue = Executors.newFixedThreadPool(2);
    /**
     * Touched only inside the synchronized methods; finished entries stay until the next
     * cancelPendingRequests sweep removes them.
     */
    private final Map<CustomRequest, Future<?>> pendingRequests = new HashMap<>();

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialDataBase(this, Global.databaseName);
        LocaleUtils.setLocale(new Locale("fa"));
        LocaleUtils.updateConfig(this, getBaseContext().getResources().getConfiguration());
        // The error activity is chosen before install so the crash screen uses it.
        CustomActivityOnCrash.setErrorActivityClass(DefaultErrorActivity.class);
        CustomActivityOnCrash.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Applies the chosen locale again to each new configuration.
        LocaleUtils.updateConfig(this, newConfig);
    }

    /**
     * Copies the database from the assets on the first run, then runs its start script.
     */
    public static void initialDataBase(Context context, String name) {
        // A failure here is only printed, and onCreate goes on.
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context, name);
            databaseHelper.createDataBase();
            databaseHelper.checkDatabaseVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addToRequestQueue(CustomRequest request) {
        pendingRequests.put(request, requestQueue.submit(request));
    }

    /**
     * Drops the queued requests of a screen; one already sent gets no more callbacks.
     */
    public synchronized void cancelPendingRequests(String tag) {
        // Finished futures are dropped. An unfinished one matches when tag is null, which means
        // all of them, or when tag equals the request's tag. cancel(false) does not interrupt a
        // request that is already running, so the request's own cancel is called too. A matched
        // entry stays in the map until it is done.
        for (Iterator<Map.Entry<CustomRequest, Future<?>>> it = pendingRequests.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<CustomRequest, Future<?>> pending = it.next();
            if (pending.getValue().isDone()) {
                it.remove();
            } else if (tag == null || tag.equals(pending.getKey().getTag())) {
                pending.getKey().cancel();
                pending.getValue().cancel(false);
            }
        }
    }

    /**
     * Returns a new Payment bound to the given activity on every call.
     */
    public static Payment getPaymentInstance(Activity activity) {
        return new Payment(activity);
    }
}
