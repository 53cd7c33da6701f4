package lorlador.mobile.dani.controllers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.List;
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
    private static AppController instance;
    private final ExecutorService requestQueue = Executors.newFixedThreadPool(2);
    private final List<CustomRequest> pendingRequests = new ArrayList<>();
    private final List<Future<?>> pendingFutures = new ArrayList<>();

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
        CustomActivityOnCrash.setErrorActivityClass(DefaultErrorActivity.class);
        CustomActivityOnCrash.install(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.updateConfig(this, newConfig);
    }

    /**
     * Copies the database from the assets on the first run, then runs its start script.
     */
    public static void initialDataBase(Context context, String name) {
        try {
            DatabaseHelper databaseHelper = new DatabaseHelper(context, name);
            databaseHelper.createDataBase();
            databaseHelper.checkDatabaseVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void addToRequestQueue(CustomRequest request) {
        pendingRequests.add(request);
        pendingFutures.add(requestQueue.submit(request));
    }

    /**
     * Drops the queued requests of a screen; one already sent gets no more callbacks.
     */
    public synchronized void cancelPendingRequests(String tag) {
        for (int i = pendingRequests.size() - 1; i >= 0; i--) {
            if (pendingFutures.get(i).isDone()) {
                pendingRequests.remove(i);
                pendingFutures.remove(i);
            } else if (tag == null || tag.equals(pendingRequests.get(i).getTag())) {
                pendingRequests.get(i).cancel();
                pendingFutures.get(i).cancel(false);
            }
        }
    }

    public static Payment getPaymentInstance(Activity activity) {
        return new Payment(activity);
    }
}
