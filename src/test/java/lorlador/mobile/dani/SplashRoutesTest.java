package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlador.mobile.dani.enums.EnumStoreName;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.networking.Config;
import lorlador.mobile.eaf.db.setting.SystemSettingController;

/**
 * Routes of the launcher beyond a fresh install (AppStartTest) and an unfinished sign-up
 * (AccountsTest): the carrier build, a pending user switch, and the main screen on its library tab.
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
        // storeName is static; reset so the carrier build does not carry into later tests.
        Config.storeName = "DANI";
        TestEnv.stop();
    }

    private static Activity launch() throws Exception {
        return TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
    }

    /** Registers MOBILE on the backend and signs in through the app's LoginHelper. */
    private static void signIn(Activity activity, boolean completeProfile) throws Exception {
        TestEnv.registerOnServer(MOBILE, "1234", completeProfile);
        // An array, since the listener cannot assign a local variable.
        final boolean[] done = new boolean[1];
        LoginHelper.getInstance(activity).login(MOBILE, "1234", new LoginHelper.IReceiverLoginResult() {
            public void isLoginSuccessful(boolean isSuccessful) {
                done[0] = isSuccessful;
            }

            public void onErrorMessage(String error) {
            }
        });
        // Waits for both the callback and the stored login.
        assertTrue(TestEnv.await(() -> done[0] && Authentication.getInstance(activity).isLogin()));
    }

    @Test
    public void carrierBuildGoesToItsIntroWhereSignUpRegistersTheSimNumber() throws Exception {
        // Switches the launcher to the carrier build.
        Config.storeName = EnumStoreName.DORNA.getValue();
        // The SIM's own number, as the phone reports it.
        org.robolectric.Shadows.shadowOf((android.telephony.TelephonyManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.TELEPHONY_SERVICE)).setLine1Number("09127654321");
        Activity intro = launch();
        assertEquals(ActivityIntroDorna.class, intro.getClass());
        // A silent phone: the click sound's MediaPlayer finds no media under Robolectric.
        ((android.media.AudioManager) intro.getSystemService(android.content.Context.AUDIO_SERVICE)).setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
        intro.findViewById(R.id.intro_container).findViewById(R.id.sign_up).performClick();
        // Signed in without typing, and on to the library.
        assertTrue(TestEnv.await(() -> {
            // Each check runs 200 ms of clock so sign-up and the next start can happen.
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return org.robolectric.Shadows.shadowOf(intro).peekNextStartedActivity() != null;
        }));
        assertEquals(MainActivity.class.getName(), org.robolectric.Shadows.shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        // The account's user name is the SIM number.
        assertEquals("09127654321", Authentication.getInstance(intro).getCurrentUserInfo().getUserName());
        // Once signed in, the carrier build follows the usual routes: the SIM user's profile is still to fill in.
        assertEquals(ActivityCompleteProfile.class, launch().getClass());
        // Each start asks the carrier and keeps its state; a paid plan that lapses signs out to the intro.
        lorlador.mobile.dani.utils.MySharedPreferences prefs = new lorlador.mobile.dani.utils.MySharedPreferences(intro);
        // Cleared so that 607 sees a state written by the next start.
        prefs.saveToPreferences("dorna_subscription_state", "");
        ir.dorsa.totalpayment.payment.Payment.setPaidForTest(true);
        try {
            launch();
            assertTrue(TestEnv.await(() -> !prefs.getFromPreferences("dorna_subscription_state").isEmpty()));
        } finally {
            ir.dorsa.totalpayment.payment.Payment.setPaidForTest(false);
        }
        assertEquals(ActivityIntroDorna.class, launch().getClass());
        assertTrue(!Authentication.getInstance(intro).isLogin());
        // A number that has an account is not taken with the package name in place of its password.
        TestEnv.registerOnServer(MOBILE, "1234", false);
        assertEquals("need_verify", TestEnv.call("", "OAuth2", "register", "{\"username\":\"" + MOBILE + "\",\"password\":\"" + intro.getPackageName() + "\"}").optString("error"));
    }

    @Test
    public void signedInGoesToLibraryTabOrPendingSwitch() throws Exception {
        // A complete profile, so the launcher goes to MainActivity.
        signIn(launch(), true);
        MainActivity main = (MainActivity) launch();
        // Tab 0 is the library.
        assertEquals(0, ((android.support.design.widget.TabLayout) main.findViewById(R.id.tabs)).getSelectedTabPosition());

        // A pending switch sends the next start to ActivitySwitchUser.
        SystemSettingController.getInstance(main).addUpdate("SWITCH_USER", "1");
        assertEquals(ActivitySwitchUser.class, launch().getClass());
    }
}
