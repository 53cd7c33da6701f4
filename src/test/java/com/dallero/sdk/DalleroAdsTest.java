package com.dallero.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADResultListener.ADResult;
import com.dallero.sdk.ADView.ADUtils.VerifyTokenListener;
import com.dallero.sdk.ADView.ADView;
import com.dallero.sdk.ADView.Dallero;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.player.PlayerControllerView;
import com.dallero.sdk.player.VideoControlsView;
import com.dallero.sdk.player.VideoPlayerView;
import com.dallero.sdk.storage.AdDatabaseHelper;
import com.dallero.sdk.storage.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import lorlador.mobile.dani.R;
import standin.ads.AdServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DalleroAdsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AdServer server;
    private Activity activity;
    private Dallero dallero;
    private final List<ADResult> results = new ArrayList<>();
    private final List<String> tokens = new ArrayList<>();
    private final List<String> rewards = new ArrayList<>();
    private final List<VerifyTokenListener.TokenResult> verified = new ArrayList<>();
    private final ADResultListener listener = new ADResultListener() {
        @Override
        public void onAdResult(ADResult result, String token) {
            results.add(result);
            tokens.add(token);
        }

        @Override
        public void onRewardReady(String value) {
            rewards.add(value);
        }
    };

    @Before
    public void setUp() throws Exception {
        // both SDK entry points are process-wide singletons
        resetStatic(AdManager.class);
        resetStatic(Dallero.class);
        // an empty data folder: no icons in the resource zip, since decoding a file-URI image in
        // Robolectric on JDK 17 needs --add-opens java.base/java.io, which the build does not pass
        System.setProperty("adserver.data", tmp.newFolder().getPath());
        server = AdServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkConfig.setSdkBaseUrl(activity, server.getBaseUrl());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.getBaseUrl() + "ads/files/ad-video.mp4"),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        dallero = Dallero.newInstance(activity);
        dallero.setToken("app-token");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("adserver.data");
    }

    @Test
    public void rewardedVideoWatchedToTheEndPaysTheReward() throws Exception {
        VideoPlayerView player = startVideoAd();
        player.onCompletion(player.getMediaPlayer());
        assertEquals(ADResult.adViewCompletely, results.get(0));
        String token = tokens.get(0);

        adView().findViewById(R.id.dallero_close).performClick();
        waitFor(() -> !rewards.isEmpty());
        assertEquals(Arrays.asList(ADResult.adViewCompletely, ADResult.adVideoClosedAfterFulView), results);
        assertEquals(Collections.singletonList("20"), rewards);
        assertEquals(1, server.getViews(101));

        dallero.verifyToken(token, verified::add);
        waitFor(() -> !verified.isEmpty());
        assertEquals(VerifyTokenListener.TokenResult.SUCCESS, verified.get(0));
    }

    @Test
    public void videoClosedEarlyGivesNoReward() throws Exception {
        VideoPlayerView player = startVideoAd();
        VideoControlsView controls = (VideoControlsView) find(player, PlayerControllerView.class).getChildAt(0);
        controls.getmClose().performClick();
        assertEquals(Collections.singletonList(ADResult.adVideoClosedOnView), results);
        assertTrue(adView().isFinishing());
        waitFor(() -> server.getRequestCount("api/v1/setstat") == 1);

        dallero.verifyToken(tokens.get(0), verified::add);
        waitFor(() -> !verified.isEmpty());
        assertEquals(VerifyTokenListener.TokenResult.NOT_USED, verified.get(0));
        assertTrue(rewards.isEmpty());
        assertEquals(0, server.getViews(101));
    }

    @Test
    public void emptyInventoryAndStoppedServer() throws Exception {
        dallero.hasAvailableAd(AdServer.UNIT_NO_FILL, listener);
        waitFor(() -> !results.isEmpty());
        assertEquals(ADResult.noAdReady, results.get(0));

        server.stop();
        dallero.hasAvailableAd(AdServer.UNIT_REWARD_IMAGE, listener);
        waitFor(() -> results.size() == 2);
        assertEquals(ADResult.noInternetAccess, results.get(1));
    }

    @Test
    public void interstitialUnitsKeepTheirCountAndTimeLimits() throws Exception {
        // every 3rd request: the first only records the unit, the second is skipped
        for (int i = 1; i <= 3; i++) {
            dallero.hasAvailableAd(AdServer.UNIT_EVERY_3RD, listener);
            waitFor(() -> !requesting());
            assertEquals(i == 3 ? 1 : 0, results.size());
        }
        assertEquals(ADResult.adAvailable, results.get(0));

        // once a minute: a second request right away is skipped, one a minute later is served
        dallero.hasAvailableAd(AdServer.UNIT_EVERY_MINUTE, listener);
        waitFor(() -> !requesting());
        dallero.hasAvailableAd(AdServer.UNIT_EVERY_MINUTE, listener);
        waitFor(() -> !requesting());
        assertEquals(1, results.size());
        Date minuteAgo = new Date(System.currentTimeMillis() - 60_000);
        String last = new SimpleDateFormat("yyyy-M-d").format(minuteAgo) + "   " + new SimpleDateFormat("H:m:s").format(minuteAgo);
        new AdDatabaseHelper(activity).updateAdUnitItemState(last, AdServer.UNIT_EVERY_MINUTE, AdType.INTERSTITIAL, AdServer.UNIT_EVERY_MINUTE, true);
        dallero.hasAvailableAd(AdServer.UNIT_EVERY_MINUTE, listener);
        waitFor(() -> results.size() == 2);
        assertEquals(ADResult.adAvailable, results.get(1));
    }

    private ADView adView;

    /** showAd on the rewarded video unit up to the started ADView with its playing video. */
    private VideoPlayerView startVideoAd() throws Exception {
        dallero.showAd(AdServer.UNIT_REWARD_VIDEO, listener);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ADView.class.getName(), intent.getComponent().getClassName());
        adView = Robolectric.buildActivity(ADView.class, intent).setup().get();
        VideoPlayerView player = find(adView.findViewById(android.R.id.content), VideoPlayerView.class);
        player.surfaceCreated(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, VideoPlayerView.getVideoCurrentState());
        return player;
    }

    private ADView adView() {
        return adView;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean requesting() {
        try {
            Field instance = AdManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            Field requesting = AdManager.class.getDeclaredField("requesting");
            requesting.setAccessible(true);
            return requesting.getBoolean(instance.get(null));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static void resetStatic(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (background HTTP calls post back to it). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
