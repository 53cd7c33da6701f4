/*
 * Launches the splash activity under Robolectric with native graphics, against the backend started
 * by TestEnv and an AdServer on a free port. It checks that a fresh install lands on
 * ActivitySignInSignUp and that the device info reached the server. setUp starts the backend
 * before the ad server and points SdkConfig at the ad server; tearDown stops them in reverse
 * order.
 */
package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.List;

import com.dallero.sdk.storage.SdkConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import lorlador.mobile.eaf.db.setting.SystemSettingController;
import standin.ads.AdServer;

/**
 * The start command: the stand-in servers on this machine, then the launcher as Android starts it
 * on a fresh install. Prints the texts the next screen shows and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private AdServer adServer;

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        adServer = AdServer.start(0);
        SdkConfig.setSdkBaseUrl(RuntimeEnvironment.getApplication(), adServer.getBaseUrl());
    }

    @After
    public void tearDown() {
        adServer.stop();
        TestEnv.stop();
    }

    @Test
    public void freshInstallOpensSignInSignUp() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        // followStarted yields the activity that the splash started, built from its intent.
        Activity next = TestEnv.followStarted(splash);
        assertEquals(ActivitySignInSignUp.class, next.getClass());
        // The server took the device info.
        assertTrue(TestEnv.await(() -> "1".equals(SystemSettingController.getInstance(next).get("DEVICEINFO").getValue())));
        // The result of this wait is not asserted; it only gives the screen time to fill its texts
        // before they are read.
        TestEnv.await(() -> !TestEnv.texts(next.getWindow().getDecorView()).isEmpty());
        List<String> texts = TestEnv.texts(next.getWindow().getDecorView());
        System.out.println("Screen " + next.getClass().getSimpleName() + ": " + texts);
        // The path is relative to the working directory, so the file lands under the build's
        // target folder.
        File shot = new File("target/screenshots/start.png");
        TestEnv.screenshot(next, shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        // A file longer than zero bytes shows that the screenshot was written.
        assertTrue(shot.length() > 0);
    }
}
