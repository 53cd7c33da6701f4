package com.dallero.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Telephony;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.core.AdManager;

/**
 * Turns an ad click into an Android intent, reports the click, then closes the activity.
 */
public class IntentLauncher {

    /**
     * Dispatches a clickAction intent based on the provided {@code clickActionType}.
     *
     * @param activity    the running activity used to launch the intent
     * @param clickActionType    the action type; 1, 2, 3, 6 and 7 open the value as a URI, 4 dials it, 5 sends an SMS to it
     * @param clickActionValue   the target URI or phone number
     * @param tokenForServer     the server token used in reporting
     * @param smsBody            message body for SMS-based intent (optional)
     */
    public static void launchAction(Activity activity, int clickActionType, String clickActionValue, String tokenForServer, String smsBody) {
        // Starts as ACTION_VIEW with no data; the switch fills in the data for the types it knows.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;

        switch (clickActionType) {
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
                // Types 1, 2, 3, 6 and 7 treat the value as a full URI.
                uri = Uri.parse(clickActionValue);
                intent.setData(uri);
                break;

            case 4:
                // Type 4 prefixes "tel:" so the view intent opens the dialer with the number; for
                // example "12345" becomes tel:12345.
                uri = Uri.parse("tel:" + clickActionValue);
                intent.setData(uri);
                break;

            case 5:
                // Type 5 starts the SMS intent itself, so the data-less view intent below is
                // not launched.
                sendSms(activity, clickActionValue, smsBody);
                break;
        }

        // The click is reported before the launch, so it is counted even if starting the activity
        // fails.
        AdManager.getInstance(activity).notifyResultMessage(ADResultListener.ADResult.adClicked, tokenForServer);
        if (intent.getData() != null) {
            activity.startActivity(intent);
        }
        // Finishing the activity ends the ad screen once the target has been opened.
        activity.finish();
    }

    /**
     * Launches an SMS intent. If the device supports Kitkat+, the default package is used.
     *
     * @param calledActivity the calling activity
     * @param smsNumber      target phone number
     * @param smsBody        optional SMS body
     */
    public static void sendSms(Activity calledActivity, String smsNumber, String smsBody) {
        // Uses the SMS address and body extras understood by messaging apps.
        Intent sendIntent;

        // From KitKat on, the default SMS app can be queried; when one exists, ACTION_SEND is
        // pinned to its package.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(calledActivity);
            sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra("address", smsNumber);
            sendIntent.putExtra("sms_body", smsBody);
            if (defaultSmsPackageName != null) {
                sendIntent.setPackage(defaultSmsPackageName);
            }
        } else {
            // Before KitKat, the MIME type for the MMS/SMS directory opens the messaging app.
            sendIntent = new Intent(Intent.ACTION_VIEW);
            sendIntent.setType("vnd.android-dir/mms-sms");
            sendIntent.putExtra("address", smsNumber);
            sendIntent.putExtra("sms_body", smsBody);
        }

        calledActivity.startActivity(sendIntent);
    }
}
