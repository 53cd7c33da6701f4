/*
 * Fetches one ad for a unit, or asks the server to verify a previously fetched ad, then passes the
 * parsed reply to AdResponseHandler. A caller sets the AdManager with setCallback, then calls load
 * or requestAd. The connectivity check runs first, and only when it reports internet access does
 * an AdFetchTask post the request off the main thread. The no-internet path, the null-response
 * path and the handler all report through the shared AdManager, so it must be set before a request
 * starts.
 */
package com.dallero.sdk.ad.request;

import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.model.pkg.LoadingIndicator;
import com.dallero.sdk.model.pkg.receiver.ApiUrls;
import com.dallero.sdk.network.http.HttpClient2;
import com.dallero.sdk.ad.network.InternetCallback;
import com.dallero.sdk.ad.network.InternetChecker;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.util.ScreenInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class AdLoader {
    private ADResultListener listener;
    private Context context;
    private String unitCode;
    private com.dallero.sdk.core.AdManager callback;

    /**
     * Read by AdFetchTask as the request body's isCheck flag and as handleResponse's cashback
     * flag. It is separate from the per-request flag passed to requestAd.
     */
    private boolean check;


    public AdLoader(Context context, String unitCode, ADResultListener listener) {
        this.context = context;
        this.unitCode = unitCode;
        this.listener = listener;
    }

    /**
     * Changes the given object in place and returns it, sending the bid under the key "tariff". If
     * a put fails, the error is logged and the object comes back with whatever keys were added
     * before it.
     */
    static JSONObject addVerifyParams(Context context, JSONObject object, int adId, int bid, String token) {
        try {
            object.put("adId", adId);
            object.put("tariff", bid);
            object.put("verifyToken", token);
        } catch (JSONException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11113 ------>>>", 5);
            LogUtils.logException(context, e);
        }
        return object;
    }

    /**
     * Builds the base request body from stored preferences and screen orientation, and adds the
     * isCheck key only when isCheck is true. Any exception after construction is logged, and the
     * partly filled object is returned rather than null.
     */
    static JSONObject buildRequest(Context context, String unitCode, boolean isCheck) {
        JSONObject mJsonObject = null;
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        boolean testMode = DataPrefs.isTestMode(context);
        int orientation = ScreenInfo.getOrientation(context);
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("adType", 1);
            mJsonObject.put("unitCode", unitCode);
            mJsonObject.put("orientation", orientation);
            mJsonObject.put("token", token);
            mJsonObject.put("packageName", context.getPackageName());
            mJsonObject.put("isTestMode", testMode);
            mJsonObject.put("deviceId", deviceId);
            mJsonObject.put("sdkVersion", "2.0.3");
            if (isCheck) {
                mJsonObject.put("isCheck", 1);
            }
            mJsonObject.put("lat", DataPrefs.getLat(context));
            mJsonObject.put("lon", DataPrefs.getLon(context));
            return mJsonObject;
        } catch (JSONException e) {
            Logger.logAt("<<<------ Exception on Ad : Error 11114 ------>>>", 5);
            LogUtils.logException(context, e);
            return mJsonObject;
        } catch (Exception e) {
            Logger.logAt("<<<------ Exception on Ad : Error 15101 ------>>>", 5);
            LogUtils.logException(context, e);
            return mJsonObject;
        }
    }

    private void executeFetch(String unitCode, boolean isCheck, int adId, int bid, String token) {
        new AdFetchTask(unitCode, isCheck, adId, bid, token).execute(new Void[0]);
    }

    public void setCallback(AdManager callback) {
        this.callback = callback;
    }

    /**
     * Plain fetch with no verification: ad id 0, bid 0 and no token.
     */
    public void load(String unitCode) {
        requestAd(unitCode, false, 0, 0, null);
    }

    /**
     * The connectivity result arrives in a callback, so this returns before any request is sent.
     * Without internet access the AdManager gets noInternetAccess and no task runs.
     */
    public void requestAd(final String unitCode, final boolean isCheck, final int adId, final int bid, final String token) {
        InternetChecker.checkConnection(this.context, new InternetCallback() {
            @Override
            public void onResult(int resultState) {
                if (resultState == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    AdLoader.this.executeFetch(unitCode, isCheck, adId, bid, token);
                } else {
                    AdLoader.this.callback.notifyResult(ADResultListener.ADResult.noInternetAccess);
                }
            }
        });
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    /**
     * Carries one request's verification parameters. Its own check flag decides whether they are
     * sent and which URL is used.
     */
    class AdFetchTask extends AsyncTask<Void, Void, String> {
        private int adId;
        private boolean check;
        private int tariff;
        private String unitCode;
        private String verifyToken;

        public AdFetchTask(String unitCode, boolean check, int adId, int tariff, String verifyToken) {
            this.check = check;
            this.unitCode = unitCode;
            this.verifyToken = verifyToken;
            this.adId = adId;
            this.tariff = tariff;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingIndicator.show(AdLoader.this.context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // The body takes the loader's unitCode and check fields, not this task's. So load()
            // sends no verification params, yet the body still carries isCheck when setCheck(true)
            // was called.
            JSONObject mJsonObject = buildRequest(AdLoader.this.context, AdLoader.this.unitCode, AdLoader.this.check);
            if (this.check) {
                mJsonObject = addVerifyParams(AdLoader.this.context, mJsonObject, this.adId, this.tariff, this.verifyToken);
            }
            // Passing this.check chooses between the ad URL and the validity URL. A null return
            // marks a failed post and is handled in onPostExecute.
            return HttpClient2.post(AdLoader.this.context, mJsonObject, ApiUrls.getAdOrValidityUrl(AdLoader.this.context, this.check));
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Runs on the main thread. A null response is reported as internalError and nothing is
            // parsed.
            if (response == null) {
                AdLoader.this.callback.notifyResult(ADResultListener.ADResult.internalError);
                Logger.logAt("<<<------ Exception on Ad : Error 231 ------>>>", 5);
                return;
            }
            AdObject mAdObject = new AdObject().parse(AdLoader.this.context, response);
            // The parsed object is stamped with the loader's unit code so the handler can look up
            // or store the ad by unit.
            mAdObject.setAdUnitId(AdLoader.this.unitCode);
            AdResponseHandler.handleResponse(AdLoader.this.context, mAdObject, this.adId, AdLoader.this.check, AdLoader.this.callback);
        }
    }
}
