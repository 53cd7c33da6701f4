/*
 * Puts the intro and library fragments into their two containers in one transaction and gives both
 * the same two callbacks. Sign-up or sign-in therefore behaves the same whichever fragment
 * triggers it.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.fragments.FragmentDornaIntro;
import lorlador.mobile.dani.fragments.FragmentLibrary;
import lorlador.mobile.dani.utils.Tools;

/**
 * The carrier build's start: its intro and the library in guest preview mode; sign up goes
 * through the carrier subscription, sign in to the sign-in form.
 */
public class ActivityIntroDorna extends BaseActivity {

    public ActivityIntroDorna() {
        super("ActivityIntroDorna");
    }

    public static void navigate(Activity activity) {
        Intent intent = new Intent(activity, ActivityIntroDorna.class);
        // Clearing the task leaves this as the only screen in the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro_dorna);
        // Moves to the library and closes this screen only when checkDornaSubscription calls back.
        FragmentLibrary.onSignUpListener signUp = () -> Tools.checkDornaSubscription(this, () -> {
            MainActivity.navigate(this, R.id.library);
            finish();
        });
        // Opens the sign-in form on top without finishing, so back from that form returns here.
        FragmentLibrary.onSignInListener signIn = () -> {
            Intent intent = new Intent(this, ActivitySignInSignUp.class);
            intent.putExtra(ActivitySignInSignUp.EXTRA_SIGN_IN, true);
            startActivity(intent);
        };
        FragmentDornaIntro intro = new FragmentDornaIntro();
        intro.setOnSignUpListener(signUp);
        intro.setOnSignInListener(signIn);
        FragmentLibrary library = new FragmentLibrary();
        library.setPreviewMode(true);
        library.setOnSignUpListener(signUp);
        library.setOnSignInListener(signIn);
        getSupportFragmentManager().beginTransaction().replace(R.id.intro_container, intro)
                .replace(R.id.fragment_container, library).commit();
    }
}
