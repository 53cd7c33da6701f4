// Stand-in for ThinDownloadManager's DefaultRetryPolicy: timeout and retry count of one download.
package com.thin.downloadmanager;

/**
 * Starts with a 5 s connect/read timeout and allows one retry; each retry doubles the timeout.
 */
public class DefaultRetryPolicy {
    private int currentTimeout = 5000;
    private int retryCount = 0;
    private final int maxRetries = 1;

    public int getCurrentTimeout() {
        return currentTimeout;
    }

    public int getCurrentRetryCount() {
        return retryCount;
    }

    /** Counts one more attempt; false when no retry is left. */
    boolean retry() {
        if (retryCount >= maxRetries)
            return false;
        retryCount++;
        currentTimeout *= 2;
        return true;
    }
}
