/*
 * Maps the numeric request type a SystemRequest carries to its full URL: 1 device info, 2 ad stat,
 * 3 install stat, 4 SDK log, 5 token check, 6 removal stat. Any other type yields null rather than
 * a URL.
 */
package com.dallero.sdk.model.pkg.receiver;

import android.content.Context;

class EndpointPaths {

    static String getEndpointUrl(Context context, int requestType) {
        String endPoint;

        switch (requestType) {
            case 1:
                endPoint = "api/v1/setdeviceid";
                break;
            case 2:
                endPoint = "api/v1/setstat";
                break;
            case 3:
                endPoint = "api/v1/setinstallstat";
                break;
            case 4:
                endPoint = "api/v1/setsdklog";
                break;
            case 5:
                endPoint = "api/token-valid";
                break;
            case 6:
                endPoint = "api/v1/setremovestat";
                break;
            default:
                return null;
        }

        return ApiUrls.getUrl(context, endPoint);
    }
}
