/*
 * Callback that WebAdView calls each time its WebView reports a finished page load.
 */
package com.dallero.sdk.view.web;

public interface OnWebFinishListener {
    void onFinished();
}
