/*
 * Shows the crash screen set up through CustomActivityOnCrash, coloured with the app theme's
 * primary colour. It wires the single button to restart the app or to close it, depending on
 * whether the crash intent names an activity to restart. The full error details carried by the
 * intent go to the error log when the screen is created.
 */
package lorlador.mobile.dani.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import lorlador.mobile.dani.ActivitySplash;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.utils.MyOnClickListener;

/**
 * Error activity shown after a crash; its button restarts or closes the app
 */
public final class DefaultErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_error_handler);
        findViewById(R.id.root).setBackgroundColor(Global.getAppTheme().colorPrimary);
        final View launchButton = findViewById(R.id.btn_confirm);
        // Both values come from the intent this activity was started with; the listener is passed
        // on so that restart and close events still reach it.
        final Class<? extends Activity> restartActivityClass = CustomActivityOnCrash.getRestartActivityClassFromIntent(getIntent());
        final CustomActivityOnCrash.EventListener eventListener = CustomActivityOnCrash.getEventListenerFromIntent(getIntent());
        if (restartActivityClass != null) {
            launchButton.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> {
                // A logged-in user returns to the activity named in the intent, while anyone else
                // restarts from ActivitySplash instead.
                if (Authentication.getInstance(DefaultErrorActivity.this).isLogin()) {
                    CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, new Intent(DefaultErrorActivity.this, restartActivityClass), eventListener);
                } else {
                    CustomActivityOnCrash.restartApplicationWithIntent(DefaultErrorActivity.this, new Intent(DefaultErrorActivity.this, ActivitySplash.class), eventListener);
                }
            }));
        } else {
            // With no restart target in the intent, the button closes the application.
            launchButton.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> CustomActivityOnCrash.closeApplication(DefaultErrorActivity.this, eventListener)));
        }
        final String configInfo = CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, getIntent());
        Log.e("DefaultErrorActivity", configInfo);
    }

}
