/*
 * Robolectric tests that drive the ad SDK's Dallero entry point against a local AdServer. They
 * check per-unit frequency limits for interstitials, a unit with an empty inventory, and that VAST
 * urls reach that server. setUp clears the AdManager and Dallero singletons by reflection, points
 * adserver.data at an empty temporary folder, starts the server on a free port and points
 * SdkConfig at it before creating the Dallero instance. Results arrive on the main looper, so
 * waitFor idles it in a polling loop, and requesting() reads AdManager's private flag to tell when
 * a request has settled.
 */
package com.dallero.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ADView.ADUtils.ADResultListener.ADResult;
import com.dallero.sdk.ADView.Dallero;
import com.dallero.sdk.Vast.DalleroVoD;
import com.dallero.sdk.ad.request.AdType;
import com.dallero.sdk.core.AdManager;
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

import java.lang.reflect.Field;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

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
    /**
     * Results are collected in arrival order, so the tests can assert on them by index.
     */
    private final List<ADResult> results = new ArrayList<>();
    private final ADResultListener listener = new ADResultListener() {
        @Override
        public void onAdResult(ADResult result, String token) {
            results.add(result);
        }

        @Override
        public void onRewardReady(String value) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // both SDK entry points are process-wide singletons
        resetStatic(AdManager.class);
        // Without this reset, an instance left by an earlier test would keep pointing at that
        // test's stopped server.
        resetStatic(Dallero.class);
        // an empty data folder: no icons in the resource zip, since decoding a file-URI image in
        // Robolectric on JDK 17 needs --add-opens java.base/java.io, which the build does not pass
        System.setProperty("adserver.data", tmp.newFolder().getPath());
        // Port 0 lets the system choose a free port, and getBaseUrl reports the one it picked.
        server = AdServer.start(0);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The base url is stored before the Dallero instance is made, so every request of the test
        // goes to this server.
        SdkConfig.setSdkBaseUrl(activity, server.getBaseUrl());
        dallero = Dallero.newInstance(activity);
        dallero.setToken("app-token");
    }

    @After
    public void tearDown() {
        server.stop();
        // The property is process-wide, so it is cleared to keep the deleted temporary folder out
        // of later tests.
        System.clearProperty("adserver.data");
    }

    @Test
    public void interstitialUnitsKeepTheirLimitsAndAnEmptyUnitHasNoAd() throws Exception {
        // every 3rd request: the first only records the unit, the second is skipped
        for (int i = 1; i <= 3; i++) {
            dallero.hasAvailableAd(AdServer.UNIT_EVERY_3RD, listener);
            // The loop waits for each request to settle before the next one starts, so the calls
            // never overlap.
            waitFor(() -> !requesting());
            // Traced through the loop: i=1 gives 0 results, i=2 gives 0, and i=3 gives 1.
            assertEquals(i == 3 ? 1 : 0, results.size());
        }
        assertEquals(ADResult.adAvailable, results.get(0));

        // once a minute: a second request right away is skipped, one two minutes later is served
        dallero.hasAvailableAd(AdServer.UNIT_EVERY_MINUTE, listener);
        waitFor(() -> !requesting());
        dallero.hasAvailableAd(AdServer.UNIT_EVERY_MINUTE, listener);
        waitFor(() -> !requesting());
        assertEquals(1, results.size());
        // Rather than wait a real minute, the unit's last-shown time is written back two minutes
        // into the SDK's own table.
        Date twoMinutesAgo = new Date(System.currentTimeMillis() - 120_000);
        // The time is written in the stored format with three spaces between date and time and
        // unpadded fields; for example, 09:05:07 becomes "9:5:7".
        String last = new SimpleDateFormat("yyyy-M-d").format(twoMinutesAgo) + "   " + new SimpleDateFormat("H:m:s").format(twoMinutesAgo);
        new AdDatabaseHelper(activity).updateAdUnitItemState(last, AdServer.UNIT_EVERY_MINUTE, AdType.INTERSTITIAL, AdServer.UNIT_EVERY_MINUTE, true);
        dallero.hasAvailableAd(AdServer.UNIT_EVERY_MINUTE, listener);
        // Here the test waits on the result count, because the served ad is what shows the request
        // has ended.
        waitFor(() -> results.size() == 2);
        assertEquals(ADResult.adAvailable, results.get(1));

        // a unit whose inventory is empty: no ad ready
        waitFor(() -> !requesting());
        // This call is made only after the previous request has settled, so it is not skipped as
        // an overlap.
        dallero.hasAvailableAd(AdServer.UNIT_NO_FILL, listener);
        waitFor(() -> results.size() == 3);
        assertEquals(ADResult.noAdReady, results.get(2));
    }

    @Test
    public void vastUrlsReachTheAdServerThatTheSdkIsPointedAt() throws Exception {
        for (String version : new String[] {DalleroVoD.VAST_V2, DalleroVoD.VAST_V3}) {
            String url = DalleroVoD.getVastURL(activity, AdServer.UNIT_EVERY_3RD, true, version);
            // The "\A" delimiter makes next() return the whole response as one token.
            try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                // The check only needs the version attribute, written as the version followed by
                // ".0", in the returned XML.
                assertTrue(in.next().contains("<VAST version=\"" + version + ".0\""));
            }
        }
    }

    /**
     * This reads the private static field "instance" and that object's boolean "requesting". A
     * renamed field turns into an AssertionError.
     */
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

    /**
     * This sets the named private static field "instance" to null.
     */
    private static void resetStatic(Class<?> type) throws Exception {
        Field instance = type.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds (background HTTP calls post back to it). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // The wait fails after 10 seconds of wall-clock time.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling runs the tasks that background threads have posted to the main looper. The
            // condition is checked after each idle, so a condition that already holds returns at
            // once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // The pause lets the background HTTP threads make progress between idles.
            Thread.sleep(20);
        }
    }
}
