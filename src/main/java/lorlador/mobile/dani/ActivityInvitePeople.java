/*
 * Makes one request when created and reacts through the receiver callbacks. beforeDo shows the
 * loading dialog, onError toasts, and onReceiveJsResult extracts the text and opens the share
 * chooser. Each reply path, success or failure, ends in finish, so the screen never stays on
 * screen empty.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONObject;

/**
 * Asks the server for the invite text of this store (Social.Customers:getInviteMessage) and
 * hands it to the system share chooser; the screen itself has no layout and closes afterwards.
 */
public class ActivityInvitePeople extends BaseActivity {

    public ActivityInvitePeople() {
        super("ActivityInvitePeople");
    }

    public static void navigate(Activity activity) {
        activity.startActivity(new Intent(activity, ActivityInvitePeople.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceHelper.getInstance(this).getInviteMessage(new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                Tools.showLoading(ActivityInvitePeople.this);
            }

            @Override
            public void onError(JSONObject jsResult, String error) {
                Tools.hideLoading(ActivityInvitePeople.this);
                Tools.makeToast(ActivityInvitePeople.this, error, EnumToastType.TOAST_TYPE_ERROR);
                finish();
            }

            @Override
            public void onReceiveJsResult(JSONObject jsResult) {
                Tools.hideLoading(ActivityInvitePeople.this);
                String message = getInviteMessage(jsResult);
                if (Utils.IsNullOrEmpty(message)) {
                    // A missing or empty text goes through onError, getting the same
                    // toast-and-close as a server failure.
                    onError(jsResult, getString(R.string.error_occurred));
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(intent, getString(R.string.share_with_friend)));
                // Finishing right after starting the chooser leaves only the chooser visible;
                // nothing here waits for what the user picks.
                finish();
            }
        });
    }

    /**
     * The text comes either as the "Result" string or as the "message" of a "Result" object.
     */
    static String getInviteMessage(JSONObject jsResult) {
        // {"Result":{"message":"Hi"}} and {"Result":"Hi"} both give "Hi"; with no "Result" at all,
        // optString returns "", which the caller treats as empty.
        JSONObject result = jsResult.optJSONObject("Result");
        if (result != null) return result.optString("message");
        return jsResult.optString("Result");
    }
}
