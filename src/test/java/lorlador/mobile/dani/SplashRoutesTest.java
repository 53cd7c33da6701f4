package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

/**
 * Each route of the launcher: not signed in, the carrier build, an incomplete profile, a
 * pending user switch, and the main screen on its library tab.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashRoutesTest {
    private static final String MOBILE = "09120000001";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        Config.storeName = "bazaar";
        TestEnv.stop();
    }

    private static Activity launch() throws Exception {
        return TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
    }

    /** A "do" call to the backend, as the server's other clients would send it. */
    private static JSONObject call(String token, String className, String method, JSONObject params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dani.server") + "android/do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("authToken=" + token + "&className=" + className + "&methodName=" + method + "&params=" + params).getBytes("UTF-8"));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /** Registers MOBILE on the backend and signs in through the app's LoginHelper. */
    private static void signIn(Activity activity, boolean completeProfile) throws Exception {
        call("", "Social.Customers", "getRegisterCode", new JSONObject().put("mobile", MOBILE));
        JSONObject user = call("", "OAuth2", "register", new JSONObject().put("username", MOBILE)
                .put("password", "1234").put("verify_code", TestEnv.server.lastSmsCode(MOBILE)));
        if (completeProfile)
            call(user.getString("access_token"), "OAuth2", "edit", new JSONObject().put("assign_subscription", true).put("first_name", "سارا"));
        final boolean[] done = new boolean[1];
        LoginHelper.getInstance(activity).login(MOBILE, "1234", new LoginHelper.IReceiverLoginResult() {
            public void isLoginSuccessful(boolean isSuccessful) {
                done[0] = isSuccessful;
            }

            public void onErrorMessage(String error) {
            }
        });
        assertTrue(TestEnv.await(() -> done[0] && Authentication.getInstance(activity).isLogin()));
    }

    @Test
    public void notSignedInGoesToSignInSignUp() throws Exception {
        assertEquals(ActivitySignInSignUp.class, launch().getClass());
    }

    @Test
    public void carrierBuildGoesToItsIntro() throws Exception {
        Config.storeName = "dorna";
        assertEquals(ActivityIntroDorna.class, launch().getClass());
    }

    @Test
    public void incompleteProfileGoesToCompleteProfile() throws Exception {
        signIn(launch(), false);
        assertEquals(ActivityCompleteProfile.class, launch().getClass());
    }

    @Test
    public void signedInGoesToLibraryTabOrPendingSwitch() throws Exception {
        signIn(launch(), true);
        MainActivity main = (MainActivity) launch();
        assertEquals(0, ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());

        SystemSettingController.getInstance(main).addUpdate("SWITCH_USER", "1");
        assertEquals(ActivitySwitchUser.class, launch().getClass());
    }
}
