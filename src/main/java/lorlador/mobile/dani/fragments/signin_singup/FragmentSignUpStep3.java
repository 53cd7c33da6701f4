/*
 * Collects first name, last name, password and a parent role for the last sign-up step, sends them
 * as a profile-completion request, and on a JSON reply hands that reply to LoginHelper to log the
 * user in. onActivityCreated logs the step, then runs findViews before setViewListeners, because
 * the listeners read the view fields that findViews sets from the root kept by onCreateView. The
 * submit click validates the input and calls editProfileInfo, whose callbacks switch to the UI
 * thread for the loading indicator, error toasts and the completion listener. The gender field is
 * written by the checkbox listeners and read by the submit handler.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.authentication.AccountGeneral;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.LocationInfo;
import lorlador.mobile.dani.databinding.FragmentSignupStep3Binding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnCompleteListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;

import java.util.List;

import org.json.JSONObject;

public class FragmentSignUpStep3 extends BaseFragment {

    private View btnSubmit;
    private EditText firstName, lastName, password;
    private String mobile;
    /**
     * Starts at -1, but setViewListeners checks the father box, whose listener sets it to 1, so a
     * submit always sends 1 or 2.
     */
    private int gender=-1;
    private AppCompatCheckBox chMother,chFather;
    private View rootView;
    private Authentication authClass;
    private MySharedPreferences sp;
    private List<LocationInfo> listState;
    /**
     * Optional callback run after a successful login response; it may stay null, which the call
     * site checks.
     */
    OnCompleteListener mOnCompleteListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignupStep3Binding b = DataBindingUtil.inflate(inflater, R.layout.fragment_signup_step_3, container, false);
        b.setAppTheme(Global.getAppTheme());
        rootView = b.getRoot();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sp = new MySharedPreferences(getActivity());
        FabricAnswerHelper.getInstance().logSignUpStep3();
        findViews();
        setViewListeners();
    }

    /**
     * Builds the request body from the validated fields, runs the password through Utils.toMD5 and
     * takes user_id from the current Authentication user, then sends it through completeProfile.
     * On a JSON result, the password passed in here (not its hash) goes to responseLogin, and the
     * completion listener fires only if responseLogin returns without throwing.
     */
    private void editProfileInfo(final String fName, final String lName, final String password, final int gender) {
        JSONObject jsData = new JSONObject();
        try {
            jsData.put("assign_subscription", true);
            jsData.put("first_name", fName);
            jsData.put("last_name", lName);
            jsData.put("password", Utils.toMD5(password));
            jsData.put("gender", gender);
            jsData.put("user_id", Authentication.getInstance(getActivity()).getCurrentUserId());
            jsData.put("parent_id", 0);
            jsData.put("client_id", "client_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountGeneral.sServerAuthenticate.completeProfile(getActivity(), jsData, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                getActivity().runOnUiThread(() -> {
                    Tools.showLoading(getActivity());
                });
            }

            @Override
            public void onReceiveResult(StringBuffer res) {
                Tools.hideLoading(getActivity());

            }

            @Override
            public void onError(JSONObject jsError, String error) {
                // The fragment may be detached by the time the error arrives, and then there is no
                // activity to show a toast on.
                if (getActivity() == null)
                    return;
                getActivity().runOnUiThread(() -> {
                    Tools.showToast(getActivity(), error, Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR);
                });
            }

            @Override
            public void onReceiveJsResult(JSONObject jsDataResult) {
                getActivity().runOnUiThread(() -> {
                    try {
                        // Passing null as the listener means responseLogin sends no success
                        // callback here; mOnCompleteListener plays that role instead.
                        LoginHelper.getInstance(getActivity()).responseLogin(jsDataResult, password, null);
                        if (mOnCompleteListener!=null) mOnCompleteListener.onComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                });
            }
        });
    }

    private void findViews() {
        Tools.setContainerBackground(getActivity(), rootView.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        btnSubmit = rootView.findViewById(R.id.btn_submit);
        firstName = rootView.findViewById(R.id.f_name);
        lastName = rootView.findViewById(R.id.l_name);
        password = rootView.findViewById(R.id.password);
        chMother =  rootView.findViewById(R.id.checkbox_mother);
        chFather =  rootView.findViewById(R.id.checkbox_father);
    }

    private void setViewListeners(){
        // Checks run in the order first name, last name, password, so only the first empty field
        // gets a toast and focus. A value made only of spaces counts as filled, because the check
        // only compares with the empty string. Password digits go through Tools.toEnglishDigit
        // before both the check and the request.
        btnSubmit.setOnClickListener(view -> {
            String f_name = firstName.getText().toString();
            String l_name = lastName.getText().toString();
            String pass = Tools.toEnglishDigit(password.getText().toString());
            if (f_name.equals("")) {
                Tools.makeToast(getActivity(), getString(R.string.enter_first_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                firstName.requestFocus();
            } else if (l_name.equals("")) {
                Tools.makeToast(getActivity(), getString(R.string.enter_last_name), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                lastName.requestFocus();
            } else if (!pass.equals("")) {
                editProfileInfo(f_name, l_name, pass, gender);
            } else {
                Tools.makeToast(getActivity(), getString(R.string.enter_password), Toast.LENGTH_SHORT, EnumToastType.TOAST_TYPE_ERROR.getValue());
                password.requestFocus();
            }
        });
        // The two boxes act as a radio pair: checking one clears the other and disables the
        // checked box so a tap cannot uncheck it, which leaves exactly one set. An uncheck event
        // does nothing. Mother maps to 2 and father to 1.
        chMother.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                chFather.setChecked(false);
                chFather.setEnabled(true);
                chMother.setEnabled(false);
                gender=2;
            }
        });
        chFather.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked){
                chMother.setChecked(false);
                chMother.setEnabled(true);
                chFather.setEnabled(false);
                gender=1;
            }
        });
        // Checking father here fires its listener, so gender is 1 and the father box is disabled
        // before the user touches anything.
        chFather.setChecked(true);

        firstName.requestFocus();
    }

    public void setOnCompleteListener(OnCompleteListener listener){
        mOnCompleteListener=listener;
    }
}
