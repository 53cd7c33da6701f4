/*
 * Lets the signed-in user change their password. Submit checks, in order, the current password,
 * the new password, the confirmation and then that the two new values match, showing a toast and
 * focusing the first field that fails. When all pass, it shows the loader and sends the change
 * through OAuth2ServerAuthenticate with the current user id. The receiver hides the loader and
 * parses the reply. On "success" it stores the new password locally and closes the screen 1500 ms
 * later.
 */
package lorlador.mobile.dani;

import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.OAuth2ServerAuthenticate;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivityChangePasswordBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.erunapi.webservice.RequestSender;

import org.json.JSONObject;

public class ActivityChangePassword extends BaseActivity {

    /**
     * Bound in findViews, which onCreate calls before setViewListeners reads them.
     */
    private EditText etCurrentPassword, etNewPassword, etConfirmNewPassword;
    private View btnSubmit;

    public ActivityChangePassword() {
        super("ActivityChangePassword");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inflated through data binding so that the layout can read the theme passed to
        // setAppTheme.
        ActivityChangePasswordBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.activity_change_password, null, false);
        setContentView(binding.getRoot());
        binding.setAppTheme(Global.getAppTheme());

        findViews();
        setViewListeners();
    }

    private void findViews() {
        etCurrentPassword = (EditText) findViewById(R.id.currentPassword);
        etNewPassword = (EditText) findViewById(R.id.newPassword);
        etConfirmNewPassword = (EditText) findViewById(R.id.confirmNewPassword);
        btnSubmit = findViewById(R.id.btn_submit);

        findViewById(R.id.action_bar).setBackgroundColor(
                Global.getAppTheme().colorPrimary
        );

        ((TextView) findViewById(R.id.title)).setText(getString(R.string.change_password));

        findViewById(R.id.back_btn).setOnClickListener(
                new MyOnClickListener(this, R.raw.click_1, (v) -> {
                    finish();
                    // Called after finish so that this animation replaces the default closing
                    // transition.
                    overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
                })
        );

        Tools.setContainerBackground(this, findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        ImageView ivAppBackground = (ImageView) findViewById(R.id.app_background);
        ivAppBackground.setImageBitmap(BitmapFactory.decodeFile(
                Global.getAppTheme().appBackground));
        ivAppBackground.setBackgroundColor(Global.getAppTheme().appBackgroundColor);
    }

    private void setViewListeners() {
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, (v) -> {
                    // The current password is only passed through toEnglishDigit when sent, so the
                    // empty check sees the raw trimmed text.
                    String password = etCurrentPassword.getText().toString().trim();
                    String newPassword = Tools.toEnglishDigit(etNewPassword.getText().toString().trim());
                    String cPassword = Tools.toEnglishDigit(etConfirmNewPassword.getText().toString().trim());

                    // Checks stop at the first failure. Each test runs on trimmed text, so input
                    // made only of whitespace counts as empty.
                    if (Utils.IsNullOrEmpty(password)) {
                        Tools.makeToast(ActivityChangePassword.this, getString(R.string.enter_password),
                                Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                        etCurrentPassword.requestFocus();
                    } else if (newPassword.equals("")) {
                        Tools.makeToast(ActivityChangePassword.this, getString(R.string.enter_new_password),
                                Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                        etNewPassword.requestFocus();
                    } else if (cPassword.equals("")) {
                        Tools.makeToast(ActivityChangePassword.this, getString(R.string.enter_confirmPassword),
                                Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                        etConfirmNewPassword.requestFocus();
                    } else if (!newPassword.equals(cPassword)) {
                        Tools.makeToast(ActivityChangePassword.this, getString(R.string.confirmPasswordIsNotValid),
                                Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                        etConfirmNewPassword.requestFocus();
                    } else {
                        // api change password:
                        Tools.showLoading(ActivityChangePassword.this);
                        // The loader shown above is hidden by the receiver on every response,
                        // including failures.
                        OAuth2ServerAuthenticate oauth2Server = new OAuth2ServerAuthenticate(
                                getApplicationContext());
                        oauth2Server.changePass(Authentication.getInstance(ActivityChangePassword.this).getCurrentUserId(),
                                Tools.toEnglishDigit(password), newPassword,
                                getReceiver(newPassword));
                    }
                })
        );
    }

    /**
     * newPassword is captured so that the locally stored password is changed only after the server
     * reports success.
     */
    private RequestSender.ResponseReceiver getReceiver(final String newPassword) {
        return new RequestSender.ResponseReceiver() {
            @Override
            public void gotResponse(Object caller, StringBuffer result, StringBuffer error) {
                // Only hiding the loader is posted to the UI thread; the branches below run on
                // whichever thread delivers the response.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Tools.hideLoading();
                    }
                });

                try {
                    // A null buffer, a body of exactly {"Result":null}, or the text invalid are
                    // all reported as no connection to the server.
                    if (result == null || result.toString().equals("{\"Result\":null}") ||
                            result.toString().equals("invalid")) {
                        Tools.showToast(ActivityChangePassword.this, getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);

                    } else {
                        JSONObject jsonObject = new JSONObject(result.toString());
                        // An error field takes priority and its error_description is shown.
                        // getString throws if either key is absent, which falls to the catch and
                        // shows the no-connection toast.
                        if (jsonObject.has("error")) {
                            String code = jsonObject.getString("error");
                            String msg = jsonObject.getString("error_description");
                            Tools.showToast(ActivityChangePassword.this, msg, EnumToastType.TOAST_TYPE_ERROR);
                        } else {
                            if (jsonObject.has("result")) {
                                String status = jsonObject.getString("result");
                                if (status.equals("success")) {
                                    // The stored password is updated before the delayed close, so
                                    // it is saved even if the screen is left during the 1500 ms
                                    // wait.
                                    Authentication.getInstance(ActivityChangePassword.this).changePassword(newPassword);
                                    btnSubmit.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Tools.showToast(ActivityChangePassword.this, getString(R.string.password_changed_successfully),
                                                    EnumToastType.TOAST_TYPE_SUCCESS);
                                            finish();
                                            overridePendingTransition(R.anim.nude, R.anim.slide_out_to_left);
                                        }
                                    }, 1500);
                                } else {
                                    Tools.showToast(ActivityChangePassword.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                                }
                            } else {
                                Tools.showToast(ActivityChangePassword.this, getString(R.string.error_occurred), EnumToastType.TOAST_TYPE_ERROR);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any parse or lookup failure, including a body that is not JSON, is reported
                    // as a connection problem.
                    e.printStackTrace();

                    Tools.showToast(ActivityChangePassword.this, getString(R.string.no_connect_to_server), EnumToastType.TOAST_TYPE_ERROR);
                }
            }
        };
    }

}
