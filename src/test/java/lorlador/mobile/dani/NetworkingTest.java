/*
 * Exercises the app's HTTP helpers against the local test server that TestEnv starts before each
 * test and stops after it. Each request gets a Rec receiver that stores whatever callbacks fire.
 * The test then polls TestEnv.await until the expected field is set and asserts on what was
 * stored. register requests an SMS code, reads the issued code back from the server and registers
 * the fixed number, so steps that need an account or a token call it first. Some steps stop the
 * server partway through a test to drive the offline branches.
 */
package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.authentication.OAuth2ServerAuthenticate;
import lorlador.mobile.dani.helper.LoginHelper;
import lorlador.mobile.dani.helper.ServiceHelper;

/**
 * The reply envelopes against the backend stand-in: ServiceHelper's "do" calls with "Result"
 * and OAuth2's top-level replies; with the error branches each of them takes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkingTest {
    /**
     * The single account that register creates and that every login in this class uses.
     */
    private static final String MOBILE = "09121234567";
    private static final String PASS = "secret1";
    private Activity activity;

    /** Records every callback of a Do call. */
    static class Rec extends ServiceHelper.IReceiverResult {
        /**
         * Each field stays null or false until its callback runs, so a non-null value is what the
         * await conditions poll for; js comes from onReceiveJsResult, while errorJs and error come
         * from onError.
         */
        JSONObject js, errorJs;
        String error;
        /**
         * raw records that onReceiveResult ran at all, and rawNull records whether its body was
         * null, which separates no server from a server that answered.
         */
        boolean raw, rawNull;

        public void onReceiveJsResult(JSONObject jsResult) {
            js = jsResult;
        }

        public void onError(JSONObject jsResult, String error) {
            errorJs = jsResult;
            this.error = error;
        }

        public void onReceiveResult(StringBuffer res) {
            raw = true;
            rawNull = res == null;
        }
    }

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // followStarted yields the activity the splash screen starts; every helper in these tests
        // is built on it.
        activity = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** Registers MOBILE through the SMS code flow; returns the register reply's receiver. */
    private Rec register() throws Exception {
        Rec code = new Rec();
        new ServiceHelper(activity).getRegisterCode(MOBILE, code);
        // The code request must be answered before lastSmsCode can return the code the server
        // issued for MOBILE.
        assertTrue(TestEnv.await(() -> code.js != null));
        assertEquals("sent", code.js.getJSONObject("Result").getString("code"));
        JSONObject info = new JSONObject().put("username", MOBILE).put("password", PASS)
                .put("verify_code", TestEnv.server.lastSmsCode(MOBILE));
        Rec reg = new Rec();
        new OAuth2ServerAuthenticate(activity).userRegister(activity, info, reg);
        // Waits for either callback so that each caller can assert on success or failure itself.
        assertTrue(TestEnv.await(() -> reg.js != null || reg.error != null));
        return reg;
    }

    @Test
    public void doCallsWithResultReachOnReceiveJsResult() throws Exception {
        Rec blocks = new Rec(), search = new Rec();
        ServiceHelper helper = new ServiceHelper(activity);
        // Both requests go out before any waiting, so they run concurrently and one await covers
        // both.
        helper.getLibraryBookCategories(0, blocks);
        helper.searchLibraryBooks(null, null, null, null, 1, 10, search);
        assertTrue(TestEnv.await(() -> blocks.js != null && search.js != null));
        // blocks.raw shows that onReceiveResult also fires on a successful reply carrying Result,
        // alongside onReceiveJsResult.
        assertTrue(blocks.raw && blocks.error == null && search.error == null);
        assertTrue(blocks.js.has("Result") && search.js.has("Result"));
    }

    @Test
    public void doErrorPaths() throws Exception {
        ServiceHelper helper = new ServiceHelper(activity);
        // A server error: onError gets its error_description and the body.
        Rec denied = new Rec();
        // Nothing has logged in yet, so this request is answered with invalid_token.
        helper.getBookContents(1, denied);
        assertTrue(TestEnv.await(() -> denied.error != null));
        assertEquals("نشست شما معتبر نیست، دوباره وارد شوید", denied.error);
        assertEquals("invalid_token", denied.errorJs.getString("error"));
        assertNull(denied.js);

        // A reply without "Result" (pages answers top-level): only onReceiveResult.
        register();
        // Login stores a token in Authentication; the await waits until it is non-empty so that
        // the next getBookContents goes out authorised.
        LoginHelper.getInstance(activity).login(MOBILE, PASS, null);
        assertTrue(TestEnv.await(() -> Authentication.getInstance(activity).getAuthToken() != null
                && !Authentication.getInstance(activity).getAuthToken().isEmpty()));
        Rec pages = new Rec();
        helper.getBookContents(1, pages);
        assertTrue(TestEnv.await(() -> pages.raw));
        // The pause and the extra await leave time for a late onReceiveJsResult or onError, so the
        // next assertion proves they never fired rather than that they had not fired yet.
        Thread.sleep(200);
        TestEnv.await(() -> true);
        assertTrue(pages.js == null && pages.error == null && !pages.rawNull);

        // No server: a null body and the no-internet error.
        TestEnv.stop();
        Rec offline = new Rec();
        // The query "x" is arbitrary; any search fails the same way once nothing is listening.
        helper.searchLibraryBooks("x", null, null, null, 1, 10, offline);
        assertTrue(TestEnv.await(() -> offline.error != null));
        assertTrue(offline.rawNull);
        assertEquals(activity.getString(R.string.NO_INTERNET_CONNECTION), offline.error);
    }

    @Test
    public void oauth2RegisterAuthorizeAndErrors() throws Exception {
        Rec reg = register();
        // The OAuth2 register reply carries access_token at the top level, not under Result.
        assertFalse(reg.js.getString("access_token").isEmpty());
        assertFalse(reg.js.has("Result"));

        OAuth2ServerAuthenticate auth = new OAuth2ServerAuthenticate(activity);
        Rec login = new Rec(), wrong = new Rec();
        auth.userLogin(activity, MOBILE, PASS, login);
        // The same number with a wrong password is rejected; both logins run at once and one await
        // covers both.
        auth.userLogin(activity, MOBILE, "other", wrong);
        assertTrue(TestEnv.await(() -> login.js != null && wrong.error != null));
        assertEquals(MOBILE, login.js.getString("username"));
        assertFalse(login.js.getString("access_token").isEmpty());
        assertEquals("نام کاربری یا رمز عبور اشتباه است", wrong.error);

        // Server stopped: a null body; then a server answering 500: "invalid". Both cannot connect.
        String cannot = activity.getString(R.string.no_connect_to_server);
        TestEnv.stop();
        Rec offline = new Rec();
        auth.userLogin(activity, MOBILE, PASS, offline);
        assertTrue(TestEnv.await(() -> offline.error != null));
        assertTrue(offline.rawNull);
        assertEquals(cannot, offline.error);

        int port = Integer.parseInt(System.getProperty("dani.server").replaceAll(".*:(\\d+)/?$", "$1"));
        HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        failing.createContext("/", ex -> {
            // Status 500 with length -1 sends headers and no body, so a reply arrives (rawNull
            // stays false) but the helper still reports it cannot connect.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        failing.start();
        try {
            Rec invalid = new Rec();
            auth.userLogin(activity, MOBILE, PASS, invalid);
            assertTrue(TestEnv.await(() -> invalid.error != null));
            assertFalse(invalid.rawNull);
            assertEquals(cannot, invalid.error);
        } finally {
            // Stopped in finally so that the port is released even when an assertion fails.
            failing.stop(0);
        }
    }
}
