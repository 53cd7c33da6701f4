package lorlador.mobile.dani;

import android.widget.Toast;

import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;

import org.json.JSONObject;

/**
 * Handles the complete-profile reply: logs in with the returned data and closes the screen.
 */
class ActivityCompleteProfile$1 extends ServiceHelper.IReceiverResult {

    final ActivityCompleteProfile profile;
    final String password;


    ActivityCompleteProfile$1(ActivityCompleteProfile activityCompleteProfile,
                                     String s) {
        super();
        profile = activityCompleteProfile;
        password = s;
    }


    @Override
    public void beforeDo() {
        Tools.showLoading(profile.getApplicationContext());
    }

    @Override
    public void onReceiveResult(StringBuffer result) {
        // Only the raw-result callback hides the loading indicator.
        Tools.hideLoading(profile.getApplicationContext());
    }

    @Override
    public void onReceiveJsResult(JSONObject jResult) {
        ActivityCompleteProfile$1 self = this;
        profile.runOnUiThread(() -> {
            try {
                LoginHelper.getInstance(profile).responseLogin(
                        jResult, password, null);
                // Stored on the activity as pendingTask so the delayed close can be referred to,
                // then posted to run after one second.
                profile.pendingTask = () -> {
                    MainActivity.navigate(self.profile, R.id.library);
                    self.profile.overridePendingTransition(R.anim.slide_out_to_left,
                            R.anim.nude);
                    self.profile.finish();
                };
                profile.handler.postDelayed(profile.pendingTask, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onError(JSONObject jResult, final String errorMessage) {
        ActivityCompleteProfile$1 self = this;
        // Errors show the server message on the UI thread.
        profile.runOnUiThread(() -> Tools.showToast(self.profile,
                errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
    }
}
