/*
 * A single request to the SDK server, configured through the setters and then started with send.
 * send checks connectivity; if online, an AsyncTask posts parameters off the main thread to the
 * URL chosen by requestType. Back on the main thread, the reply is stripped and routed by
 * requestType to the token, verification or stat handler. The fields are the state shared across
 * these callbacks, so whichever ones a type needs must be set before send.
 */
package com.dallero.sdk.model.pkg.receiver;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.dallero.sdk.ADView.ADUtils.ErrorCodes;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.network.http.HttpClient2;
import com.dallero.sdk.ad.network.InternetCallback;
import com.dallero.sdk.ad.network.InternetChecker;
import com.dallero.sdk.model.pkg.BaseAd;
import com.dallero.sdk.model.pkg.BaseRequest;
import com.dallero.sdk.model.pkg.LoadingIndicator;
import com.dallero.sdk.model.pkg.ResponseParser;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.DataPrefs;
import com.dallero.sdk.storage.PackageTableItem;
import com.dallero.sdk.util.StateStore;
import com.dallero.sdk.model.pkg.StatCleaner;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemRequest extends BaseRequest {

    private Context context;
    /**
     * Codes 1 to 6 pick both the endpoint and the reply handling; RequestDispatcher uses the same
     * codes.
     */
    private int requestType;
    private JSONObject parameters;
    /**
     * Needed for types 3 and 6, whose success handling marks or deletes its row by id.
     */
    private PackageTableItem item;
    /**
     * Needed for type 5, since every failure and reply path of that type calls it.
     */
    private VerifyTokenListener verifyTokenListener;
    /**
     * Needed for type 4; these rows are deleted only after a successful reply.
     */
    private String[] syncIds;

    SystemRequest(Context context) {
        this.context = context;
    }

    private void handleResponse(String result) {
        // A null response means the request failed
        if (result == null) {
            if (requestType == 5) {
                verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
            } else if (requestType == 1) {
                Logger.logAt("Initiate has error", 5);
            }
            return;
        }

        // Strips a leading "null" from the body before parsing.
        String response = result.replaceFirst("^null", "");

        // Types outside 1 to 6 match no case, so their replies are ignored.
        switch (requestType) {
            case 1:
                handleInitResponse(response);
                break;
            case 2:
            case 3:
            case 4:
            case 6:
                handleStatResponse(response);
                break;
            case 5:
                // Token verification responses also pass through the stat handler
                handleVerifyTokenResponse(response);
                // The stat handler has no branch for type 5, so it takes no action for it beyond
                // parsing.
                handleStatResponse(response);
                break;
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void sendRequest() {
        // onPreExecute and onPostExecute run on the main thread and doInBackground on a worker
        // thread, so the reply handlers and listener callbacks run on the main thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                LoadingIndicator.show(context);
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... aVoid) {
                return HttpClient2.post(context, parameters,
                        EndpointPaths.getEndpointUrl(context, requestType));
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                // A null or empty body is treated as failure: only type 5 reports it, and the
                // other types drop it.
                if (result != null && !"".equals(result)) {
                    handleResponse(result);
                } else {
                    if (requestType == 5)
                        verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                }
            }
        }.execute();
    }

    /**
     * The listener gets exactly one result; any code not listed, such as 5000, falls to
     * INTERNAL_ERROR.
     */
    private void handleVerifyTokenResponse(String response) {
        BaseAd baseAd = new BaseAd();
        int resultCode = baseAd.parseResponse(context, response).getResultCode();

        VerifyTokenListener.TokenResult result;
        switch (resultCode) {
            case 2001:
                result = VerifyTokenListener.TokenResult.SUCCESS;
                break;
            case 4005:
                result = VerifyTokenListener.TokenResult.TOKEN_EXPIRED;
                break;
            case ErrorCodes.CODE_TOKEN_NOT_FOUND:
                result = VerifyTokenListener.TokenResult.TOKEN_NOT_FOUND;
                break;
            case 4004:
                result = VerifyTokenListener.TokenResult.NOT_USED;
                break;
            default:
                result = VerifyTokenListener.TokenResult.INTERNAL_ERROR;
        }

        verifyTokenListener.onTokenVerified(result);
    }

    /**
     * A success reply replaces the stored token with the data field the server returns; on any
     * other code the stored token is left unchanged.
     */
    private void handleInitResponse(String response) {
        ResponseParser dataParser = new ResponseParser().parse(context, response);
        int responseType = ErrorCodes.serverResponseType(dataParser.getResultCode());

        if (responseType == ErrorCodes.RESPONSE_SUCCESS) {
            Logger.logAt("Initiate successful", 2);
            DataPrefs.setToken(context, dataParser.getData());
        } else {
            Logger.logAt("Initiate has error", 5);
        }
    }

    /**
     * All bookkeeping happens only when the reply counts as success; otherwise database rows and
     * ad state are left as they were, so nothing is marked sent or deleted.
     */
    private void handleStatResponse(String response) {
        AdDatabaseHelper helper = new AdDatabaseHelper(context);
        BaseAd baseAd = new BaseAd();
        int responseType = ErrorCodes.serverResponseType(baseAd.parseResponse(context, response).getResultCode());

        if (responseType == ErrorCodes.RESPONSE_SUCCESS) {
            if (requestType == 2) {
                // Type 2 signals the reward, then clears the StateStore flags the stat body was
                // built from and the StatCleaner state.
                AdManager.getInstance(context).notifyRewardReady();
                StateStore.clearState(context);
                StatCleaner.clear(context);
            } else if (requestType == 3) {
                helper.markInstallSent(item.getId());
            } else if (requestType == 4) {
                helper.deleteErrorLogs(syncIds);
            } else if (requestType == 6) {
                helper.markRemoveSent(item.getId());
                // The row is marked as removal-sent first, then deleted by the same id.
                helper.deleteInstalledPackage(item.getId());
            }
        }
    }

    /**
     * The post starts only from the connection callback when it reports internet access; otherwise
     * only type 5 reports a failure.
     */
    void send() {
        InternetChecker.checkConnection(context, new InternetCallback() {
            @Override
            public void onResult(int type) {
                if (type == ErrorCodes.CODE_HAS_INTERNET_ACCESS) {
                    sendRequest();
                } else {
                    if (requestType == 5)
                        verifyTokenListener.onTokenVerified(VerifyTokenListener.TokenResult.INTERNAL_ERROR);
                }
            }
        });
    }

    void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    void setVerifyTokenListener(VerifyTokenListener verifyTokenListener) {
        this.verifyTokenListener = verifyTokenListener;
    }

    public void setItem(PackageTableItem item) {
        this.item = item;
    }

    void setParameters(JSONObject parameters) {
        this.parameters = parameters;
    }

    void setSyncIds(String[] syncIds) {
        this.syncIds = syncIds;
    }

    /**
     * Prints the body indented by four spaces, falling back to the compact form if indenting
     * throws.
     */
    @Override
    public String toString() {
        try {
            return "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString(4) +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        } catch (JSONException e) {
            e.printStackTrace();
            return "SystemRequest{" +
                    "mContext=" + context +
                    ", mRequestType=" + requestType +
                    ", mParameters=" + parameters.toString() +
                    ", item=" + item +
                    ", verifyTokenListener=" + verifyTokenListener +
                    ", syncIds=" + Arrays.toString(syncIds) +
                    '}';
        }

    }
}
