package com.dallero.sdk.ad.network;

/**
 * Answer of InternetChecker.checkConnection, one of the ErrorCodes CODE_* values (5001 = connected).
 */
public interface InternetCallback {
    /**
     * Called on the main thread when it comes from InternetChecker.checkConnection.
     */
    void onResult(int resultState);
}
