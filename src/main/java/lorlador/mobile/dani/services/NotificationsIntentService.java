/*
 * Background service that polls the server for user notifications and chat messages. It saves each
 * notification and raises a system notification only for those the controller reports as newly
 * added. onStartCommand reads the polling interval from preferences. It then polls once when the
 * intent carries instance_run; otherwise, on the first start only, it polls right away and
 * schedules a runnable that reposts itself on the handler every requestRetry milliseconds.
 * onDestroy removes that runnable, so the loop stops with the service.
 */
package lorlador.mobile.dani.services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.entities.Notification;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.InboxUtils;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsIntentService extends Service {

    private Handler handler;
    private Runnable runnable;
    /**
     * Poll interval in milliseconds, five minutes by default. Each start command replaces it with
     * the notification_retry preference when that is set.
     */
    private int requestRetry = 5 * 60 * 1000;
    private MySharedPreferences sp;
    /**
     * Keeps a later start from launching a second repeating loop.
     */
    private boolean triggered = false;

    public NotificationsIntentService() {

        // Handler() binds to the looper of the thread that creates the service, which is the main
        // thread for a service, so the polling runnable runs there.
        this.handler = new Handler();

    }

    /**
     * Shows a system notification that opens MainActivity on the profile menu. The notification id
     * is both the PendingIntent request code and the notify id, so each id gets its own intent and
     * posting the same id again replaces the earlier notification. FLAG_ONE_SHOT lets the intent
     * fire only once.
     */
    public static void createNotification(Context context, Notification notification) {
        // Prepare intent which is triggered if the
        // notification is selected

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra(MainActivity.DEFAULT_MENUID, R.id.profile);
        intent.putExtra("notification_id", notification.id);

        PendingIntent pIntent = PendingIntent.getActivity(context, notification.id, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(notification.title)
                .setContentText(Tools.limitString(notification.text, 50))
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + AppController.getInstance().getPackageName() + "/raw/glass_clink"))
                .setContentIntent(pIntent);
        NotificationManager notificationManager =

                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(notification.id, builder.build());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
    }

    private void requestNotifications() {
        Log.i("Notifications", "--- Getting notifications from server...");
        // Support replies poll with the inbox: MainActivity's counter also listens for
        // message.received, which only this chat polling sends.
        InboxUtils.loadMessagesFromServer(this, 0, 0);
        ServiceHelper.getInstance(this).getUserNotifications(1, 5, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject js) {
                JSONArray results = js.optJSONArray("Result");
                if (results != null && results.length() != 0) {
                    // One malformed entry ends the loop, so the entries after it in the same
                    // response are skipped.
                    try {
                        for (int i = 0; i < results.length(); i++) {
                            Notification n = new Notification(results.getJSONObject(i));
                            int civResult = NotificationController.getInstance(NotificationsIntentService.this).addOrUpdate(n);
                            // Only a return of 1 from addOrUpdate shows and broadcasts the
                            // notification; any other result leaves it silent.
                            if (civResult == 1) {
                                NotificationsIntentService.createNotification(NotificationsIntentService.this, n);
                                NotificationsIntentService.sendNotificationBroadcast(NotificationsIntentService.this, n);
                            }
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Broadcasts that a notification has arrived.
     */
    public static void sendNotificationBroadcast(Context context, Notification n) {
        // Receivers match on the action notification.received and read notification_id from the
        // extras.
        Intent intent = new Intent("notification.received");
        intent.putExtra("notification_id", n.id);
        context.sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (this.sp == null) {
            this.sp = new MySharedPreferences(this);
        }
        String retry = this.sp.getFromPreferences("notification_retry");
        // An empty string means no stored value. A non-numeric value makes parseInt throw.
        if (!retry.equals("")) {
            this.requestRetry = Integer.parseInt(retry);
        }
        // With instance_run the service polls once and leaves any running loop untouched.
        if (intent.hasExtra("instance_run")) {
            this.requestNotifications();
        } else {
            if (!triggered) {
                this.triggered = true;
                this.requestNotifications();
                this.runnable = new Runnable() {
                    public void run() {
                        requestNotifications();
                        // Reposting itself makes the loop repeat. The delay is read at each post,
                        // so a new preference value takes effect from the next cycle.
                        handler.postDelayed(this, requestRetry);
                    }
                };
                this.handler.postDelayed(this.runnable, requestRetry);
            } else {
                Log.i("Notifications", "--- Notification Service Already Triggered");
            }
        }
        // With START_NOT_STICKY the system does not recreate the service after killing it until it
        // is started again, so the polling loop ends as well.
        return Service.START_NOT_STICKY;
    }

}
