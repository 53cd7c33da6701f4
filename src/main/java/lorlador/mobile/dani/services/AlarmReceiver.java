/*
 * Handles the alarm broadcast that warns of subscription expiry. Under a partial wake lock it
 * cancels the matching alarm and builds a local notification whose text includes the stored expiry
 * date. After initialising the database it saves the notification through the notification
 * controller, then shows it and broadcasts its arrival before releasing the lock.
 */
package lorlador.mobile.dani.services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.entities.Notification;
import lorlador.mobile.dani.entities.SubscriptionInfo;
import lorlador.mobile.dani.utils.InboxUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
        wl.acquire();

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarm = new Intent(context, AlarmReceiver.class);
        // cancel removes any alarm whose PendingIntent has request code 100 and an intent equal to
        // this one, so both must match the values used when the alarm was set.
        PendingIntent recurringAlarm = PendingIntent.getBroadcast(context, 100, alarm, 0);
        alarmManager.cancel(recurringAlarm);

        Notification n = new Notification();
        // The id comes from the clock modulo 100000, so it lies in 0..99999; e.g. 1700000123456 ms
        // gives 23456.
        n.id = (int) (System.currentTimeMillis() % 100000L);
        n.type = 0;
        n.archived = false;
        n.title = context.getString(R.string.subscription_expire_alert);
        n.createDate = System.currentTimeMillis();

        try {
            String x = Authentication.getInstance(context).getSubscriptionInfo();
            SubscriptionInfo subscriptionInfo = new SubscriptionInfo(new JSONObject(x));
            n.text = String.format(context.getString(R.string.subscription_expire_message), subscriptionInfo.expireDate);
            n.htmlText = String.format(context.getString(R.string.subscription_expire_message), subscriptionInfo.expireDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppController.initialDataBase(context, "123");
        NotificationController.getInstance(context).addOrUpdate(n);

        InboxUtils.createNotification(context, n);
        InboxUtils.sendNotificationBroadcast(context, n);

        wl.release();
    }

}
