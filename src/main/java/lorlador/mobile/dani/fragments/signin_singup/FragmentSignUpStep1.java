/*
 * Collects the mobile number for sign-up, checks its format locally and asks the server for a
 * registration code. onCreateView only inflates the themed layout; view lookup, listener wiring
 * and the step-1 event happen in onActivityCreated. The submit click runs getRegisterCode, whose
 * ServiceHelper callbacks show and hide loading and store the returned SMS numbers in preferences.
 * They then call the completion listener, which FragmentSignUp uses to go to the next page.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSignupStep1Binding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.FabricAnswerHelper;
import lorlador.mobile.dani.helper.ServiceHelper;
import lorlador.mobile.dani.interfaces.OnCompleteListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.EditTextCustom;

import org.json.JSONObject;

public class FragmentSignUpStep1 extends BaseFragment {
    private View rootView;
    private EditTextCustom etMobile;
    private View btnSubmit;
    private OnCompleteListener mOnCompleteListener;

    private void findViews() {
        //region set container background
        Tools.setContainerBackground(getActivity(), rootView.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        //endregion

        this.etMobile = rootView.findViewById(R.id.frSignup_etMobile);
        this.btnSubmit = rootView.findViewById(R.id.btn_submit);
    }

    private void setViewListeners() {

        this.btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> getRegisterCode(etMobile.getText().toString())));
    }

    private void getRegisterCode(final String mobileNo) {
        //region validation mobile no.
        String username = mobileNo;
        // A 10-character entry gets a leading 0, so 9123456789 becomes 09123456789; an entry of
        // any other length is checked as typed.
        if (mobileNo.length() == 10)
            username = "0" + mobileNo;

        // The number passes only if it has exactly 11 characters and starts with 09. For example,
        // 0912345678 has 10 characters, becomes 00912345678 and fails the 09 check.
        if (username.length() != 11 || !username.startsWith("09")) {
            Tools.showToast(getActivity(), getActivity().getResources().getString(R.string.validation_username), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
            return;
        }
        //endregion

        ServiceHelper.getInstance(getActivity()).getRegisterCode(username, new ServiceHelper.IReceiverResult() {
            @Override
            public void beforeDo() {
                Tools.showLoading(getActivity());
            }

            @Override
            public void onReceiveResult(StringBuffer result) {
                // Loading is hidden here and in onError.
                Tools.hideLoading(getActivity());
            }

            @Override
            public void onReceiveJsResult(JSONObject jsObj) {
                try {
                    // An empty code, or the text null, ends the step without advancing. A missing
                    // Result object leaves objData null, the next call throws, and the catch shows
                    // the no-connection toast.
                    JSONObject objData = jsObj.optJSONObject("Result");
                    String code = objData.optString("code");
                    if (code == null || code.equals("null") || code.isEmpty())
                        return;

                    MySharedPreferences sharedPreferences = new MySharedPreferences(getActivity());
                    // The SMS numbers are saved under sms_number before onComplete runs, so they
                    // are already in preferences when the pager advances.
                    sharedPreferences.saveToPreferences("sms_number", objData.optString("sms_numbers"));

                    if (mOnCompleteListener != null)
                        mOnCompleteListener.onComplete();
                } catch (Exception ex) {
                    Tools.showToast(getActivity(), getActivity().getResources().getString(R.string.NO_INTERNET_CONNECTION), Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    ex.printStackTrace();
                }
            }

            @Override
            public void onError(JSONObject jsObj, String errorCode) {
                Tools.hideLoading(getActivity());
                Tools.showToast(getActivity(), errorCode, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignupStep1Binding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signup_step_1, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        //report sign-up step 1 to analytics
        FabricAnswerHelper.getInstance().logSignUpStep1();

        // The views are looked up here, after onCreateView has set rootView.
        findViews();
        setViewListeners();
    }

    /**
     * With no listener set, a successful request still stores the SMS numbers but never advances.
     */
    public void setOnCompleteListener(OnCompleteListener mOnCompleteListener) {
        this.mOnCompleteListener = mOnCompleteListener;
    }
}
