/*
 * Builds server URLs by appending a fixed or caller-given path to the base URL fetched from
 * SdkConfig on every call; checkValidity chooses between the validity-check path and the ad path.
 */
package com.dallero.sdk.model.pkg.receiver;

import android.content.Context;

import com.dallero.sdk.storage.SdkConfig;

public class ApiUrls {
    public static String getUnitAdUrl(Context context) {
        return SdkConfig.getSdkBaseUrl(context) + "api/getunitad";
    }

    public static String getUrl(Context context, String endPoint) {
        return SdkConfig.getSdkBaseUrl(context) + endPoint;
    }

    public static String getAdOrValidityUrl(Context context, boolean checkValidity) {
        return checkValidity ? SdkConfig.getSdkBaseUrl(context) + "api/checkValidity" : SdkConfig.getSdkBaseUrl(context) + "api/getad";
    }
}
