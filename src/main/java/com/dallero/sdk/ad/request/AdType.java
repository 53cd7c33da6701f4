package com.dallero.sdk.ad.request;

/**
 * Kind of an ad unit; the name is what AdDatabaseHelper stores.
 */
public enum AdType {
    /**
     * Renaming a constant changes the name AdDatabaseHelper stores, so rows written before would
     * keep the old name.
     */
    REWARD, INTERSTITIAL
}
