/*
 * Pulls new chat messages and user notifications from the server through ServiceHelper callbacks
 * and stores each one through its controller. For items the controller reports as newly added, it
 * raises a system notification and sends an app-wide broadcast. The controllers' addOrUpdate
 * result drives everything after it: only a return of 1 leads to a notification and a broadcast.
 * For received chat messages, that return of 1 also increments the stored "message_count" counter.
 * System notifications are keyed by the notification or message id, so a later notify with the
 * same id replaces the earlier one.
 */
package lorlador.mobile.dani.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.controllers.AppController;
import lorlador.mobile.dani.controllers.ChatController;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.entities.ChatMessage;
import lorlador.mobile.dani.entities.Notification;
import lorlador.mobile.dani.enums.EnumChatType;
import lorlador.mobile.dani.fragments.FragmentChat;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.receiver.ReceiverResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class InboxUtils {

    /**
     * Tapping the notification opens MainActivity with the profile menu selected and the
     * notification id as an extra. e.id serves both as the PendingIntent request code and as the
     * notify id, so distinct notifications keep distinct pending intents. FLAG_ONE_SHOT lets each
     * pending intent be sent only once.
     */
    public static void createNotification(Context context, Notification e) {
        Intent resultIntent = new Intent(context, MainActivity.class);
        resultIntent.putExtra(MainActivity.DEFAULT_MENUID, R.id.profile);
        resultIntent.putExtra("notification_id", e.id);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, e.id, resultIntent, PendingIntent.FLAG_ONE_SHOT);
        // The text is passed to Tools.limitString with a limit of 50, and the notification is
        // removed when tapped. Its sound is the glass_clink raw resource, addressed through the
        // application's package name.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(e.title)
                .setContentText(Tools.limitString(e.text, 50))
                .setAutoCancel(true)
                .setSound(Uri.parse("android.resource://" + AppController.getInstance().getPackageName() + "/raw/glass_clink"))
                .setContentIntent(resultPendingIntent);

        // The notification id is used as the unique notification identifier,
        // so it can later be passed to NotificationManager.cancel().
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(e.id, mBuilder.build());
    }

    /**
     * The group comes from the static FragmentChat.groupId, so the request depends on whatever
     * group that field holds when this runs.
     */
    public static void loadMessagesFromServer(final Context context, final int messageTypeId, final int ReceivingUserId) {

        ServiceHelper serviceHelper = ServiceHelper.getInstance(context);
        // Asks for the first page of messages after the last stored one, without storing them, so
        // that addOrUpdate below tells the new ones; the JSON callback does nothing.
        serviceHelper.getChatList(null, FragmentChat.groupId, ChatController.getInstance(context).getLastMessageId(FragmentChat.groupId), 1, 20, new ArrayList<>(), new ReceiverResult.ReceiverChatMessages() {
            @Override
            public void onReceiveJsResult(JSONObject object) {

            }

            @Override
            public void onReceiveList(List<ChatMessage> list) {

                ChatController chatController = ChatController.getInstance(context);

                for (ChatMessage item : list) {

                    // The result code gates everything below. Messages whose chat type is not
                    // Received are stored but never counted, broadcast or announced.
                    int result = chatController.addOrUpdate(item);

                    // 1 means the message was newly added
                    if (result == 1 && item.getChatType() == EnumChatType.Received) {

                        //update message counter
                        MySharedPreferences preferences = new MySharedPreferences(context);
                        // A missing counter reads as 0, so the first new message stores 1. The
                        // write is committed synchronously once per message.
                        preferences.saveToPreferences("message_count", preferences.getFromIntegerPreferences("message_count") + 1);

                        //Broadcast to others(FragmentChat)
                        sendMessageBroadcast(context, item);

                        //createNotification
                        {
                            // Builds the same kind of notification as createNotification, but
                            // titled with the support_response string. It is keyed by the message
                            // id, which also becomes the "notification_id" extra and the
                            // PendingIntent request code.
                            Intent resultIntent = new Intent(context, MainActivity.class);

                            resultIntent.putExtra(MainActivity.DEFAULT_MENUID, R.id.profile);
                            resultIntent.putExtra("notification_id", item.getMessage_id_pk());

                            PendingIntent pendingIntent = PendingIntent.getActivity(context, item.getMessage_id_pk(), resultIntent, PendingIntent.FLAG_ONE_SHOT);
                            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                                    .setSmallIcon(R.mipmap.ic_launcher)
                                    .setContentTitle(context.getString(R.string.support_response))
                                    .setContentText(Tools.limitString(item.getMess_body(), 50))
                                    .setAutoCancel(true)
                                    .setSound(Uri.parse("android.resource://" + AppController.getInstance().getPackageName() + "/raw/glass_clink"))
                                    .setContentIntent(pendingIntent);

                            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            // Message ids and notification ids go to the same NotificationManager,
                            // so a message whose id equals a shown notification's id replaces that
                            // notification.
                            mNotificationManager.notify(item.getMessage_id_pk(), mBuilder.build());
                        }
                    }
                }
            }
        });
    }

    /**
     * Fetches the first page of up to 5 server notifications and announces the ones newly stored.
     * The reply arrives through onReceiveJsResult, which reads the "Result" array itself.
     */
    public static void requestNotifications(final Context context) {
        Log.i("Notifications", "--- Getting notifications from server...");
        ServiceHelper serviceHelper = ServiceHelper.getInstance(context);
        int maxResult = 5;


        serviceHelper.getUserNotifications(1, maxResult, new ServiceHelper.IReceiverResult() {
            @Override
            public void onReceiveJsResult(JSONObject object) {

                // A missing or empty "Result" array ends the callback with nothing stored.
                JSONArray jlist = object.optJSONArray("Result");
                if (jlist != null && jlist.length() != 0) {
                    try {
                        Notification not;
                        for (int i = 0; i < jlist.length(); i++) {
                            // Any exception from parsing or storing lands in the catch below and
                            // ends the loop. Later items are then skipped, while earlier ones stay
                            // stored and announced.
                            not = new Notification(jlist.optJSONObject(i));

                            NotificationController nc = NotificationController.getInstance(context);

                            int result = nc.addOrUpdate(not);
                            // 1 means the notification was newly added
                            if (result == 1) {
                                createNotification(context, not);
                                sendNotificationBroadcast(context, not);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * Sends a global broadcast with action "message.received", carrying only the message id under
     * "message_id".
     */
    public static void sendMessageBroadcast(Context context, ChatMessage chatMessage) {
        Intent intent = new Intent("message.received");
        intent.putExtra("message_id", chatMessage.getMessage_id_pk());
        context.sendBroadcast(intent);
    }

    /**
     * Notifications follow the same pattern: action "notification.received", with the id under
     * "notification_id", the same key that MainActivity's intents use.
     */
    public static void sendNotificationBroadcast(Context context, Notification notification) {
        Intent intent = new Intent("notification.received");
        intent.putExtra("notification_id", notification.id);
        context.sendBroadcast(intent);
    }
}
