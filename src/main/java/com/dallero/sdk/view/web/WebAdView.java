/*
 * Shows one ad's end page in a full-size WebView and turns its "intent:" links into ad actions.
 * The constructor stores the activity, ad data and result listener, then creates, adds and loads
 * the WebView, in that order. Loading resolves the AdObject, records a view for type-0 ads and
 * opens the end URL. The WebViewClient then intercepts navigation: it records clicks or closes in
 * StateStore, reports the ad through reportEvent and the AdResultListener, and finishes the
 * activity on close. An optional OnWebFinishListener hears each finished page load.
 */
package com.dallero.sdk.view.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.model.pkg.receiver.RequestDispatcher;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.core.AdResultListener;
import com.dallero.sdk.core.Logger;
import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.PackageTableItem;
import com.dallero.sdk.util.IntentLauncher;
import com.dallero.sdk.util.StateStore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class WebAdView extends RelativeLayout {

    private Activity activity;
    private int orientation;
    private WebView webView;
    private AdObject adData;
    private AdResultListener resultListener;
    private OnWebFinishListener finishListener;
    private RelativeLayout.LayoutParams webParams;

    public WebAdView(Activity context, int orientation, AdObject adData, AdResultListener resultListener) {
        this(context, null, orientation, adData, resultListener);
    }


    public WebAdView(Activity context, AttributeSet attrs, int orientation, AdObject adData, AdResultListener resultListener) {
        this(context, attrs, 0, orientation, adData, resultListener);
    }

    /**
     * loadContent runs inside this constructor, so the fields must be assigned first, and the ad
     * starts loading as soon as the view exists.
     */
    public WebAdView(Activity context, AttributeSet attrs, int defStyle, int orientation, AdObject adData, AdResultListener resultListener) {
        super(context, attrs, defStyle);

        this.activity = context;
        this.orientation = orientation;
        this.adData = adData;
        this.resultListener = resultListener;

        initWebView();
    }


    private void reportEvent(int advId,String adUnitId,int multiId,int bid, String token) {
        // The local ad row for advId is deleted first. Then the statistic is sent with the ad's
        // unit id, multimedia id, bid and token.
        new AdDatabaseHelper(activity).deleteAdvertisement(advId);

        RequestDispatcher.sendAdStat(activity,advId,adUnitId,multiId,bid,token);
    }

    private void initWebView() {
        webView = new WebView(activity);
        initLayoutParams();
        addWebView();
        loadContent();
    }

    private void initLayoutParams() {
        webParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        webParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    private void addWebView() {
        addView(webView, webParams);
    }


    private void loadContent() {
        // Settings are applied and the client installed before any URL loads. That way the first
        // page already runs JavaScript, and its links go through handleUrl.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(createWebViewClient());

        // The AdObject comes from the constructor argument, then the hosting activity's
        // getMyObject, then the listener's getAdObject. When the argument is null, the activity
        // must be an ADView, because this cast sits outside the try.
        if (adData == null) {
            adData = ((ADView) activity).getMyObject();
            if (adData == null)
                adData = resultListener.getAdObject();
        }

        try {
            // A null AdObject after the fallbacks fails here as a NullPointerException and is
            // handled like any other load failure. Type 0 counts a view and reports
            // adViewCompletely before the page loads.
            if (adData.getAdType() == 0) {
                StateStore.setAdViewCount(activity, 1);
                resultListener.notifyResultMessage(ADResultListener.ADResult.adViewCompletely, adData.getToken());
            }
            webView.loadUrl(adData.getAdvEndWebUrl());
        } catch (Exception e) {
            // On failure the error is logged, internalError is reported and the hosting activity
            // is closed.
            LogUtils.logException(activity,e);
            resultListener.notifyResult(ADResultListener.ADResult.internalError);
            activity.finish();
        }
    }

    private void sendAdData(){
        // Ads without a package name are not stored for install tracking, and the install count is
        // left unchanged.
        if (adData.getPackageName() == null || "".equals(adData.getPackageName()))
            return;
        StateStore.setAdInstallCount(activity, 1);
        Date date = new Date();
        // The date becomes an int in yyyyMMdd digit order, so later days compare greater.
        int adDate = Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(date));

        AdDatabaseHelper database = new AdDatabaseHelper(activity);
        PackageTableItem item = new PackageTableItem();
        item.setAdvId(adData.getAdId());
        item.setPackageName(adData.getPackageName());
        item.setMultimediaId(adData.getMultimediaId());
        item.setBid(adData.getBid());
        // New rows start with every tracking flag at 0: not sent, not installed, not removed,
        // removal not sent.
        item.setIsSent(0);
        item.setAdUnitId(adData.getAdUnitId());
        item.setToken(adData.getToken());
        item.setIsInstalled(0);
        item.setIsRemoved(0);
        item.setIsRemoveSent(0);
        item.setDate(adDate);
        database.insertInstalledPackage(item);
    }



    public WebViewClient createWebViewClient() {
        WebViewClient client = new WebViewClient() {

            // Every URL is consumed here; action URLs launch the ad action, the finish URL closes the ad
            private boolean handleUrl(String url) {
                // For an action prefix, the click is counted, the ad is reported and its package
                // is stored. Only then is the action launched with the ad's action type, target,
                // token and SMS text.
                if (url.startsWith("intent:market-url") || url.startsWith("intent:public-url")
                        || url.startsWith("intent:direct-download") || url.startsWith("intent:sms")
                        || url.startsWith("intent:call")) {
                    StateStore.setAdClickCount(activity, 1);
                    Logger.logVerbose("url->"+url);

                    reportEvent(adData.getAdId(),adData.getAdUnitId(),adData.getMultimediaId(),adData.getBid(),adData.getToken());
                    sendAdData();

                    IntentLauncher.launchAction(activity, adData.getActionType(), adData.getAction(), adData.getToken(), adData.getSmsText());
                    return true;
                } else if (url.startsWith("intent:finish")) {
                    // Type 0 reports adImageClosed and any other type reports
                    // adVideoClosedAfterFulView. The ad is then reported and the activity closed.
                    StateStore.setAdClosedCount(activity, 1);
                    if (adData.getAdType() == 0)
                        resultListener.notifyResultMessage(ADResultListener.ADResult.adImageClosed, adData.getToken());
                    else
                        resultListener.notifyResultMessage(ADResultListener.ADResult.adVideoClosedAfterFulView, adData.getToken());
                    reportEvent(adData.getAdId(),adData.getAdUnitId(),adData.getMultimediaId(),adData.getBid(),adData.getToken());
                    activity.finish();
                    return true;
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs for every finished page; nothing is called while no listener is set.
                if (finishListener != null)
                    finishListener.onFinished();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                           SslError error) {
                // Cancels the load on any certificate error rather than proceeding.
                handler.cancel();
            }

            // Both overloads route to handleUrl: this one serves API 24 and later, the String
            // overload older devices.
            @TargetApi(24)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUrl(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUrl(url);
            }
        };
        return client;
    }


    public int getOrienataion() {
        return orientation;
    }

    public WebView getWebView() {
        return webView;
    }

    public void setOnWebFinishListener(OnWebFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Replaces only the field. The WebView already added to this layout, with its settings and
     * client, stays in place.
     */
    public void setWebView(WebView webView) {
        this.webView = webView;
    }
}
