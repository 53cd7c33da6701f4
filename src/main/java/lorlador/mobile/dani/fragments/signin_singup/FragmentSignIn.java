/*
 * Signs a user in with a username and password and, on success, moves to the main screen after a
 * short delay. onCreateView inflates the themed layout, looks up the input views and wires the
 * back, forgot-password and submit clicks. onActivityCreated then reports readiness to an optional
 * listener. The submit click hands the credentials to LoginHelper, whose callback either schedules
 * the navigation through handler or shows the error text as a toast.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import lorlador.mobile.dani.ActivityForgetPassword;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSigninBinding;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.interfaces.onReadyListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.dani.utils.views.EditTextCustom;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public class FragmentSignIn extends BaseFragment {
    /**
     * Lets the host react to the back button. The button calls it only when a listener has been
     * set.
     */
    public interface onBackBtnPressedListener {
        public void onPressed();
    }

    private View rootView;
    private EditTextCustom etUsername;
    private EditTextCustom etPassword;
    private View btnSubmit;
    private TextViewCustom tvForgotPassword;
    /**
     * Stays null until setOnBackBtnPressedListener is called, and while it is null tapping back
     * does nothing.
     */
    private onBackBtnPressedListener mOnBackBtnPressedListener;
    /**
     * Optional. When it is null, onActivityCreated skips the readiness call.
     */
    private onReadyListener mOnReadyListener;

    private void findViews() {
        //region set container background
        Tools.setContainerBackground(getActivity(), rootView.findViewById(R.id.container), Global.getAppTheme().colorPrimary);
        //endregion

        this.etUsername = rootView.findViewById(R.id.frSignin_etUserName);
        this.etPassword = rootView.findViewById(R.id.frSignin_etPassword);
        this.tvForgotPassword = rootView.findViewById(R.id.frSignin_tvForgotPassword);
        this.btnSubmit = rootView.findViewById(R.id.btn_submit);
    }

    private void setViewListeners() {
        //region back button
        ((ImageView) rootView.findViewById(R.id.back_btn)).setColorFilter(Global.getAppTheme().colorPrimaryDark);
        // The back button is tinted with the theme's dark primary colour here, but its visibility
        // is changed only in setOnBackBtnPressedListener.
        rootView.findViewById(R.id.back_btn).setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackBtnPressedListener != null)
                    mOnBackBtnPressedListener.onPressed();
            }
        }));
        //endregion

        this.tvForgotPassword.setOnClickListener(new MyOnClickListener(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityForgetPassword.navigate(getActivity());
            }
        }));
        this.btnSubmit.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the password passes through Tools.toEnglishDigit; the username is sent
                // exactly as typed.
                String password = Tools.toEnglishDigit(etPassword.getText().toString());
                LoginHelper.getInstance(getActivity()).login(etUsername.getText().toString(), password, new LoginHelper.IReceiverLoginResult() {
                    @Override
                    public void isLoginSuccessful(boolean isSucceeded) {
                        // When isSucceeded is false this callback does nothing.
                        if (isSucceeded) {
                            // The runnable is stored in pendingTask and posted 500 ms later. It
                            // marks preview_mode as done in preferences, opens MainActivity on the
                            // library item, then finishes this activity with a fade-in transition.
                            pendingTask = new Runnable() {
                                @Override
                                public void run() {
                                    MySharedPreferences sharedPreferences = new MySharedPreferences(getActivity());
                                    sharedPreferences.saveToPreferences("preview_mode", "done");
                                    MainActivity.navigate(getActivity(), R.id.library);
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.nude);
                                }
                            };
                            handler.postDelayed(pendingTask, 500);
                        }
                    }

                    @Override
                    public void onErrorMessage(String message) {
                        Tools.showToast(getActivity(), message, Toast.LENGTH_LONG, EnumToastType.TOAST_TYPE_ERROR);
                    }
                });

            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSigninBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signin, container, false);
        // The theme is set on the binding before findViews reads colours and views from the root.
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();

        // findViews must run before setViewListeners, because the listeners are attached to the
        // views it stores.
        findViews();
        setViewListeners();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A listener set after this point is never called, because readiness is reported only
        // once, here.
        if (mOnReadyListener != null)
            mOnReadyListener.onReady();
    }

    /**
     * Reads rootView, so calling it before onCreateView throws a NullPointerException. Setting a
     * listener is also what makes the back button visible.
     */
    public void setOnBackBtnPressedListener(onBackBtnPressedListener onBackBtnPressedListener) {
        this.mOnBackBtnPressedListener = onBackBtnPressedListener;
        rootView.findViewById(R.id.back_btn).setVisibility(View.VISIBLE);
    }

    public void setOnReadyListener(onReadyListener onReadyListener) {
        this.mOnReadyListener = onReadyListener;
    }
}
