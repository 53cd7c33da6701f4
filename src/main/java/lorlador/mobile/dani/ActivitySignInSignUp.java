/*
 * Chooses the first form from the intent extra, but only on a fresh start. After recreation the
 * fragment manager restores whichever form was showing. The sign-in form gets a back listener that
 * swaps it for sign-up.
 */
package lorlador.mobile.dani;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivitySigninSignupBinding;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignIn;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUp;

/**
 * Hosts the sign-up steps, and the sign-in form that its "sign in" button or a signed-out user
 * reaches; back from the sign-in form returns to sign-up.
 */
public class ActivitySignInSignUp extends BaseActivity {
    /**
     * Set to true by ActivityIntroDorna; absent or false opens sign-up.
     */
    public static final String EXTRA_SIGN_IN = "sign_in";

    public ActivitySignInSignUp() {
        super("ActivitySignInSignUp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySigninSignupBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_signin_signup, null, false);
        binding.setAppTheme(Global.getAppTheme());
        setContentView(binding.getRoot());
        // Checking savedInstanceState stops a second fragment from replacing the one the system
        // restores.
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRA_SIGN_IN, false))
            showSignInFragment();
        else if (savedInstanceState == null)
            showSignUpFragment();
    }

    public void showSignUpFragment() {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, new FragmentSignUp()).commit();
    }

    public void showSignInFragment() {
        final FragmentSignIn signIn = new FragmentSignIn();
        // The back listener is attached from the ready callback, so it is not set before the
        // fragment reports ready.
        signIn.setOnReadyListener(() -> signIn.setOnBackBtnPressedListener(this::showSignUpFragment));
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
                .replace(R.id.fragment_container, signIn).commit();
    }
}
