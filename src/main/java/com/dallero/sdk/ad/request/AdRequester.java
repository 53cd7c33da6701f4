/*
 * Requests a unit's settings from the server, applies a local show-frequency rule kept in
 * AdDatabaseHelper, and hands off to a new AdLoader when an ad is due. request() checks
 * connectivity and runs AdRequestTask to post the unit request; its onPostExecute parses an AdUnit
 * and calls handleAd. handleAd either stops early, clearing the AdManager's requesting flag, or
 * calls fetchAd. fetchAd loads a fresh ad, or asks for verification of the ad given to
 * setPreviousAd. Outcomes go to the AdManager supplied at construction.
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
import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.LogUtils;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRequester {
    private ADResultListener listener;
    private Context context;
    /**
     * When non-null, handleAd skips the frequency rule, and fetchAd sends a verification request
     * built from this ad instead of a plain load.
     */
    private AdObject previousAd;
    private String unitCode;
    private com.dallero.sdk.core.AdManager callback;
    private boolean check;


    public AdRequester(Context context, String unitCode, ADResultListener listener, boolean check, AdManager callback) {
        this.previousAd = null;
        this.context = context;
        this.unitCode = unitCode;
        this.check = check;
        this.listener = listener;
        this.callback = callback;
    }

    /**
     * Expects date as "y-m-d" and time as "h:m:s". Bad input throws from split indexing or
     * parseInt. The hour goes in the 12-hour HOUR field, and the parsed one-based month is shifted to
     * the zero-based month field.
     */
    private Date parseDateTime(String date, String time) {
        String[] parsedDate = date.split("-");
        String[] parsedTime = time.split(":");
        int year = Integer.parseInt(parsedDate[0]);
        int month = Integer.parseInt(parsedDate[1]);
        int day = Integer.parseInt(parsedDate[2]);
        int hour = Integer.parseInt(parsedTime[0]);
        int minute = Integer.parseInt(parsedTime[1]);
        int second = Integer.parseInt(parsedTime[2]);
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        calendar.set(Calendar.HOUR, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, second);
        return calendar.getTime();
    }

    /**
     * Unlike AdLoader's body, this one has no adType, orientation or isCheck keys. On any
     * exception the partly filled object is returned after logging.
     */
    static JSONObject buildRequest(Context context, String unitCode) {
        JSONObject mJsonObject = null;
        String token = DataPrefs.getToken(context);
        int deviceId = DataPrefs.getDeviceId(context);
        boolean testMode = DataPrefs.isTestMode(context);
        try {
            mJsonObject = new JSONObject();
            mJsonObject.put("unitCode", unitCode);
            mJsonObject.put("token", token);
            mJsonObject.put("packageName", context.getPackageName());
            mJsonObject.put("isTestMode", testMode);
            mJsonObject.put("deviceId", deviceId);
            mJsonObject.put("sdkVersion", "2.0.3");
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

    /**
     * Only result code 2001 goes ahead; any other code is reported as internalError. The AdUnit is
     * stored on the AdManager before the frequency rule runs, so it is set even when no ad is
     * shown.
     */
    private void handleAd(AdUnit mAdUnit) {
        if (mAdUnit.getResultCode() == 2001) {
            this.callback.setAdInfo(mAdUnit);
            // Rewarded units and verification requests bypass the stored show-frequency rule and
            // go straight to fetchAd.
            if (this.previousAd == null && !AdType.REWARD.equals(mAdUnit.getType())) {
                AdDatabaseHelper databaseHelper = new AdDatabaseHelper(this.context);
                AdUnit unitItem = databaseHelper.findAdUnitItem(mAdUnit.getUnitId());
                // The first response for a unit id only records it with count 1 and shows nothing.
                if (unitItem == null) {
                    mAdUnit.setCount(1);
                    databaseHelper.insertAdUnitItem(mAdUnit);
                    this.callback.setRequesting(false);
                    return;
                } else {
                    // value must be a decimal integer, or Integer.parseInt throws on the main thread.
                    int interval = Integer.parseInt(mAdUnit.getValue());
                    Logger.logAt("interval-->" + interval, 3);
                    if (mAdUnit.isTimeSet()) {
                        // The stored date holds date and time joined by three spaces, the same
                        // form that updateAdUnitItemState writes below.
                        String[] parsedDate = unitItem.getDate().split("   ");
                        // An ad is shown once the interval in minutes has passed. A shorter gap
                        // skips it without updating the stored time.
                        if (LogUtils.getMinutesBetween(parseDateTime(parsedDate[0], parsedDate[1]), parseDateTime(mAdUnit.getDate(), mAdUnit.getTime())) < interval) {
                            this.callback.setRequesting(false);
                            return;
                        }
                        // The stored time moves forward only when an ad is about to be shown, so
                        // the next gap is measured from the last shown ad.
                        databaseHelper.updateAdUnitItemState(mAdUnit.getDate() + "   " + mAdUnit.getTime(), mAdUnit.getName(), mAdUnit.getType(), unitItem.getUnitId(), mAdUnit.isTimeSet());
                    } else {
                        int count = unitItem.getCount() + 1;
                        // An ad is shown on every interval-th request. For example, with interval
                        // 3 the stored count runs 2, 3, 4, and the ad shows at 3. An interval of 0
                        // throws ArithmeticException.
                        int result = count % interval;
                        // The count is saved whether or not the ad shows this time.
                        databaseHelper.updateAdUnitItem(count, mAdUnit.getName(), mAdUnit.getType(), unitItem.getUnitId(), mAdUnit.isTimeSet());
                        Logger.logVerbose("count->" + count + "result->" + result);
                        if (result != 0) {
                            this.callback.setRequesting(false);
                            return;
                        }
                    }
                }
            }
            fetchAd(mAdUnit);
            return;
        }
        this.callback.notifyResult(ADResultListener.ADResult.internalError);
    }

    /**
     * Builds a fresh AdLoader for each fetch and passes on this requester's check flag and
     * AdManager.
     */
    private void fetchAd(AdUnit mAdUnit) {
        AdLoader loader = new AdLoader(this.context, mAdUnit.getUnitId(), this.listener);
        loader.setCheck(this.check);
        loader.setCallback(this.callback);
        if (this.previousAd == null) {
            loader.load(mAdUnit.getUnitId());
        } else {
            // Verification reuses the previous ad's unit id, ad id, bid and token rather than the
            // unit id from mAdUnit.
            loader.requestAd(this.previousAd.getAdUnitId(), true, this.previousAd.getAdId(), this.previousAd.getBid(), this.previousAd.getToken());
        }
    }

    /**
     * Returns at once, since the connectivity result arrives later. Without internet access the
     * AdManager gets noInternetAccess and no request is posted.
     */
    public void request() {
        InternetChecker.checkConnection(this.context, new InternetCallback() {
            @Override
            public void onResult(int resultState) {
                if (resultState == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    new AdRequestTask().execute(new Void[0]);
                } else {
                    AdRequester.this.callback.notifyResult(ADResultListener.ADResult.noInternetAccess);
                }
            }
        });
    }

    public void setPreviousAd(AdObject previousAd) {
        this.previousAd = previousAd;
    }

    class AdRequestTask extends AsyncTask<Void, Void, String> {
        AdRequestTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            LoadingIndicator.show(AdRequester.this.context);
        }

        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread and posts to the unit URL. A null return from HttpClient2
            // marks a failed post.
            return HttpClient2.post(AdRequester.this.context, buildRequest(AdRequester.this.context, AdRequester.this.unitCode), ApiUrls.getUnitAdUrl(AdRequester.this.context));
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if (response == null) {
                AdRequester.this.callback.notifyResult(ADResultListener.ADResult.internalError);
                Logger.logAt("<<<------ Exception on Ad : Error 231 ------>>>", 5);
                return;
            }
            // handleAd runs on the main thread here, so its database work and the AdLoader
            // hand-off happen there too.
            handleAd(new AdUnit().parseAdUnit(AdRequester.this.context, response));
        }
    }
}
