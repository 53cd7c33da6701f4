/*
 * Handles the reply of a service call made from the book flip screen. It shows a loading indicator
 * before the call and hides it on every outcome. On success it opens the badge detail screen with
 * the finish-book icon. Success needs a "Result" object whose "result" flag is true, and its
 * "point" object supplies the badge title and description. A false flag, a missing object or a
 * parse error shows the generic error toast.
 */
package lorlador.mobile.dani;

import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONException;
import org.json.JSONObject;

class ActivityBookDetail_Flip$19 extends ServiceHelper.IReceiverResult {

    final ActivityBookDetail_Flip activity;


    ActivityBookDetail_Flip$19(ActivityBookDetail_Flip activityBookDetailFlip) {
        super();
        activity = activityBookDetailFlip;
    }


    @Override
    public void beforeDo() {
        Tools.showLoading(activity);

    }

    @Override
    public void onError(JSONObject jMain, String error) {
        Tools.hideLoading();

        Tools.makeToast(activity, error, EnumToastType.TOAST_TYPE_ERROR);
    }

    @Override
    public void onReceiveJsResult(JSONObject jMain) {
        Tools.hideLoading();

        try {
            // getJSONObject throws when "Result" is absent or not an object, which lands in the
            // catch below.
            jMain = jMain.getJSONObject("Result");

            // optBoolean defaults to false, so a missing flag is treated as failure.
            if (jMain.optBoolean("result", false)) {
                jMain = jMain.getJSONObject("point");
                ActivityBadgeDetail.navigate(activity,
                        R.drawable.ic_badge_finish_book,
                        jMain.optString("title"),
                        jMain.optString("description"));
            } else {
                Tools.makeToast(activity,
                        activity.getString(R.string.error_occurred),
                        EnumToastType.TOAST_TYPE_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Tools.makeToast(activity,
                    activity.getString(R.string.error_occurred),
                    EnumToastType.TOAST_TYPE_ERROR);
        }
    }
}
