/*
 * Turns the extras of a received Intent into calls on abstract callbacks that a subclass
 * implements. The constructor reads the Bundle and runs its checks in a fixed order: connection
 * status, register or leave, send errors, group additions, and finally the JSON packet under
 * "result", routed by its className. Each check looks only for its own key, so one Intent can fire
 * several callbacks. Subclass callbacks run inside this superclass constructor, before the
 * subclass's own field initializers have run. An exception from the first three checks is printed
 * and swallowed here, which also skips every check after it.
 */
package lorlador.mobile.erunapi.services.notification;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import lorlador.mobile.erunapi.services.notification.messaging.MessageKeys;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract class for getting notification result and action
 */

public abstract class NotificationHelper {
    //Field define :
    public static final String KEY_RESULT = "result";
    private static final String TAG = "NotificationHelper API";
    public static final String KEY_CLASSNAME = "className";
    public static final String KEY_REGISTER_STATUS = "registerStatus";
    public static final String KEY_ERROR_SEND_DATA = "errorSendData";
    public static final String KEY_LEAVE = "leave";
    public static final String KEY_CONNECTIONSTATUS = "connectionStatus";
    public static final String KEY_MESSAGING = "messaging";
    public static final String KEY_DATA = "data";
    public static final String KEY_FORMTYPE = "formType";
    public static final String KEY_ADDGROUP = "addGroup";


    //region read data from bundle
    public NotificationHelper(Intent intent) {
        // An Intent without extras dispatches nothing.
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;

        try {
            //Assembly CheckConnectedToServer with Client Result
            checkConnectionStatus(bundle);

            //Assembly Register with Client Result
            checkRegisterOrLeave(bundle);

            //Assembly checkReceivedErrors with ExceptionHandle
            checkReceivedErrors(bundle);

            checkReceivedNotification(bundle);


            if (bundle.containsKey(KEY_RESULT)) {
                // The packet is parsed here only to find its className; checkReceivedData and
                // checkReceivedNotify parse the same string again from the bundle.
                JSONObject jo = new JSONObject(bundle.getString(KEY_RESULT));
                // className is read from the packet itself or from its "data" object
                String className = jo.has(MessageKeys.className) ? jo.getString(MessageKeys.className) :
                        jo.has("data") ?
                                (jo.optJSONObject("data") == null) ? "" :
                                        jo.optJSONObject("data").has(MessageKeys.className) ? jo.optJSONObject("data").optString(MessageKeys.className) : "" : "";

                // A top-level MessageKeys.className wins over the one inside "data". For example,
                // a packet with only {"data":{MessageKeys.className:"messaging"}} resolves to
                // "messaging", and onReceiveData receives the whole packet rather than just
                // "data". Any other value, including "" when neither place has the key, dispatches
                // nothing.
                if (className.equals(KEY_MESSAGING)) {
                    checkReceivedData(bundle);
                } else if (className.equals("notify")) {
                    //region notify packet with data
                    checkReceivedNotify(bundle);
                    //endregion
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * call general connection status and doRegister Method
     *
     * @param bundle
     */
    private void checkConnectionStatus(Bundle bundle) {
        if (bundle.containsKey(KEY_CONNECTIONSTATUS)) {
            boolean isConnected = bundle.getBoolean(KEY_CONNECTIONSTATUS);
            Log.d(TAG, "checkConnectionStatus : " + isConnected);
            onReceiveConnectionStatus(isConnected);
            // Registration is requested only after the status callback has run, and only when
            // connected.
            if (isConnected) {
                doRegisterYourApp();
            }
        }
    }

    /**
     * pass messaging result data to onReceiveData
     *
     * @param bundle
     */
    private void checkReceivedData(Bundle bundle) {
        try {
            String jsonData = bundle.getString(KEY_RESULT);
            // A null or empty result skips the callback; invalid JSON is printed and swallowed by
            // the catch below.
            if (Utils.IsNullOrEmpty(jsonData))
                return;
            onReceiveData(new JSONObject(jsonData));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * @param bundle
     */
    private void checkReceivedErrors(Bundle bundle) {
        //1. region ExceptionHandle
        if (bundle.containsKey(KEY_ERROR_SEND_DATA)) {
            String msg = bundle.getString(KEY_ERROR_SEND_DATA);
            // jResult stays null when the result is not valid JSON, and the error message is still
            // delivered with it.
            JSONObject jResult = null;
            try {
                jResult = new JSONObject(bundle.getString(KEY_RESULT));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            onReceiveErrorSendData(msg, jResult);
        }
        //2. region Disconnect connected from server
        else if (bundle.containsKey("otherErrors")) {
            // "otherErrors" is checked only when errorSendData is absent, and its boolean is
            // reported through the connection-status callback.
            onReceiveConnectionStatus(bundle.getBoolean("otherErrors"));
        }
    }


    private void checkReceivedNotification(Bundle bundle) {
        try {
            String lorladorClassName = bundle.getString(KEY_CLASSNAME);
            if (Utils.IsNullOrEmpty(lorladorClassName))
                return;

            //Addition a group to User
            if (lorladorClassName.equals(KEY_MESSAGING)) {
                String formtype = bundle.getString(KEY_FORMTYPE);
                // A missing formType throws here and is caught below, so no group is added.
                if (formtype.equals(KEY_ADDGROUP))
                    addNewGroup(bundle.getString(MessageKeys.groupId));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * pass notify packet data to onReceiveNotify
     *
     * @param bundle
     */
    private void checkReceivedNotify(Bundle bundle) {
        try {
            if (!bundle.containsKey(KEY_RESULT))
                return;
            String string = bundle.getString(KEY_RESULT);
            if (Utils.IsNullOrEmpty(string))
                return;

            onReceiveNotify(new JSONObject(string));

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * @param bundle
     */
    private void checkRegisterOrLeave(Bundle bundle) {
        //1. region Register with client result
        if (bundle.containsKey(KEY_REGISTER_STATUS)) {
            // Register takes precedence: when both keys are present, the leave result is never
            // reported. socketId is whatever string the bundle holds under MessageKeys.socketId.
            onReceiveRegisterResult(bundle.getBoolean(KEY_REGISTER_STATUS), bundle.getString(MessageKeys.socketId));
        }
        //2. region Leave with client result
        else if (bundle.containsKey(KEY_LEAVE)) {
            onReceiveLeaveResult(bundle.getBoolean(KEY_LEAVE));
        }

    }
    //endregion


    //region overrides
    public abstract void doRegisterYourApp();

    /**
     * Called both from the connection-status check and from the "otherErrors" branch.
     */
    public abstract void onReceiveConnectionStatus(boolean result);

    /**
     * Receives the full parsed "result" packet of a messaging packet.
     */
    public abstract void onReceiveData(JSONObject data);

    /**
     * error comes from errorSendData; result may be null.
     */
    public abstract void onReceiveErrorSendData(String error, JSONObject result);

    public abstract void onReceiveRegisterResult(boolean result, String socketId);

    public abstract void onReceiveLeaveResult(boolean result);

    /**
     * Receives the full parsed "result" packet of a notify packet.
     */
    public abstract void onReceiveNotify(JSONObject result);

    /**
     * Called only for a messaging notification whose formType equals "addGroup".
     */
    public abstract void addNewGroup(String groupId);

    //endregion

}
