package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: the launcher as Android starts it, on a fresh install, against the backend
 * stand-in. Prints the texts the next screen shows and saves its screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    @Test
    public void freshInstallOpensSignInSignUp() throws Exception {
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity next = TestEnv.followStarted(splash);
        assertEquals(ActivitySignInSignUp.class, next.getClass());
        TestEnv.await(() -> !TestEnv.texts(next.getWindow().getDecorView()).isEmpty());
        List<String> texts = TestEnv.texts(next.getWindow().getDecorView());
        System.out.println("Screen " + next.getClass().getSimpleName() + ": " + texts);
        File shot = new File("target/screenshots/start.png");
        TestEnv.screenshot(next, shot);
        System.out.println("Screenshot: " + shot.getAbsolutePath());
        assertTrue(shot.length() > 0);
    }
}
