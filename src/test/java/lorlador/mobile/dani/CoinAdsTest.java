/*
 * Robolectric tests of the rewarded-video flow in the app's coins tab. Each test starts the
 * backend through TestEnv, clears the AdManager and Dallero singletons, runs an AdServer on a free
 * port and signs a new account in through the real splash and sign-in screens, ending on the coins
 * tab. startVideo clicks watch_clips, builds the ADView activity from the started intent and
 * starts its VideoPlayerView; the adView field keeps that activity so its close button can be
 * clicked later. ShadowMediaPlayer gets an entry for the ad video url, so the video plays with no
 * real file.
 */
package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.ADView.Dallero;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.player.PlayerControllerView;
import com.dallero.sdk.player.VideoControlsView;
import com.dallero.sdk.player.VideoPlayerView;
import com.dallero.sdk.storage.SdkConfig;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.ads.AdServer;

/**
 * The rewarded video in my coins (gamification tab, coins tab) against the ad stand-in;
 * a full view adds its coins to the purse, which the profile's balance then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinAdsTest {
    /**
     * This number is both the account registered on the backend and the username typed into the
     * sign-in form.
     */
    private static final String MOBILE = "09121234567";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer ads;
    private Activity main;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // The singletons are cleared so the SDK is built again against this test's ad server
        // rather than an earlier one.
        for (Class<?> c : new Class<?>[]{AdManager.class, Dallero.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // an empty data folder: the ad's images are not found, the video plays through the shadow
        System.setProperty("adserver.data", tmp.newFolder().getPath());
        ads = AdServer.start(0);
        SdkConfig.setSdkBaseUrl(RuntimeEnvironment.getApplication(), ads.getBaseUrl());
        // The entry is keyed by the exact url the ad serves. It has a duration of 1000 ms and a
        // preparation delay of 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ads.getBaseUrl() + "ads/files/ad-video.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // a silent phone: the click sounds' MediaPlayer.create finds no media under Robolectric
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Sign-in runs last, after the SDK url and the media entry are in place, because the app
        // reaches the ad code from that screen.
        main = signIn();
    }

    @After
    public void tearDown() {
        ads.stop();
        System.clearProperty("adserver.data");
        TestEnv.stop();
    }

    @Test
    public void videoWatchedToTheEndAddsItsCoins() throws Exception {
        VideoPlayerView player = startVideo();
        // Calling onCompletion directly stands for playback reaching the end, without advancing
        // the player's clock.
        player.onCompletion(player.getMediaPlayer());
        // Closing after a full view is what leads the app to open ActivityBadgeDetail.
        adView.findViewById(R.id.dallero_close).performClick();
        assertTrue(TestEnv.await(() -> startedName(main).equals(ActivityBadgeDetail.class.getName())));
        Activity badge = TestEnv.followStarted(main);
        assertEquals(main.getString(R.string._achieve_coins, "20"), ((TextView) badge.findViewById(R.id.description)).getText().toString());
        assertEquals(1, ads.getViews(101));
        // The purse holds exactly the 20 coins of the one full view.
        assertEquals(20, TestEnv.server.grantCoins(MOBILE, 0));

        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(4).select();
        // The profile opens on its inbox while the welcome message is unseen; its last tab has the details.
        assertTrue(TestEnv.await(() -> ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView() != null));
        // The profile fragment has its own tabs, separate from the main screen's tabs.
        TabLayout profileTabs = ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fragment_container).getView().findViewById(R.id.tabs);
        profileTabs.getTabAt(profileTabs.getTabCount() - 1).select();
        assertTrue(TestEnv.await(() -> {
            TextView coins = main.findViewById(R.id.your_coins);
            // The balance text is the your_coins_ string formatted with 20.
            return coins != null && coins.getText().toString().equals(main.getString(R.string.your_coins_, 20));
        }));
    }

    @Test
    public void videoClosedEarlyAddsNoneAndTheNextPlaysAndPays() throws Exception {
        VideoPlayerView player = startVideo();
        // The player's controls are the first child of its PlayerControllerView, and getmClose is
        // their close button.
        VideoControlsView controls = (VideoControlsView) find(player, PlayerControllerView.class).getChildAt(0);
        controls.getmClose().performClick();
        // An early close shows the ad_closed toast, records one setstat request, starts no badge
        // screen and pays nothing.
        assertTrue(TestEnv.await(() -> main.getString(R.string.ad_closed).equals(TestEnv.toastText())));
        assertTrue(TestEnv.await(() -> ads.getRequestCount("api/v1/setstat") == 1));
        assertNull(shadowOf(main).peekNextStartedActivity());
        assertEquals(0, TestEnv.server.grantCoins(MOBILE, 0));
        // the next "watch" plays the kept ad, to its end, and pays
        VideoPlayerView again = startVideo();
        again.onCompletion(again.getMediaPlayer());
        adView.findViewById(R.id.dallero_close).performClick();
        assertTrue(TestEnv.await(() -> startedName(main).equals(ActivityBadgeDetail.class.getName())));
        assertEquals(20, TestEnv.server.grantCoins(MOBILE, 0));
    }

    @Test
    public void stoppedAdServerShowsTheConnectionError() throws Exception {
        // The server is stopped before the click, so the ad request fails and the app shows
        // connection_error.
        ads.stop();
        click(main.findViewById(R.id.watch_clips));
        assertTrue(TestEnv.await(() -> main.getString(R.string.connection_error).equals(TestEnv.toastText())));
        assertNull(shadowOf(main).peekNextStartedActivity());
    }

    /**
     * This field is set by startVideo, so a test must call startVideo before using it.
     */
    private ADView adView;

    /** My coins' "watch clips" up to the ad activity with its video playing. */
    private VideoPlayerView startVideo() throws Exception {
        click(main.findViewById(R.id.watch_clips));
        assertTrue(TestEnv.await(() -> startedName(main).equals(ADView.class.getName())));
        // getNextStartedActivity consumes the intent, so a later peek sees only activities started
        // after this one.
        Intent intent = shadowOf(main).getNextStartedActivity();
        adView = Robolectric.buildActivity(ADView.class, intent).setup().get();
        VideoPlayerView player = find(adView.findViewById(android.R.id.content), VideoPlayerView.class);
        // surfaceCreated(null) lets the player start as if its surface had appeared. The idle then
        // runs the playback callbacks it posted.
        player.surfaceCreated(null);
        shadowOf(Looper.getMainLooper()).idle();
        return player;
    }

    /** A new parent account on the backend (its own sign-up calls), then the app's sign-in screen. */
    private Activity signIn() throws Exception {
        TestEnv.registerOnServer(MOBILE, "1234", false);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity signIn = TestEnv.followStarted(splash);
        click(signIn.findViewById(R.id.sign_in));
        assertTrue(TestEnv.await(() -> signIn.findViewById(R.id.frSignin_etUserName) != null));
        ((EditText) signIn.findViewById(R.id.frSignin_etUserName)).setText(MOBILE);
        ((EditText) signIn.findViewById(R.id.frSignin_etPassword)).setText("1234");
        click(signIn.findViewById(R.id.btn_submit));
        // Each poll advances the looper by 100 ms, so the app's delayed posts run while the test
        // waits for MainActivity.
        assertTrue(TestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return startedName(signIn).equals(MainActivity.class.getName());
        }));
        Activity main = TestEnv.followStarted(signIn);
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(3).select();
        assertTrue(TestEnv.await(() -> main.findViewById(R.id.coins_tab) != null && main.findViewById(R.id.coins_tab).getHeight() > 0));
        main.findViewById(R.id.coins_tab).performClick();
        assertTrue(TestEnv.await(() -> main.findViewById(R.id.watch_clips) != null && main.findViewById(R.id.watch_clips).getHeight() > 0));
        return main;
    }

    /** A click through the app's MyOnClickListener, which acts when its animation ends. */
    private static void click(View view) {
        // The looper is advanced one second so the listener's action, which runs when its
        // animation ends, takes place before the method returns.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static String startedName(Activity activity) {
        // peek does not consume the intent. "" stands in for no started activity, so the equals
        // checks in await never meet a null.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        return next == null ? "" : next.getComponent().getClassName();
    }

    /**
     * The search is depth-first: it checks the view itself, then its children in order, returns
     * the first match and gives null when nothing matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }
}
