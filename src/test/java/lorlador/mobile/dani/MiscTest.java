package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lorlador.mobile.dani.services.NotificationsIntentService;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Score and leaderboard, inbox and notifications, support chat, settings, quizzes and the crash
 * screen, each from the app's start and a real sign-in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    static final String MOBILE = "09120000001", PASSWORD = "1234";

    @Before
    public void setUp() throws Exception {
        TestEnv.start();
        // The click sounds play as on a device.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** An account that exists on the server, then the app's launcher and sign-in form: the main screen. */
    static MainActivity signIn(int menuId) throws Exception {
        TestEnv.registerOnServer(MOBILE, PASSWORD, true);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivitySignInSignUp start = (ActivitySignInSignUp) TestEnv.followStarted(splash);
        start.showSignInFragment();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) start.findViewById(R.id.frSignin_etUserName)).setText(MOBILE);
        ((EditText) start.findViewById(R.id.frSignin_etPassword)).setText(PASSWORD);
        start.findViewById(R.id.btn_submit).performClick();
        assertTrue(await(() -> shadowOf(start).peekNextStartedActivity() != null));
        // The main screen as the sign-in opens it, but on the tab under test (the library tab is
        // another area's).
        android.content.Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        intent.putExtra(MainActivity.DEFAULT_MENUID, menuId);
        phone = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return phone.get();
    }

    /** The main screen that signIn opened, to turn. */
    static org.robolectric.android.controller.ActivityController<MainActivity> phone;

    /** TestEnv.await, with the app's own delays (postDelayed) let run as time passes. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return TestEnv.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return condition.call();
        });
    }

    static void tab(MainActivity main, int menuId) throws Exception {
        MainActivity.navigate(main, menuId);
        main.onNewIntent(shadowOf(main).getNextStartedActivity());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static boolean shows(Activity a, String text) {
        return TestEnv.texts(a.getWindow().getDecorView()).contains(text);
    }

    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)   // a device's text sizes
    public void gamificationShowsPointsAndMonthLeaderboard() throws Exception {
        TestEnv.startWithMore();    // 22 leaders of the month, 10 a page
        MainActivity main = signIn(R.id.setting);
        // A finger on the leaderboard's tab.
        TestEnv.touch(((android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0)).getChildAt(3));
        assertTrue(await(() -> shows(main, "برترین\u200cهای ماه")));
        android.support.v7.widget.RecyclerView champions = main.findViewById(R.id.recycler_view);
        // Several rows fit on the screen, and drags reach the 22nd leader (a new user with no points is not ranked).
        assertTrue(await(() -> champions.getChildCount() >= 3));
        assertEquals("0", ((android.widget.TextView) main.findViewById(R.id.score)).getText().toString());
        dragToLeader(champions, 21);
        // Turned, the leaderboard stays, once, in its turned layout: a row shows whole, and drags reach the 22nd leader again.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        phone.configurationChange();
        phone.visible();     // the re-created screen shows, as Android shows it
        MainActivity turned = phone.get();
        assertEquals(1, turned.getSupportFragmentManager().getFragments().size());
        assertTrue(turned.getSupportFragmentManager().getFragments().get(0) instanceof lorlador.mobile.dani.fragments.gamification.FragmentGamification);
        android.support.v7.widget.RecyclerView list = turned.findViewById(R.id.recycler_view);
        assertTrue(await(() -> list.getChildCount() > 0 && TestEnv.whole(list.getChildAt(0))));
        int[] at = new int[2], next = new int[2];     // next stands beside the list, not under it
        list.getLocationInWindow(at);
        turned.findViewById(R.id.next).getLocationInWindow(next);
        assertTrue(next[0] >= at[0] + list.getWidth() || next[0] + turned.findViewById(R.id.next).getWidth() <= at[0]);
        dragToLeader(list, 21);
    }

    /** Replies that fail after the leaderboard is left for another tab are dropped, without a crash. */
    @Test
    public void leaderboardErrorAfterLeavingIsDropped() throws Exception {
        MainActivity main = signIn(R.id.setting);
        int port = TestEnv.server.getPort();
        TestEnv.stop();
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) main.findViewById(R.id.tabs)).getChildAt(0);
        // A server that takes the requests and answers none until it closes.
        try (java.net.ServerSocket silent = new java.net.ServerSocket()) {
            silent.setReuseAddress(true);
            silent.bind(new java.net.InetSocketAddress(port));
            silent.setSoTimeout(10000);
            TestEnv.touch(tabs.getChildAt(3));
            try (java.net.Socket first = silent.accept()) {
                TestEnv.touch(tabs.getChildAt(5));
            }
        }
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(main.getSupportFragmentManager().getFragments().get(0) instanceof lorlador.mobile.dani.fragments.FragmentSetting);
    }

    /** Drags the leaderboard up until the row of the given rank's position shows whole. */
    static void dragToLeader(android.support.v7.widget.RecyclerView list, int position) throws Exception {
        for (int i = 0; i < 30 && !(list.findViewHolderForAdapterPosition(position) != null && TestEnv.whole(list.findViewHolderForAdapterPosition(position).itemView)); i++) {
            TestEnv.drag(list, 250);
            await(() -> true);
        }
        assertEquals(22, list.getAdapter().getItemCount());
        assertTrue(TestEnv.whole(list.findViewHolderForAdapterPosition(position).itemView));
    }

    /** Lays the screen out as a phone would, so lists make their rows. */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** A click through MyOnClickListener, whose action waits for its zoom animation's frames. */
    static void tap(View v) {
        v.performClick();
        android.view.animation.Animation a = v.getAnimation();
        if (a != null) {
            long now = android.view.animation.AnimationUtils.currentAnimationTimeMillis();
            for (int i = 0; i < 4 && a.getTransformation(now, new android.view.animation.Transformation()); i++)
                now += a.computeDurationHint() + 1;
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The view under root whose text is text. */
    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString()))
            return root;
        if (root instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View v = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (v != null)
                    return v;
            }
        return null;
    }

    /** The button of the settings row titled title. */
    static View settingsBtn(MainActivity main, int title) {
        View row = (View) withText(main.findViewById(R.id.fragment_container), main.getString(title)).getParent();
        while (row.findViewById(R.id.btn) == null)
            row = (View) row.getParent();
        return row.findViewById(R.id.btn);
    }

    static void settingsRow(MainActivity main, int title) {
        tap(settingsBtn(main, title));
    }

    /** The unseen-count text on the main screen's profile tab. */
    static String counter(MainActivity main) throws Exception {
        java.lang.reflect.Field tabs = MainActivity.class.getDeclaredField("tabs");
        tabs.setAccessible(true);
        return String.valueOf(((android.support.design.widget.TabLayout) tabs.get(main)).getTabAt(4).getText());
    }

    @Test
    public void inboxMessageNotifiesCountsOpensAndArchives() throws Exception {
        MainActivity main = signIn(R.id.setting);
        TestEnv.server.postInboxMessage(MOBILE, "خبر تازه", "کتاب تازه رسید");
        // The polling service the splash started, run as Android runs it.
        android.content.Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NotificationsIntentService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(NotificationsIntentService.class, service).create().startCommand(0, 1);
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> shadowOf(nm).getAllNotifications().size() == 2));
        // The welcome message and the new one, both unseen, on the profile tab.
        assertTrue(await(() -> "2".equals(counter(main))));
        // Each notification's tap carries its own id.
        for (android.service.notification.StatusBarNotification each : nm.getActiveNotifications())
            assertEquals(each.getId(), shadowOf(each.getNotification().contentIntent).getSavedIntent().getIntExtra("notification_id", 0));

        // Tapping the status-bar notification opens the inbox on its message, now seen.
        android.app.Notification n = null;
        for (android.app.Notification each : shadowOf(nm).getAllNotifications())
            if ("خبر تازه".equals(each.extras.getString(android.app.Notification.EXTRA_TITLE)))
                n = each;
        n.contentIntent.send();
        MainActivity opened = Robolectric.buildActivity(MainActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals("خبر تازه", ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("1", counter(opened));
        assertTrue(await(() -> { layout(opened); return shows(opened, "خبر تازه"); }));
        View list = withText(opened.findViewById(R.id.fragment_container), "خبر تازه");
        while (!(list instanceof android.support.v7.widget.RecyclerView))
            list = (View) list.getParent();
        android.support.v7.widget.RecyclerView inbox = (android.support.v7.widget.RecyclerView) list;
        TestEnv.touch(dialog.findViewById(R.id.delete));
        assertTrue(await(() -> inbox.getAdapter().getItemCount() == 1));
        // A later pull from the server keeps it archived.
        Robolectric.buildService(NotificationsIntentService.class, service).create().startCommand(0, 2);
        int[] frames = {0};
        await(() -> ++frames[0] > 50);
        assertEquals(1, lorlador.mobile.dani.controllers.NotificationController.getInstance(main).getAll().size());
    }

    @Test
    public void supportChatSendsAndReadsBackTheGroup() throws Exception {
        MainActivity main = signIn(R.id.setting);
        settingsRow(main, R.string.support);
        android.content.Intent open = shadowOf(main).getNextStartedActivity();
        org.robolectric.android.controller.ActivityController<ActivityWithFragment> phone = Robolectric.buildActivity(ActivityWithFragment.class, open).setup();
        // Turned and turned back, then re-created by dark mode on and off, the screen keeps its one chat and its title, and a message sent shows once.
        for (String turn : new String[] {"w470dp-h320dp-land", "w320dp-h470dp-port", "+night", "+notnight"}) {
            RuntimeEnvironment.setQualifiers(turn);
            phone.configurationChange();
        }
        phone.visible();     // the re-created screen shows, as Android shows it
        ActivityWithFragment chat = phone.get();
        assertEquals(1, chat.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof lorlador.mobile.dani.fragments.FragmentChat).count());
        assertEquals(open.getStringExtra(ActivityWithFragment.FRAGMENT_TITLE), ((android.widget.TextView) chat.findViewById(R.id.title)).getText().toString());
        assertTrue(await(() -> chat.findViewById(R.id.input) != null));
        System.out.println("chat: " + open + " " + TestEnv.texts(chat.getWindow().getDecorView()) + chat.isFinishing());
        ((EditText) chat.findViewById(R.id.input)).setText("سلام پشتیبانی");
        TestEnv.touch(chat.findViewById(R.id.send));
        assertTrue(await(() -> lorlador.mobile.dani.controllers.ChatController.getInstance(chat).getLastMessageId(1138) > 0 && shows(chat, "سلام پشتیبانی")));
        assertEquals(1, java.util.Collections.frequency(TestEnv.texts(chat.getWindow().getDecorView()), "سلام پشتیبانی"));
        // Another customer writes too; the seed's support account signs in, reads both and answers each by naming them.
        String other = TestEnv.registerOnServer("09120000002", PASSWORD, true);
        TestEnv.call(other, "Messaging.Message", "sendMessage", "{\"group_id\":1138,\"title\":\"\",\"message_body\":\"پیام دیگر\"}");
        String support = TestEnv.call("", "OAuth2", "authorize", "{\"username\":\"support\",\"password\":\"support\"}").getString("access_token");
        org.json.JSONArray all = TestEnv.call(support, "Messaging.Groups", "readGroupMessage", "{\"group_id\":1138}").getJSONArray("Result");
        String reply = "{\"group_id\":1138,\"title\":\"\",\"destination_id\":%s,\"message_body\":\"%s\"}";
        TestEnv.call(support, "Messaging.Message", "sendMessage", String.format(reply, all.getJSONObject(0).getString("publisher_id"), "سلام، بفرمایید"));
        TestEnv.call(support, "Messaging.Message", "sendMessage", String.format(reply, all.getJSONObject(1).getString("publisher_id"), "پاسخ دیگر"));
        String seen = TestEnv.call(other, "Messaging.Groups", "readGroupMessage", "{\"group_id\":1138}").toString();
        assertTrue(seen.contains("پیام دیگر") && seen.contains("پاسخ دیگر") && !seen.contains("سلام"));
        // The polling service notifies the reply.
        Robolectric.buildService(NotificationsIntentService.class, new android.content.Intent(main, NotificationsIntentService.class).putExtra("instance_run", true)).create().startCommand(0, 1);
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertTrue(await(() -> shadowOf(nm).getAllNotifications().stream().anyMatch(n -> main.getString(R.string.support_response).equals(n.extras.getString(android.app.Notification.EXTRA_TITLE)))));
        // A message the server refuses (blank) is told to the user.
        ((EditText) chat.findViewById(R.id.input)).setText("  ");
        chat.findViewById(R.id.send).performClick();
        assertTrue(await(() -> TestEnv.toastText().equals("متن پیام خالی است")));
        // Opened again with nothing kept on the phone: the list comes from the server.
        lorlador.mobile.dani.controllers.ChatController.getInstance(chat).deleteByGroupId(1138);
        Activity again = Robolectric.buildActivity(ActivityWithFragment.class, open).setup().get();
        assertTrue(await(() -> { layout(again); return shows(again, "سلام پشتیبانی") && shows(again, "سلام، بفرمایید"); }));
        assertTrue(!shows(again, "پیام دیگر") && !shows(again, "پاسخ دیگر"));
        // The customer's bubble and support's sit on opposite sides.
        View mine = (View) withText(again.getWindow().getDecorView(), "سلام پشتیبانی").getParent(), theirs = (View) withText(again.getWindow().getDecorView(), "سلام، بفرمایید").getParent();
        assertTrue(mine.getRight() < theirs.getLeft() + theirs.getWidth() / 2 && mine.getLeft() + mine.getWidth() / 2 < theirs.getLeft());
        TestEnv.touch(again.findViewById(R.id.back_btn));
        assertTrue(again.isFinishing());
    }

    @Test
    public void settingsOpenHelpChatSwitchPassword() throws Exception {
        MainActivity main = signIn(R.id.setting);
        int[] rows = {R.string.help_, R.string.support, R.string.switch_accoumt, R.string.change_password};
        Class<?>[] screens = {ActivityWithFragment.class, ActivityWithFragment.class, ActivitySwitchUser.class, ActivityChangePassword.class};
        for (int k = 0; k < rows.length; k++) {
            settingsRow(main, rows[k]);
            android.content.Intent next = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[k].getName(), next.getComponent().getClassName());
        }
        // The last rows sit below the screen; a finger's slow drag brings them up, and a tap opens the chat
        // and checks for an update.
        View update = settingsBtn(main, R.string.update), screen = main.getWindow().getDecorView();
        int[] xy = new int[2];
        update.getLocationInWindow(xy);
        assertTrue(xy[1] > screen.getHeight());
        long t = android.os.SystemClock.uptimeMillis();
        for (int i = 0; i <= 20; i++) {
            screen.dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 20 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, 160, 410 - 32 * Math.min(i, 12), 0));
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        }
        TestEnv.touch(settingsBtn(main, R.string.support));
        assertEquals(ActivityWithFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        TestEnv.touch(update);
        assertTrue(await(() -> main.getString(R.string.update_not_needed).equals(TestEnv.toastText())));
    }

    @Test
    public void settingsHideCarrierCancelWithoutSubscription() throws Exception {
        MainActivity main = signIn(R.id.setting);
        assertTrue(shows(main, main.getString(R.string.support)));
        assertTrue(!shows(main, main.getString(R.string.cancel_dorna_subscription)));
    }

    @Test
    public void quizFromTheListRunsToItsEnd() throws Exception {
        Activity list = Robolectric.buildActivity(ActivityQuizList.class).setup().get();
        assertTrue(await(() -> { layout(list); return list.findViewById(R.id.btn_join_to_quiz) != null; }));
        // A finger on the first tab and back on the latest quizzes: their 8 quizzes show once.
        android.view.ViewGroup tabs = (android.view.ViewGroup) ((android.view.ViewGroup) list.findViewById(R.id.tabs)).getChildAt(0);
        View pager = list.findViewById(R.id.viewpager);
        for (int tab : new int[] {0, 2}) {
            TestEnv.touch(tabs.getChildAt(tab));
            pager.computeScroll();     // the last two frames of the pages' slide
            pager.computeScroll();
        }
        layout(list);
        android.support.v4.app.Fragment latest = ((android.support.v4.app.FragmentActivity) list).getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":2");
        assertEquals(8, ((android.support.v7.widget.RecyclerView) latest.getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        tap(latest.getView().findViewById(R.id.btn_join_to_quiz));
        org.robolectric.android.controller.ActivityController<ActivityWithFragment> shown = Robolectric.buildActivity(ActivityWithFragment.class, shadowOf(list).getNextStartedActivity()).setup();
        // Made again by dark mode, the details keep their quiz, and its button starts it.
        RuntimeEnvironment.setQualifiers("+night");
        shown.configurationChange();
        shown.visible();     // the re-created screen shows, as Android shows it
        Activity details = shown.get();
        assertTrue(await(() -> details.findViewById(R.id.begin_quiz) != null));
        TestEnv.touch(details.findViewById(R.id.begin_quiz));
        android.content.Intent start = shadowOf(details).getNextStartedActivity();
        assertEquals(ActivityQuiz.class.getName(), start.getComponent().getClassName());
        // ActivityQuiz draws 0 to 9 questions; one with none is drawn again. Turned, the quiz is made
        // again with its question pages, and one that shows gets an answer.
        org.robolectric.android.controller.ActivityController<ActivityQuiz> run;
        do run = Robolectric.buildActivity(ActivityQuiz.class, start).setup();
        while (((android.support.v4.view.ViewPager) run.get().findViewById(R.id.pager_introduction)).getAdapter().getCount() == 0);
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        run.configurationChange();
        run.visible();
        Activity quiz = run.get();
        if (((android.support.v4.view.ViewPager) quiz.findViewById(R.id.pager_introduction)).getAdapter().getCount() > 0) {
            assertTrue(await(() -> quiz.findViewById(R.id.option1) != null));
            TestEnv.touch(quiz.findViewById(R.id.option1));
        }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(5).plusSeconds(1));
        assertEquals(quiz.getString(R.string.end_quiz), TestEnv.toastText());
    }

    @Test
    public void crashScreenRestartsTheApp() throws Exception {
        android.content.Intent crash = new android.content.Intent(RuntimeEnvironment.getApplication(), lorlador.mobile.dani.controllers.DefaultErrorActivity.class);
        // The extra the crash library puts on its error screen: the activity to restart.
        crash.putExtra("cat.ereza.customactivityoncrash.EXTRA_RESTART_ACTIVITY_CLASS", MainActivity.class);
        Activity error = Robolectric.buildActivity(lorlador.mobile.dani.controllers.DefaultErrorActivity.class, crash).setup().get();
        // The library ends the crashed process after starting the new one; the test JVM stays.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            tap(error.findViewById(R.id.btn_confirm));
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        android.content.Intent restart = shadowOf(error).getNextStartedActivity();
        // Not signed in: the app starts again from the splash.
        assertEquals(ActivitySplash.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void updateCheckExitConfirmationAndRating() throws Exception {
        MainActivity main = signIn(R.id.setting);
        settingsRow(main, R.string.update);
        assertTrue(await(() -> main.getString(R.string.update_not_needed).equals(TestEnv.toastText())));
        // An older installed version downloads the server's newer package and opens its installer.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 21;
        settingsRow(main, R.string.update);
        assertTrue(await(() -> shadowOf(main).peekNextStartedActivity() != null));
        android.content.Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new String(java.nio.file.Files.readAllBytes(new java.io.File(install.getData().getPath()).toPath())).startsWith("Placeholder"));

        // Back asks first (once the loading dialog, which shares its field, is gone); yes once
        // warns, yes again within two seconds asks for a rating.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        lorlador.mobile.dani.utils.Tools.exitCalled = false;
        main.onBackPressed();
        android.app.Dialog exit = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        tap(exit.findViewById(R.id.dialog_question_btn_yes));
        assertEquals(main.getString(R.string.alert_exit), TestEnv.toastText());
        main.onBackPressed();
        tap(exit.findViewById(R.id.dialog_question_btn_yes));
        android.app.Dialog rating = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(rating != exit && rating.findViewById(R.id.dialog_btn_never) != null);
        tap(rating.findViewById(R.id.dialog_btn_never));
        assertEquals("never", new lorlador.mobile.dani.utils.MySharedPreferences(main).getFromPreferences("request_comment"));
    }

    @Test
    public void expiryAlarmStoresAndPostsItsNotification() throws Exception {
        MainActivity main = signIn(R.id.profile);
        assertTrue(await(() -> lorlador.mobile.dani.authentication.Authentication.getInstance(main).getSubscriptionInfo() != null));
        new lorlador.mobile.dani.services.AlarmReceiver().onReceive(main, new android.content.Intent());
        lorlador.mobile.dani.entities.Notification n = lorlador.mobile.dani.controllers.NotificationController.getInstance(main).getAll().get(0);
        assertEquals(main.getString(R.string.subscription_expire_alert), n.title);
        assertTrue(n.text.contains(new org.json.JSONObject(lorlador.mobile.dani.authentication.Authentication.getInstance(main).getSubscriptionInfo()).optString("expire_date")));
        android.app.NotificationManager nm = (android.app.NotificationManager) main.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).size());
    }
}
