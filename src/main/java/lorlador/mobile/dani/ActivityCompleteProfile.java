/*
 * Collects first name, last name, password and a mother or father choice, then submits them to
 * complete the current user's profile. The two checkboxes act as a radio pair: checking one
 * unchecks and re-enables the other, disables itself, and sets gender to 2 for mother or 1 for
 * father. Father is checked at start. Submit validates the fields in order and calls
 * editProfileInfo, which builds a JSON request with the password passed through Utils.toMD5.
 * CompleteProfileReceiver logs the user in from the reply with the plain password, then opens the
 * library tab after one second.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.databinding.DataBindingUtil;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivityCompleteProfileBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import org.json.JSONObject;

public class ActivityCompleteProfile extends BaseActivity {

    /**
     * Starts at -1; the initial setChecked on the father box in init sets it to 1 before any
     * submit can happen.
     */
    private int gender = -1;
    private View btnSubmit;


    public ActivityCompleteProfile() {
        super("ActivityCompleteProfile");
    }

    public static void navigate(Activity activity) {
        Intent i = new Intent(activity, ActivityCompleteProfile.class);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityCompleteProfileBinding binding = DataBindingUtil.inflate(
                getLayoutInflater(),
                R.layout.activity_complete_profile, null, false);
        setContentView(binding.getRoot());
        binding.setAppTheme(Global.getAppTheme());

        ((ImageView) findViewById(R.id.pattern)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        ((ImageView) findViewById(R.id.close_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);

        init();
    }

    private void init() {
        Tools.setContainerBackground(this, findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        findViewById(R.id.close_btn).setOnClickListener(
                new MyOnClickListener(this, R.raw.click_1, (view) -> {
                    overridePendingTransition(R.anim.slide_out_to_left, R.anim.nude);
                    finish();
                })
        );

        EditText fName = (EditText) findViewById(R.id.f_name);
        EditText lName = (EditText) findViewById(R.id.l_name);
        EditText password = (EditText) findViewById(R.id.password);

        AppCompatCheckBox checkBoxMother = (AppCompatCheckBox) findViewById(R.id.checkbox_mother);
        AppCompatCheckBox checkBoxFather = (AppCompatCheckBox) findViewById(R.id.checkbox_father);
        // One state row paired with one colour. With a single colour, the list yields colorPrimary
        // as its default for any state.
        ColorStateList colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_enabled, -android.R.attr.state_enabled}
                },
                new int[]{
                        Global.getAppTheme().colorPrimary
                }
        );
        // The support tint is applied only on API 21 and lower.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            checkBoxFather.setSupportButtonTintList(colorStateList);
            checkBoxMother.setSupportButtonTintList(colorStateList);
        }

        // Disabling the checked box stops a tap from unchecking it, so one box always stays
        // checked. Unchecked events caused by the other box fall through the if and change
        // nothing.
        checkBoxMother.setOnCheckedChangeListener((cb, checked) -> {
            if (checked) {
                checkBoxFather.setChecked(false);
                checkBoxFather.setEnabled(true);
                checkBoxMother.setEnabled(false);
                gender = 2;
            }
        });

        checkBoxFather.setOnCheckedChangeListener((cb, checked) -> {
            if (checked) {
                checkBoxMother.setChecked(false);
                checkBoxMother.setEnabled(true);
                checkBoxFather.setEnabled(false);
                gender = 1;
            }
        });

        // Row taps only act on an enabled box, so tapping the row that is already selected does
        // nothing.
        findViewById(R.id.mother).setOnClickListener((parentView) -> {
            if (checkBoxMother.isEnabled())
                checkBoxMother.setChecked(true);
        });

        findViewById(R.id.father).setOnClickListener((parentView) -> {
            if (checkBoxFather.isEnabled())
                checkBoxFather.setChecked(true);
        });

        // Runs after both listeners are attached, so it triggers the father branch: mother
        // enabled, father disabled, gender 1.
        checkBoxFather.setChecked(true);

        btnSubmit = findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(new MyOnClickListener(this, R.raw.click_2, (v) -> {
            // Fields are validated in order, stopping at the first empty one. The text is not
            // trimmed here, so a value made only of spaces is accepted.
            runOnUiThread(() -> {
                String f_name = fName.getText().toString();
                String l_name = lName.getText().toString();
                String pass = Tools.toEnglishDigit(password.getText().toString());

                if (f_name.equals("")) {
                    Tools.makeToast(ActivityCompleteProfile.this, getString(R.string.enter_first_name),
                            Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                    fName.requestFocus();
                } else if (l_name.equals("")) {
                    Tools.makeToast(ActivityCompleteProfile.this, getString(R.string.enter_last_name),
                            Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                    lName.requestFocus();
                } else if (pass.equals("")) {
                    Tools.makeToast(ActivityCompleteProfile.this, getString(R.string.enter_password),
                            Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                    password.requestFocus();
                } else {
                    editProfileInfo(f_name, l_name, pass, gender);
                }
            });
        }));

        fName.requestFocus();
    }

    private void editProfileInfo(final String firstName, final String lastName, final String password, int gender) {
        JSONObject parameters = new JSONObject();
        try {
            // assign_subscription, parent_id 0 and the fixed client_id string are sent with the
            // same values on every request.
            parameters.put("assign_subscription", true);
            parameters.put("first_name", firstName);
            parameters.put("last_name", lastName);
            parameters.put("password", Utils.toMD5(password));
            parameters.put("gender", gender);
            parameters.put("user_id", Authentication.getInstance(this).getCurrentUserId());
            parameters.put("parent_id", 0);
            parameters.put("client_id", "client_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The request carries only the hashed password, while the plain password goes to the
        // receiver for the login step.
        AccountGeneral.sServerAuthenticate.completeProfile(this, parameters, new CompleteProfileReceiver(this, password));
    }


    /**
     * Holds the activity and the unhashed password so that the login step after the server reply
     * can use them.
     */
    static class CompleteProfileReceiver extends ServiceHelper.IReceiverResult {

        final ActivityCompleteProfile profile;
        final String password;


        CompleteProfileReceiver(ActivityCompleteProfile profile, String password) {
            super();
            this.profile = profile;
            this.password = password;
        }


        @Override
        public void beforeDo() {
            // Both showing and hiding the loader use the application context.
            Tools.showLoading(profile.getApplicationContext());
        }

        @Override
        public void onReceiveResult(StringBuffer result) {
            Tools.hideLoading(profile.getApplicationContext());
        }

        @Override
        public void onReceiveJsResult(JSONObject jResult) {
            profile.runOnUiThread(() -> {
                try {
                    LoginHelper.getInstance(profile).responseLogin(
                            jResult, password, null);
                    // Stored in the activity's pendingTask and posted on its handler, so
                    // navigation runs one second after login handling: MainActivity opens on the
                    // library item and this screen closes.
                    profile.pendingTask = () -> {
                        MainActivity.navigate(profile, R.id.library);
                        profile.overridePendingTransition(R.anim.slide_out_to_left,
                                R.anim.nude);
                        profile.finish();
                    };
                    profile.handler.postDelayed(profile.pendingTask, 1000);
                } catch (Exception e) {
                    // A failure in responseLogin is only logged; no toast appears and the screen
                    // stays open.
                    e.printStackTrace();
                }
            });
        }

        @Override
        public void onError(JSONObject jResult, final String errorMessage) {
            // The service's error text is shown as given, posted to the UI thread.
            profile.runOnUiThread(() -> Tools.showToast(profile,
                    errorMessage, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR));
        }
    }
}
