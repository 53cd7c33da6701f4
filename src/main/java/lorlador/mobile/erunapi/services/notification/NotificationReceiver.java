package lorlador.mobile.erunapi.services.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * BroadcastReceiver for running methods and receiving data to client of api
 */
public class NotificationReceiver extends BroadcastReceiver {
    private final String SHARED_PREF = "lorlador.api.sharedPref";

    /**
     * One static listener is shared by every receiver instance; setReceiver replaces it.
     */
    private static IReceiverAPI receiver;


    public static IReceiverAPI getReceiver() {
        return receiver;
    }

    /**
     * set Listeners here
     *
     * @param receiver
     */
    public static void setReceiver(IReceiverAPI receiver) {
        NotificationReceiver.receiver = receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // An intent without an action extra throws here.
        String action = intent.getStringExtra(NotificationHandler.KEY_ACTION);
        if (action.equalsIgnoreCase(NotificationHandler.ACTION_REGISTER)) {
            // Only register replies are handled; every other action is ignored.
            String socketId = intent.getStringExtra("socketId");
            if (receiver != null) {
                receiver.getSocketId(socketId);
            }
        }

    }

    /**
     * interface for getting the socketId after register
     */
    public interface IReceiverAPI {
        void getSocketId(String socketId);

    }
}
