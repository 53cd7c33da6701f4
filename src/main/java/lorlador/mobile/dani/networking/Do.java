package lorlador.mobile.dani.networking;

import android.content.Context;

import org.json.JSONObject;

import lorlador.mobile.erunapi.ErunAPI;
import lorlador.mobile.erunapi.rundo.RunDo;
import lorlador.mobile.erunapi.webservice.RequestSender;

/**
 * One "do" call of the app's server, sent as soon as it is made; without an API handle it runs
 * through the app's own.
 */
public class Do {
    /**
     * Shared by every Do made without its own API handle.
     */
    private static final ErunAPI appApi = new ErunAPI();

    public Do(Context context, String authToken, String className, String methodName, JSONObject params, RequestSender.ResponseReceiver receiver, ErunAPI api) {
        // Constructing is sending: the object keeps no state and needs no further call.
        new RunDo().Do(context, authToken, className, methodName, params, receiver, api != null ? api : appApi);
    }

    public static void resetCookie() {
        RunDo.resetCookie();
    }
}
