/*
 * Runs a two-step reset on one screen. The submit handler reads codeSent to choose between
 * sendCode and verify, and only sendCode's success callback sets that flag and reveals the
 * verification fields. Both requests go through OAuth2ServerAuthenticate with a receiver from
 * getReceiver, which on the UI thread hides the loading dialog and then shows an error toast or
 * runs the step's success action. Started with the signed-in flag, the screen prefills and locks
 * the parent's mobile number, and a successful verify also updates the locally stored password.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.OAuth2ServerAuthenticate;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.databinding.ActivityForgetPasswordBinding;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

/**
 * Password recovery in two steps: the mobile number is sent to OAuth2:forget_password, which
 * texts a code; the code and a new password are then sent to OAuth2:verify.
 */
public class ActivityForgetPassword extends BaseActivity {
    /**
     * Intent extra shared by navigate and onCreate; a missing extra reads as false.
     */
    private static final String KEY_SIGNED_IN = "signed_in";

    private EditText etMobile, etVerifyCode, etNewPassword, etConfirmNewPassword;
    private TextView btnSubmit;
    private View verifyContainer;
    /**
     * Set once the server has accepted the mobile number; the submit button then verifies.
     */
    private boolean codeSent = false;
    /**
     * Read once from the intent in onCreate; decides both the mobile prefill and the local
     * password update after verify.
     */
    private boolean signedIn;

    public ActivityForgetPassword() {
        super("ActivityForgetPassword");
    }

    /**
     * Entry for the ordinary signed-out flow.
     */
    public static void navigate(Activity activity) {
        navigate(activity, false);
    }

    /**
     * signedIn is true when a parent is already signed in (the switch-user password prompt): the
     * parent's mobile number is filled in and locked, and the stored password follows the new one.
     */
    public static void navigate(Activity activity, boolean signedIn) {
        Intent intent = new Intent(activity, ActivityForgetPassword.class);
        intent.putExtra(KEY_SIGNED_IN, signedIn);
        activity.startActivity(intent);
        // The back button and a successful verify reverse this with slide_out_to_left.
        activity.overridePendingTransition(R.anim.slide_in_from_left, R.anim.nude);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityForgetPasswordBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(), R.layout.activity_forget_password, null, false);
        setContentView(binding.getRoot());
        binding.setAppTheme(Global.getAppTheme());
        signedIn = getIntent().getBooleanExtra(KEY_SIGNED_IN, false);

        etMobile = binding.etMobile;
        btnSubmit = binding.btnSubmit;
        // These views are looked up by id instead of through the binding, which works only because
        // setContentView has already run.
        etVerifyCode = (EditText) findViewById(R.id.verify_code);
        etNewPassword = (EditText) findViewById(R.id.newPassword);
        etConfirmNewPassword = (EditText) findViewById(R.id.confirmNewPassword);
        verifyContainer = findViewById(R.id.verify_container);

        findViewById(R.id.action_bar).setBackgroundColor(Global.getAppTheme().colorPrimary);
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.forget_password));
        findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(this, R.raw.click_1, v -> {
            finish();
            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
        }));

        Tools.setContainerBackground(this, binding.container, Global.getAppTheme().colorPrimary);
        binding.appBackground.setImageBitmap(BitmapFactory.decodeFile(Global.getAppTheme().appBackground));
        binding.appBackground.setBackgroundColor(Global.getAppTheme().appBackgroundColor);

        // The number is locked only when the parent record exists and has a user name; otherwise
        // the field stays editable even in signed-in mode.
        if (signedIn) {
            UserInfo parent = UserController.getInstance(this).getParent();
            if (parent != null && !Utils.IsNullOrEmpty(parent.getUserName())) {
                etMobile.setText(parent.getUserName());
                etMobile.setEnabled(false);
            }
        }

        // One button serves both steps, so codeSent must turn true only after the server has
        // accepted the number.
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, v -> {
            if (codeSent) verify();
            else sendCode();
        }));
    }

    /**
     * Read fresh on each call, so verify sends whatever the by-then disabled field holds; trimmed,
     * then passed through Tools.toEnglishDigit.
     */
    private String getMobile() {
        return Tools.toEnglishDigit(etMobile.getText().toString().trim());
    }

    private void sendCode() {
        String mobile = getMobile();
        // An empty number never reaches the server; the user gets a toast and the cursor goes back
        // to the field.
        if (Utils.IsNullOrEmpty(mobile)) {
            Tools.showToast(this, getString(R.string.enter_mobile_number), EnumToastType.TOAST_TYPE_ERROR);
            etMobile.requestFocus();
            return;
        }
        Tools.showLoading(this);
        // This runnable runs only when the reply has a "result" key; on an error reply the screen
        // stays in the first step so the user can try again.
        new OAuth2ServerAuthenticate(getApplicationContext()).forgetPassword(mobile, getReceiver(() -> {
            // From here the button runs verify and the number can no longer be edited, so the code
            // is checked against the number it was sent to.
            codeSent = true;
            etMobile.setEnabled(false);
            verifyContainer.setVisibility(View.VISIBLE);
            btnSubmit.setText(getString(R.string.change_password));
            etVerifyCode.requestFocus();
            Tools.showToast(this, getString(R.string.forget_password_code_sent), EnumToastType.TOAST_TYPE_SUCCESS);
        }));
    }

    /**
     * Checks the code and the two password fields in order, stopping at the first empty or
     * mismatching one, then sends the MD5 of the new password with the code.
     */
    private void verify() {
        // All three inputs are trimmed and normalised the same way, so " abc" and "abc" count as
        // the same password.
        String code = Tools.toEnglishDigit(etVerifyCode.getText().toString().trim());
        String newPassword = Tools.toEnglishDigit(etNewPassword.getText().toString().trim());
        String cPassword = Tools.toEnglishDigit(etConfirmNewPassword.getText().toString().trim());
        if (code.equals("")) {
            Tools.showToast(this, getString(R.string.enter_confirmation_code), EnumToastType.TOAST_TYPE_ERROR);
            etVerifyCode.requestFocus();
        } else if (newPassword.equals("")) {
            Tools.showToast(this, getString(R.string.enter_new_password), EnumToastType.TOAST_TYPE_ERROR);
            etNewPassword.requestFocus();
        } else if (!newPassword.equals(cPassword)) {
            Tools.showToast(this, getString(R.string.confirmPasswordIsNotValid), EnumToastType.TOAST_TYPE_ERROR);
            etConfirmNewPassword.requestFocus();
        } else {
            Tools.showLoading(this);
            // Only the MD5 of the new password goes to the server; the plain value is kept in
            // scope for the local changePassword call.
            new OAuth2ServerAuthenticate(getApplicationContext()).verifyCode(code, getMobile(),
                    Utils.toMD5(newPassword), null, getReceiver(() -> {
                        // The saved credential of a signed-in parent must match the server, or the
                        // switch-user password check would still ask for the old one.
                        if (signedIn && Authentication.getInstance(this).isParent())
                            Authentication.getInstance(this).changePassword(newPassword);
                        Tools.showToast(this, getString(R.string.password_changed_successfully), EnumToastType.TOAST_TYPE_SUCCESS);
                        finish();
                        overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
                    }));
        }
    }

    /**
     * Shared reply handling for both steps: hides the loading, shows the server's
     * error_description on "error", and runs onSuccess on the UI thread when a "result" came back.
     */
    private RequestSender.ResponseReceiver getReceiver(final Runnable onSuccess) {
        // The reply callback is not assumed to be on the UI thread, so everything, including
        // hiding the loading dialog, is posted to it.
        return (caller, result, error) -> runOnUiThread(() -> {
            Tools.hideLoading();
            try {
                // A null reply, the literal {"Result":null} and the text invalid are all reported
                // as no connection without being parsed.
                if (result == null || result.toString().equals("{\"Result\":null}") ||
                        result.toString().equals("invalid")) {
                    Tools.showToast(this, getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
                    return;
                }
                JSONObject jsonObject = new JSONObject(result.toString());
                // "error" takes precedence when both keys are present; a reply with neither key
                // gets the generic error toast.
                if (jsonObject.has("error"))
                    Tools.showToast(this, jsonObject.optString("error_description",
                            getString(R.string.error_occurred)), EnumToastType.TOAST_TYPE_ERROR);
                else if (jsonObject.has("result"))
                    onSuccess.run();
                else
                    Tools.showToast(this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
            } catch (Exception e) {
                // A reply that is not valid JSON ends here and is also reported as no connection.
                e.printStackTrace();
                Tools.showToast(this, getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }
}
