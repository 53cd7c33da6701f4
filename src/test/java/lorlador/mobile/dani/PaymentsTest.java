package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlador.mobile.dani.fragments.gamification.FragmentGamification;
import lorlador.mobile.dani.fragments.gamification.FragmentMyCoins;

/**
 * Coins, subscriptions, codes, book purchase and the carrier billing stand-in, as a new parent
 * meets them after the real sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    static final String MOBILE = "09121234567";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // Android starts the manifest's providers; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // A silent phone: the click sounds (MediaPlayer) are skipped.
        ((android.media.AudioManager) org.robolectric.RuntimeEnvironment.getApplication().getSystemService(android.content.Context.AUDIO_SERVICE))
                .setRingerMode(android.media.AudioManager.RINGER_MODE_SILENT);
    }

    /** A tap; MyOnClickListener runs the action when its zoom animation ends. */
    static void tap(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** TestEnv.await that also lets the main looper's clock run, for the app's delayed posts. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return TestEnv.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Backend call as the app's RunDo makes it (for the sign-up on the server's side only). */
    static String call(String cls, String method, String params) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dani.server") + "android/do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("authToken=&className=" + cls + "&methodName=" + method + "&params=" + URLEncoder.encode(params, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /**
     * Signs a new parent up on the server, then signs in through FragmentSignIn; returns
     * MainActivity opened on the given tab (the library tab is another area's).
     */
    static MainActivity signIn(int menuId) throws Exception {
        call("Social.Customers", "getRegisterCode", "{\"mobile\":\"" + MOBILE + "\"}");
        call("OAuth2", "register", "{\"username\":\"" + MOBILE + "\",\"password\":\"1234\",\"verify_code\":\"" + TestEnv.server.lastSmsCode(MOBILE) + "\"}");
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivitySignInSignUp sign = (ActivitySignInSignUp) TestEnv.followStarted(splash);
        sign.showSignInFragment();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) sign.findViewById(R.id.frSignin_etUserName)).setText(MOBILE);
        ((EditText) sign.findViewById(R.id.frSignin_etPassword)).setText("1234");
        tap(sign.findViewById(R.id.btn_submit));
        assertTrue(await(() -> shadowOf(sign).peekNextStartedActivity() != null));
        Intent main = shadowOf(sign).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        main.putExtra(MainActivity.DEFAULT_MENUID, menuId);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void coinPacksOpenTheirLinkAndInviteShares() throws Exception {
        MainActivity main = signIn(R.id.gamification);
        assertTrue(await(() -> main.findViewById(R.id.coins_tab) != null));
        main.findViewById(R.id.coins_tab).performClick();
        android.support.v7.widget.RecyclerView list = null;
        assertTrue(await(() -> {
            View r = main.findViewById(R.id.recycler_view);
            return r instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) r).getAdapter() != null
                    && ((android.support.v7.widget.RecyclerView) r).getAdapter().getItemCount() == 3;
        }));
        list = main.findViewById(R.id.recycler_view);
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        assertTrue(browse.getDataString().endsWith("pay/coins/1"));

        tap(main.findViewById(R.id.invite_friends));
        Activity invite = TestEnv.followStarted(main);
        assertTrue(await(() -> shadowOf(invite).peekNextStartedActivity() != null));
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DANI"));
    }
}
