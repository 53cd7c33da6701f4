/*
 * Sends named analytics events through the Crashlytics Answers API for the intro, sign-in,
 * sign-out, password reset, search and each sign-up step. Callers get the shared instance from
 * getInstance and call one log method per event. Every method wraps its Answers call in try/catch
 * and only prints the stack trace, so an analytics failure never reaches the caller.
 */
package lorlador.mobile.dani.helper;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.crashlytics.android.answers.LoginEvent;
import com.crashlytics.android.answers.SearchEvent;
import com.crashlytics.android.answers.SignUpEvent;

import lorlador.mobile.dani.entities.UserInfo;

public class FabricAnswerHelper {
    /**
     * Created lazily by getInstance on the first call and reused after that; the class holds no
     * other state.
     */
    public static FabricAnswerHelper fabricAnswerHelper = null;

    public static FabricAnswerHelper getInstance() {
        if (fabricAnswerHelper == null) fabricAnswerHelper = new FabricAnswerHelper();
        return fabricAnswerHelper;
    }

    public void logForgetPassword() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("ForgetPassword"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSearch(String searchPhrase) {
        try {
            Answers.getInstance().logSearch(new SearchEvent().putQuery(searchPhrase));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSignIn(UserInfo u) {
        try {
            // Each sign-in sends two events: the built-in login event with method "Digits" and
            // success true, and a custom "SignIn-New" event. Both carry the mobile number, or an
            // empty string when u is null. LoginHelper.saveUserInfo calls this after it stores the
            // user.
            Answers.getInstance().logLogin(new LoginEvent().putMethod("Digits").putSuccess(true).putCustomAttribute("mobile", u!=null? u.getMobileNum() :""));
            Answers.getInstance().logCustom(new CustomEvent("SignIn-New").putCustomAttribute("mobile", u!=null? u.getMobileNum() :""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSignInFromIntro() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignInFromIntro"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSignOut() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("Logout"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSignUp(UserInfo u) {
        try {
            // Mirrors logSignIn with the built-in sign-up event and a custom "SignUp-New" event,
            // using the same empty-string fallback for a null user.
            Answers.getInstance().logSignUp(new SignUpEvent().putMethod("Digits").putSuccess(true).putCustomAttribute("mobile", u!=null? u.getMobileNum() :""));
            Answers.getInstance().logCustom(new CustomEvent("SignUp-New").putCustomAttribute("mobile", u!=null? u.getMobileNum() :""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logActivityIntro() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("ActivityIntro"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSignUpStep1() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignUpStep1(mobile)"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logSignUpStep2() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignUpStep2(verifyCode)"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void logSignUpStep3() {
        try {
            Answers.getInstance().logCustom(new CustomEvent("SignUpStep3(completeInfo)"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
