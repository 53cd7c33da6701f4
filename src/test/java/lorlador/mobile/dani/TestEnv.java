package lorlador.mobile.dani;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.backend.BackendServer;

/**
 * What the tests share: the backend stand-in on the port the "dani.server" setting names, a
 * fresh app state per test, and a wait that lets the main looper run the replies.
 */
public final class TestEnv {
    /**
     * Static and shared by all tests; stop() nulls it so a later start() begins fresh.
     */
    public static BackendServer server;

    /**
     * Starts the backend stand-in, drops the app's singletons of an earlier test, and installs the
     * manifest's content provider as Android does when the process starts.
     */
    public static BackendServer start() throws Exception {
        // Done before anything builds app objects, so none from an earlier test is reused.
        resetSingletons();
        lorlador.mobile.dani.Global.mute = false;
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class, "lorlador.mobile.dani.com.squareup.picasso");
        int port = Integer.parseInt(System.getProperty("dani.server").replaceAll(".*:(\\d+)/?$", "$1"));
        server = BackendServer.start(port, new File("stubs/data/backend-seed.json"));
        return server;
    }

    /** Restarts the stand-in on the seed with more in it: books 7 to 27 (copies of book 1), block 648 of all 27 books, and leaders 5 to 22. */
    public static void startWithMore() throws Exception {
        // The seed file is only read; the larger seed goes to a temporary directory.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/backend-seed.json")), StandardCharsets.UTF_8));
        org.json.JSONArray books = seed.getJSONArray("books"), leaders = seed.getJSONArray("leaderboard"), all = new org.json.JSONArray();
        for (int id = 7; id <= 27; id++)
            books.put(new JSONObject(books.getJSONObject(0).toString()).put("id", id).put("title", "کتاب " + id));
        for (int id = 1; id <= 27; id++)
            all.put(id);
        seed.getJSONArray("blocks").put(new JSONObject().put("id", 648).put("parent_id", -1).put("title", "همه").put("banner", "").put("books", all));
        for (int id = 5; id <= 22; id++)
            leaders.put(new JSONObject(leaders.getJSONObject(0).toString()).put("id", id).put("name", "نفر " + id).put("total_score", 30 - id));
        Path dir = Files.createTempDirectory("seed");     // beside the seed, the files/ tree it names
        // The link lets the files/ paths the seed names resolve from the temporary directory; the
        // filesystem must allow symbolic links.
        Files.createSymbolicLink(dir.resolve("files"), Paths.get("stubs/data/files").toAbsolutePath());
        Files.write(dir.resolve("seed.json"), seed.toString().getBytes(StandardCharsets.UTF_8));
        // The same port is kept because the app reaches the backend through "dani.server"; start()
        // must have run first.
        int port = server.getPort();
        server.stop();
        server = BackendServer.start(port, dir.resolve("seed.json").toFile());
    }

    public static void stop() {
        if (server != null)
            server.stop();
        server = null;
    }

    /** Nulls the static fields of the app's classes that hold app objects or dialogs. */
    static void resetSingletons() throws Exception {
        // The app's classes are read from target/classes, so they must be compiled there first.
        Path root = Paths.get("target/classes/lorlador");
        List<Path> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            files.filter(p -> p.toString().endsWith(".class")).forEach(classes::add);
        }
        for (Path p : classes) {
            String name = Paths.get("target/classes").relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
            // Not initialized, so the scan runs no static initializers.
            Class<?> c = Class.forName(name, false, TestEnv.class.getClassLoader());
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Application-typed fields are kept; primitives, Strings and final fields are
                // never touched.
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && (f.getType().getName().startsWith("lorlador.") || f.getType() == android.app.Dialog.class)
                        && !android.app.Application.class.isAssignableFrom(f.getType())) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
    }

    /** Runs the main looper until the condition holds, for 15 s at most. */
    public static boolean await(Callable<Boolean> condition) throws Exception {
        // 750 rounds of 20 ms make the 15 s. idle() runs only tasks due now and does not move the
        // clock, unlike StoreTest.await.
        for (int i = 0; i < 750; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(20);
        }
        return false;
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static Activity followStarted(Activity from) throws Exception {
        // This takes the intent off the queue; with none started, next is null and this throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, next).setup().get();
    }

    /** The texts of the visible text views under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A subtree that is GONE or INVISIBLE adds nothing, even if its children are visible.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    /** A finger's tap once the screen has settled: down and up at the view's centre, sent to its window; then the click animations run. */
    public static void touch(View v) {
        // The first idle lets layout settle so the window position is current; the second runs the
        // click's animations and posts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** A finger's slow drag up by dy px across the window of root, from its lower part, as a user scrolls. */
    public static void drag(View root, float dy) {
        long t = android.os.SystemClock.uptimeMillis();
        float x = root.getWidth() / 2f, y = root.getHeight() * 0.8f;
        // 13 events: down at i=0, moves at 1 to 11 (full dy reached at 10 and held at 11), up at
        // 12. At 50 ms each the drag is slow enough not to fling; dy 300 moves 30 px a step.
        for (int i = 0; i <= 12; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            root.dispatchTouchEvent(MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), action, x, y - dy * Math.min(i, 10) / 10f, 0));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
    }

    /** True when the whole view shows inside its window, where a finger reaches it. */
    public static boolean whole(View v) {
        android.graphics.Rect r = new android.graphics.Rect();
        // The clipped visible rect equals the view's size only when no edge is cut by a parent or
        // the window.
        return v.isShown() && v.getGlobalVisibleRect(r) && r.height() == v.getHeight() && r.width() == v.getWidth() && v.getHeight() > 0;
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // At least 1 px each way, since createBitmap rejects a zero size before layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** One "do" call to the stand-in in the form the app's RunDo sends (params unencoded); the reply as JSON. */
    public static JSONObject call(String token, String cls, String method, String params) throws Exception {
        // "dani.server" must end with "/" for "android/do" to join it.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("dani.server") + "android/do").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // params go unencoded, as the app sends them, so a "&" or "=" inside the JSON would
            // split the fields.
            out.write(("authToken=" + token + "&className=" + cls + "&methodName=" + method + "&params=" + params).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The "\A" delimiter makes the whole body one token.
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /**
     * Registers a parent on the stand-in by its SMS-code flow, as the app's sign-up does; with
     * completeProfile also the profile form's edit, which assigns the trial subscription. Returns the token.
     */
    public static String registerOnServer(String mobile, String password, boolean completeProfile) throws Exception {
        call("", "Social.Customers", "getRegisterCode", new JSONObject().put("mobile", mobile).toString());
        JSONObject user = call("", "OAuth2", "register", new JSONObject().put("username", mobile).put("password", password)
                .put("verify_code", server.lastSmsCode(mobile)).toString());
        String token = user.getString("access_token");
        if (completeProfile)
            call(token, "OAuth2", "edit", new JSONObject().put("assign_subscription", true).put("first_name", "سارا")
                    .put("last_name", "رضایی").put("gender", 2).toString());
        return token;
    }

    /** The text of the latest toast, "" if none. */
    public static String toastText() {
        Toast t = ShadowToast.getLatestToast();
        // "" also when the toast has no view.
        return t == null || t.getView() == null ? "" : ((TextView) t.getView().findViewById(R.id.text)).getText().toString();
    }
}
