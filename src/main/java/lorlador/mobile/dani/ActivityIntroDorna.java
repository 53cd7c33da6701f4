package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.databinding.ActivitySigninSignupBinding;
import lorlador.mobile.dani.fragments.FragmentLibrary;
import lorlador.mobile.dani.utils.Tools;

/**
 * The carrier build's start: the library in guest preview mode, whose sign up goes through the
 * carrier subscription and sign in to the sign-in form.
 */
public class ActivityIntroDorna extends BaseActivity {

    public ActivityIntroDorna() {
        super("ActivityIntroDorna");
    }

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityIntroDorna.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivitySigninSignupBinding binding = DataBindingUtil.inflate(getLayoutInflater(), R.layout.activity_signin_signup, null, false);
        binding.setAppTheme(Global.getAppTheme());
        setContentView(binding.getRoot());
        FragmentLibrary intro = new FragmentLibrary();
        intro.setPreviewMode(true);
        intro.setOnSignUpListener(() -> Tools.checkDornaSubscription(this, () -> {
            MainActivity.navigate(this, R.id.library);
            finish();
        }));
        intro.setOnSignInListener(() -> {
            Intent intent = new Intent(this, ActivitySignInSignUp.class);
            intent.putExtra(ActivitySignInSignUp.EXTRA_SIGN_IN, true);
            startActivity(intent);
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, intro).commit();
    }
}
