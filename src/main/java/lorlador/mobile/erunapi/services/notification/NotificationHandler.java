/*
 * Sends requests to a notification service as broadcast intents and keeps the socket id the
 * service sends back. The constructor reads the outgoing broadcast action from a string resource
 * and builds a reply action from the app's package name. It then registers a NotificationReceiver
 * for that reply action and installs a callback that stores the socket id. Register, Leave and
 * DoCommand put the reply action into KEY_CUSTOM_ACTION so the service can answer the receiver.
 * SendData puts the stored socket id into its payload, so it has no socket id until a register
 * reply has arrived.
 */
package lorlador.mobile.erunapi.services.notification;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import lorlador.mobile.erunapi.R;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Class handler for run commands
 */
public class NotificationHandler {

    //region constants
    public final static String ACTION_CONNECTTOSERVER = "connectToServer";
    /**
     * Values sent under KEY_ACTION; NotificationReceiver compares an incoming action with
     * ACTION_REGISTER ignoring case.
     */
    public final static String ACTION_REGISTER = "register";
    public final static String ACTION_LEAVE = "leave";
    public final static String ACTION_DATA = "data";
    public final static String ACTION_DO_COMMAND = "doCommand";

    /**
     * Keys used both as intent extra names and as JSON field names in SendData.
     */
    public final static String KEY_ACTION = "action";
    public final static String KEY_CLASS_NAME = "className";
    public final static String KEY_METHOD_NAME = "methodName";
    public final static String KEY_DATA = "data";
    public final static String KEY_APP_ID = "appId";
    public final static String KEY_COMMUNITY_ID = "communityId";
    public final static String KEY_CLUB_ID = "clubId";
    public final static String KEY_TOKEN = "token";
    public final static String KEY_SOCKET_ID = "socketId";
    public final static String KEY_APP_PKG = "appPKG";
    public final static String KEY_USER_ID = "userId";
    public final static String KEY_DEVICE_ID = "deviceId";
    public final static String KEY_GROUPS = "groups";
    public final static String KEY_CUSTOM_ACTION = "customAction";
    private final String SHARED_PREF = "lorlador.api.sharedPref";
    /**
     * Static, so every instance shares it, and each constructor call assigns it again; every
     * outgoing broadcast uses it as the intent action.
     */
    private static String ACTION_ERUNBASE_NOTIFICATION_BROADCAST;
    private Context context;
    /**
     * Per-package reply action sent to the service as KEY_CUSTOM_ACTION and used to register the
     * receiver.
     */
    private String apiReceiverAction;
    /**
     * Stays null until the receiver callback reports a register reply.
     */
    private String socketId;
    //endregion

    private static NotificationHandler notificationHandler;


    /**
     * Creates the handler on the first call and returns that same instance afterwards; the context
     * passed on later calls is ignored.
     */
    public static NotificationHandler getInstance(Context context) {
        if (notificationHandler == null) {
            notificationHandler = new NotificationHandler(context);
        }
        return notificationHandler;
    }


    //region constructor
    public NotificationHandler(Context context) {

        // Must be set before any send method runs, because every broadcast uses this action.
        ACTION_ERUNBASE_NOTIFICATION_BROADCAST = context.getString(R.string.core_services_notification_broadcast);
        this.context = context;

        // For example, package "a.b" gives "a.b.lorlador.api.jar.RECEIVER".
        apiReceiverAction = String.format("%s.lorlador.api.jar.RECEIVER", context.getPackageName());
        // Broadcast Receiver
        try {
            // If registration throws, the exception is swallowed and construction continues
            // without a receiver.
            context.registerReceiver(new NotificationReceiver(), new IntentFilter(apiReceiverAction));
        } catch (Exception ex) {
        }

        // The callback is held statically by NotificationReceiver, so the most recently
        // constructed handler is the one that receives socket id updates.
        NotificationReceiver.setReceiver(new NotificationReceiver.IReceiverAPI() {
            @Override
            public void getSocketId(String value) {
                // Receives the "socketId" extra of a register reply, which may be null if the
                // reply lacks it.
                socketId = value;
                Log.d("notification:", " register complete ....socketId=" + socketId);
            }
        });


    }
    //endregion

    public String getSocketId() {
        return socketId;
    }

    /**
     * send broadcast for connect notification service
     */
    public void ConnectToServer() throws Exception {
        // Only a null context throws; failures while broadcasting are printed and not rethrown.
        if (context == null)
            throw new Exception("ConnectToServer fail");

        try {
            Intent i = new Intent();
            i.setAction(ACTION_ERUNBASE_NOTIFICATION_BROADCAST);
            // Carries only the action, with no reply action or identity fields.
            i.putExtra(KEY_ACTION, NotificationHandler.ACTION_CONNECTTOSERVER);
            context.sendBroadcast(i);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * @param appId      application id
     * @param communityId
     * @param clubId
     * @param userId     user id login
     * @param token
     * @param className
     * @param methodName
     * @param jsonData   data JSONOBJECT
     *                   sample json with one Assembly :
     *                   { className:'Dashboard',data: {PropId: 7,TopicId: 3,Status: "pending",UserId: 4},methodName:'UpdateProps'
     */

    public void DoCommand(String appId, String communityId, String clubId, int userId, String token, String className, String methodName, JSONObject jsonData) {
        Log.d("notification:", "notification: DoCommand started ....");

        Intent i = new Intent();
        i.setAction(ACTION_ERUNBASE_NOTIFICATION_BROADCAST);
        i.putExtra(KEY_ACTION, NotificationHandler.ACTION_DO_COMMAND);
        i.putExtra(KEY_DEVICE_ID, Utils.getIMEI(context));
        // The int is sent as text, so 4 becomes "4".
        i.putExtra(KEY_USER_ID, userId + "");
        i.putExtra(KEY_TOKEN, token);
        i.putExtra(KEY_APP_PKG, context.getPackageName());
        i.putExtra(KEY_APP_ID, appId);
        i.putExtra(KEY_COMMUNITY_ID, communityId);
        i.putExtra(KEY_CLUB_ID, clubId);

        i.putExtra(KEY_CLASS_NAME, className);
        i.putExtra(KEY_METHOD_NAME, methodName);
        // jsonData must not be null, or toString throws NullPointerException before anything is
        // sent.
        i.putExtra(KEY_DATA, jsonData.toString());
        // Tells the service where to send its reply, which is the receiver registered in the
        // constructor.
        i.putExtra(KEY_CUSTOM_ACTION, apiReceiverAction);
        context.sendBroadcast(i);
    }

    /**
     * @param appId
     * @param userId
     * @param token
     */
    public void Leave(String appId, int userId, String token) {
        Log.d("notification:", "notification: Leave started ....");
        Intent i = new Intent();
        i.setAction(ACTION_ERUNBASE_NOTIFICATION_BROADCAST);
        // Leave sends only identity fields, with no community, club, groups or command.
        i.putExtra(KEY_ACTION, NotificationHandler.ACTION_LEAVE);
        i.putExtra(KEY_DEVICE_ID, Utils.getIMEI(context));
        i.putExtra(KEY_USER_ID, userId + "");
        i.putExtra(KEY_TOKEN, token);
        i.putExtra(KEY_APP_PKG, context.getPackageName());
        i.putExtra(KEY_APP_ID, appId);
        i.putExtra(KEY_CUSTOM_ACTION, apiReceiverAction);
        context.sendBroadcast(i);
    }


    /**
     * @param appId
     * @param communityId
     * @param clubId
     * @param userId
     * @param token
     * @param groups      json group facility
     */
    public void Register(String appId, String communityId, String clubId, int userId, String token, JSONArray groups) {
        Log.d("notification:", "notification: register started ....");
        Intent i = new Intent();
        i.setAction(ACTION_ERUNBASE_NOTIFICATION_BROADCAST);
        i.putExtra(KEY_ACTION, NotificationHandler.ACTION_REGISTER);
        i.putExtra(KEY_DEVICE_ID, Utils.getIMEI(context));
        i.putExtra(KEY_USER_ID, userId + "");
        i.putExtra(KEY_TOKEN, token);
        i.putExtra(KEY_APP_PKG, context.getPackageName());
        i.putExtra(KEY_APP_ID, appId);
        i.putExtra(KEY_COMMUNITY_ID, communityId);
        i.putExtra(KEY_CLUB_ID, clubId);
        // A null groups array is sent as an empty string rather than being left out.
        i.putExtra(KEY_GROUPS, groups == null ? "" : groups.toString());
        // The reply to this register broadcast carries the socketId that the constructor's
        // callback stores.
        i.putExtra(KEY_CUSTOM_ACTION, apiReceiverAction);
        context.sendBroadcast(i);
    }


    public void SendData(JSONObject jo, String appId, String communityId, String clubId, String className) throws Exception {
        if (context == null)
            throw new Exception("socketId is null. must register your app");

        try {
            Intent i = new Intent();
            i.setAction(ACTION_ERUNBASE_NOTIFICATION_BROADCAST);
            i.putExtra(KEY_ACTION, NotificationHandler.ACTION_DATA);
            // The caller's JSONObject is changed in place, and any existing keys with these names
            // are overwritten.
            jo.put(KEY_CLASS_NAME, className);
            jo.put(KEY_DEVICE_ID, Utils.getIMEI(context));
            // With a null socketId, put removes the key, so the payload has no socket id until
            // registration has completed.
            jo.put(KEY_SOCKET_ID, socketId);

            jo.put(KEY_APP_PKG, context.getPackageName());
            jo.put(KEY_COMMUNITY_ID, communityId);
            jo.put(KEY_CLUB_ID, clubId);
            i.putExtra(KEY_DATA, jo.toString());
            context.sendBroadcast(i);
        } catch (Exception ex) {
            // Errors from JSON puts or from broadcasting are only printed, so the caller sees no
            // failure.
            ex.printStackTrace();
        }
    }


}
