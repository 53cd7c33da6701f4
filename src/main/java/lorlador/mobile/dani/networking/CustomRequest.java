/*
 * run sends the POST on the calling thread and then posts the delivery. Through post,
 * beforeAction, the cached copy and then the reply or error reach the main thread in that order,
 * and nothing is delivered once cancel is set. Cached replies live in the "request_cache"
 * preferences under cacheKey and are written only after a successful reply.
 */
package lorlador.mobile.dani.networking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.Map;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.erunapi.rundo.RunDo;
import lorlador.mobile.erunapi.webservice.RequestSender;

/**
 * A "do" call run on the app's request queue (AppController.addToRequestQueue). Its actions run on
 * the main thread: the cached copy first when one is kept, then the reply (its "Result" when it
 * has one, else the whole body), or the error's description.
 */
public class CustomRequest implements Runnable {

    public static abstract class ResponseAction {
        public void beforeAction() {
        }

        public abstract void onResponseAction(String response);

        public void onCacheLoadAction(String response) {
        }

        public void onErrorAction(String tag, String msg) {
        }
    }

    private static final String CACHE_PREFERENCES = "request_cache";

    private final Context context;
    private final String className;
    private final String methodName;
    private final Map<String, String> params;
    private final String tag;
    private final ResponseAction action;
    private final boolean useCache;
    private final String cacheKey;
    /**
     * Bound to the main looper, so the actions run on the UI thread whatever thread runs the
     * queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because cancel may be called on another thread than the one running run.
     */
    private volatile boolean canceled;

    public CustomRequest(Context context, String className, String methodName, Map<String, String> params, String tag, ResponseAction action) {
        this(context, className, methodName, params, tag, action, false, null);
    }

    public CustomRequest(Context context, String className, String methodName, Map<String, String> params, String tag, ResponseAction action, boolean useCache, String cacheKey) {
        this.context = context;
        this.className = className;
        this.methodName = methodName;
        this.params = params;
        this.tag = tag;
        this.action = action;
        this.useCache = useCache;
        this.cacheKey = cacheKey;
    }

    public String getTag() {
        return tag;
    }

    public void cancel() {
        canceled = true;
    }

    private SharedPreferences cache() {
        return context.getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Runs on the queue's thread; the actions are posted to the main thread.
     */
    public void run() {
        post(new Runnable() {
            public void run() {
                action.beforeAction();
                // The cache is read inside the posted runnable, on the main thread and after
                // beforeAction.
                final String cached = useCache ? cache().getString(cacheKey, null) : null;
                if (cached != null)
                    action.onCacheLoadAction(cached);
            }
        });
        // The one-element array lets the anonymous receiver store the reply; if gotResponse is not
        // called during sender.run, it stays null and deliver reports an error.
        final StringBuffer[] reply = new StringBuffer[1];
        RequestSender.ResponseReceiver receiver = new RequestSender.ResponseReceiver() {
            public void gotResponse(Object sent, StringBuffer result, StringBuffer cookie) {
                reply[0] = result;
            }
        };
        String authToken = Authentication.getInstance(context).getAuthToken();
        // A null token is sent as an empty value; params go as a JSON object, for example
        // {"a":"1"}, and cookies are sent only when RunDo has some.
        RequestSender sender = new RequestSender(context, lorlador.mobile.erunapi.Config.DoUrl,
                "authToken=" + (authToken != null ? authToken : "") + "&className=" + className + "&methodName=" + methodName + "&params=" + new JSONObject(params),
                receiver, RequestSender._POST, tag, false, RunDo.getCookies() != null ? RunDo.getCookies().toString() : null) {
        };
        sender.run();
        // The handler runs posts in order, so this delivery always comes after the cache runnable.
        post(new Runnable() {
            public void run() {
                deliver(reply[0]);
            }
        });
    }

    private void deliver(StringBuffer result) {
        if (result == null || result.toString().equals("invalid")) {
            action.onErrorAction(tag, null);
            return;
        }
        try {
            JSONObject json = new JSONObject(result.toString());
            // For example, {"error":"x","error_description":"bad"} gives onErrorAction(tag,
            // "bad").
            if (json.has("error")) {
                action.onErrorAction(tag, json.optString("error_description"));
                return;
            }
            // {"Result":{"a":1}} passes {"a":1} on; {"a":1} with no Result passes the whole body.
            String response = json.has("Result") ? json.get("Result").toString() : json.toString();
            if (useCache)
                cache().edit().putString(cacheKey, response).apply();
            action.onResponseAction(response);
        } catch (Exception e) {
            e.printStackTrace();
            action.onErrorAction(tag, null);
        }
    }

    /** A request canceled after posting still gets no callback: the flag is checked again on the main thread. */
    private void post(final Runnable runnable) {
        // Checked here on the queue thread as well, so nothing is posted after cancel.
        if (!canceled)
            mainHandler.post(new Runnable() {
                public void run() {
                    if (!canceled)
                        runnable.run();
                }
            });
    }
}
