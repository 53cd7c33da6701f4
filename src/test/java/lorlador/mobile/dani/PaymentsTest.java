/*
 * Drives the app's payment screens end to end under Robolectric. Each test creates a parent
 * account on the test server, signs in through the sign-in screen, and opens MainActivity on a
 * chosen tab. Taps go through tap or TestEnv.touch and waits go through await, both of which
 * advance the main looper so that animations and delayed posts finish before assertions run. Coins
 * are added on the server with grantCoins, and the balance the app caches is read back from
 * MySharedPreferences. coinPackList and withText search the view tree recursively, and field reads
 * a private member by reflection.
 */
package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;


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
    /**
     * Used by signIn and by every grantCoins call, so each test's coins land on the account it
     * signed in with.
     */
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
        // Advancing the main looper's clock by one second lets the click animation end, so the
        // action has run by the time tap returns.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** TestEnv.await that also lets the main looper's clock run, for the app's delayed posts. */
    static boolean await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        return TestEnv.await(() -> {
            // Each poll advances the looper by 100 ms before checking, so a post delayed by 500 ms
            // has fired by the fifth poll.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.call();
        });
    }

    /**
     * Signs a new parent up on the server, then signs in through FragmentSignIn; returns
     * MainActivity opened on the given tab (the library tab is another area's).
     */
    static MainActivity signIn(int menuId) throws Exception {
        // "1234" matches the password typed into the form below; the false argument is passed as
        // it stands.
        TestEnv.registerOnServer(MOBILE, "1234", false);
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        ActivitySignInSignUp sign = (ActivitySignInSignUp) TestEnv.followStarted(splash);
        sign.showSignInFragment();
        // idle runs the pending fragment transaction so the sign-in fields exist before
        // findViewById looks for them.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((EditText) sign.findViewById(R.id.frSignin_etUserName)).setText(MOBILE);
        ((EditText) sign.findViewById(R.id.frSignin_etPassword)).setText("1234");
        tap(sign.findViewById(R.id.btn_submit));
        // Waits until sign-in asks to start another activity; getNextStartedActivity then takes
        // that intent off the queue.
        assertTrue(await(() -> shadowOf(sign).peekNextStartedActivity() != null));
        Intent main = shadowOf(sign).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The tab is chosen through the DEFAULT_MENUID extra on the same intent that MainActivity
        // is then built from.
        main.putExtra(MainActivity.DEFAULT_MENUID, menuId);
        return Robolectric.buildActivity(MainActivity.class, main).setup().get();
    }

    @Test
    public void coinPacksOpenTheirLinkAndInviteShares() throws Exception {
        MainActivity main = signIn(R.id.gamification);
        assertTrue(await(() -> main.findViewById(R.id.coins_tab) != null));
        main.findViewById(R.id.coins_tab).performClick();
        final android.support.v7.widget.RecyclerView[] packs = new android.support.v7.widget.RecyclerView[1];
        // The one-slot array lets the lambda hand the found list out; the wait ends once a pack
        // list exists and holds three items.
        assertTrue(await(() -> (packs[0] = coinPackList(main.getWindow().getDecorView())) != null && packs[0].getAdapter().getItemCount() == 3));
        android.support.v7.widget.RecyclerView list = packs[0];
        // measure and layout give the RecyclerView a 1000 by 1000 area so that it binds view
        // holders; without them findViewHolderForAdapterPosition finds nothing.
        list.measure(1000, 1000);
        list.layout(0, 0, 1000, 1000);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container).getHeight() > 0);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.container));
        Intent browse = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browse.getAction());
        // The first pack (position 0) opens a VIEW intent whose URL ends in pay/coins/1.
        assertTrue(browse.getDataString().endsWith("pay/coins/1"));

        assertTrue(main.findViewById(R.id.invite_friends).getHeight() > 0);
        tap(main.findViewById(R.id.invite_friends));
        // The invite screen shares through a chooser, so the ACTION_SEND intent is read from the
        // chooser's EXTRA_INTENT.
        Activity invite = TestEnv.followStarted(main);
        assertTrue(await(() -> shadowOf(invite).peekNextStartedActivity() != null));
        Intent share = shadowOf(invite).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("DANI"));
    }

    /** The cover of book 2 ("ماه و ستاره", 20 coins, fourth in the library's first row), as a finger finds it. */
    static View book2(MainActivity main) throws Exception {
        android.widget.LinearLayout blocks = main.findViewById(R.id.book_blocks_container);
        final android.support.v7.widget.RecyclerView[] row = new android.support.v7.widget.RecyclerView[1];
        // Waits for the first block's row to hold five books; position 3 is the fourth, so the row
        // is scrolled there to get its holder bound.
        assertTrue(await(() -> blocks.getChildCount() > 0 && (row[0] = blocks.getChildAt(0).findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 5));
        row[0].scrollToPosition(3);
        assertTrue(await(() -> row[0].findViewHolderForAdapterPosition(3) != null));
        return row[0].findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cv);
    }

    /** The reader the cover opened: true when its pages arrived, false when it closed. */
    static boolean readerOpens(MainActivity main) throws Exception {
        Activity reader = TestEnv.followStarted(main);
        final Object[] pages = new Object[1];
        // The boolean from await is ignored: polling stops on either outcome or on timeout, and
        // the return line decides which case happened.
        await(() -> reader.isFinishing() || (pages[0] = field(reader, "jsBookPages")) != null);
        return !reader.isFinishing() && pages[0] != null;
    }

    static android.support.v7.widget.RecyclerView coinPackList(View view) {
        // Depth-first search that returns the first RecyclerView whose adapter is an
        // AdapterCoinPackList, or null when there is none.
        if (view instanceof android.support.v7.widget.RecyclerView && ((android.support.v7.widget.RecyclerView) view).getAdapter() instanceof lorlador.mobile.dani.adapter.AdapterCoinPackList)
            return (android.support.v7.widget.RecyclerView) view;
        // The loop condition is false for any view that is not a ViewGroup, so leaf views end the
        // recursion.
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.support.v7.widget.RecyclerView found = coinPackList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null)
                return found;
        }
        return null;
    }

    static View withText(View view, String text) {
        // Matches the whole text exactly; the first match in depth-first order wins.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so a
        // field declared on a parent throws NoSuchFieldException.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** A locked book in the library, tapped with no coins, offers the carrier subscription, which stays unpaid. */
    @Test
    public void withoutCoinsTheBookIsRefusedAndTheCarrierSubscriptionStaysUnpaid() throws Exception {
        MainActivity main = signIn(R.id.library);
        tap(book2(main));
        // With no coins, tapping the locked book shows the offer dialog, which the next line
        // checks for the subscription button.
        android.app.Dialog offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(offer.findViewById(R.id.get_subscription));
        tap(offer.findViewById(R.id.get_subscription));
        Intent pay = shadowOf(main).getNextStartedActivity();
        // Builds the payment activity named in the intent from that intent, then feeds its result
        // back to main with receiveResult, as a finishing activity would.
        Activity payment = Robolectric.buildActivity(Class.forName(pay.getComponent().getClassName()).asSubclass(Activity.class), pay).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(payment).getResultCode());
        shadowOf(main).receiveResult(pay, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        assertTrue(TestEnv.toastText().contains("پرداخت انجام نشد"));
        // Still locked: the cover stays grey.
        assertNotNull(((android.widget.ImageView) book2(main).findViewById(R.id.image)).getColorFilter());
        tap(book2(main));
        offer = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        TestEnv.touch(offer.findViewById(R.id.close_btn));
        assertFalse(offer.isShowing());
    }

    /** The book costs 20 coins: refused by the server with 5, bought once the purse holds 25 more, then it opens. */
    @Test
    public void grantedCoinsBuyTheBookAndItsPagesOpen() throws Exception {
        // Only the intent is kept. A second MainActivity is built from it after the grant, so its
        // startup balance load reads the 5 coins.
        Intent open = signIn(R.id.library).getIntent();
        TestEnv.server.grantCoins(MOBILE, 5);
        // The main screen, opened again with the phone turned, loads the balance.
        org.robolectric.RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, open).setup().get();
        assertTrue(await(() -> new lorlador.mobile.dani.utils.MySharedPreferences(main).getFromIntegerPreferences("dorna_balance") == 5));
        View cover = book2(main);
        tap(cover);
        View purchase = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.purchase);
        // The dialog scrolls: a drag brings its button up whole, and a finger buys.
        TestEnv.drag(purchase.getRootView(), 200);
        assertTrue(TestEnv.whole(purchase));
        TestEnv.touch(purchase);
        // 5 coins are short of the 20 the book costs, so the server refuses.
        assertTrue(await(() -> TestEnv.toastText().contains("کافی نیست")));
        // 5 + 25 gives 30 coins; paying 20 leaves the saved balance at 10, which the next wait
        // checks for.
        TestEnv.server.grantCoins(MOBILE, 25);
        TestEnv.touch(purchase);
        assertTrue(await(() -> new lorlador.mobile.dani.utils.MySharedPreferences(main).getFromIntegerPreferences("dorna_balance") == 10));
        // Bought: the cover turns from grey to colour, and a tap on it opens the reader.
        assertNull(((android.widget.ImageView) cover.findViewById(R.id.image)).getColorFilter());
        tap(cover);
        assertTrue(readerOpens(main));
    }

    @Test
    public void codeBoughtFromMyCodesIsSharedRedeemedAndItsExpiryAndAlarmAreSet() throws Exception {
        MainActivity main = signIn(R.id.gamification);
        TestEnv.server.grantCoins(MOBILE, 100);
        // Built on its own rather than through main; it still uses the session signIn stored.
        ActivityMyCodes codes = Robolectric.buildActivity(ActivityMyCodes.class).setup().get();
        // "+" lists the plans sold as codes; one bought by coins comes back as a new code. On the
        // empty list a help spotlight rings "+", and a finger's tap on it goes through to "+".
        assertTrue(await(() -> ((android.view.ViewGroup) codes.getWindow().getDecorView()).getChildCount() > 1));
        TestEnv.touch(codes.findViewById(R.id.add_btn));
        // peek leaves the intent queued so that followStarted can open it, while buy is kept to
        // replay the result into codes.
        Intent buy = shadowOf(codes).peekNextStartedActivity();
        Activity plans = TestEnv.followStarted(codes);
        android.support.v7.widget.RecyclerView planList = plans.findViewById(R.id.recycler_view);
        assertTrue(await(() -> planList.getAdapter().getItemCount() == 1));
        // A 1000 by 2000 layout binds the plan row so its cover can be tapped.
        planList.measure(1000, 2000);
        planList.layout(0, 0, 1000, 2000);
        tap(planList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_by_coins));
        assertTrue(await(plans::isFinishing));
        // Delivers the plan screen's result code with no data; codes then lists the newly bought
        // code, which the next wait expects.
        shadowOf(codes).receiveResult(buy, shadowOf(plans).getResultCode(), null);
        assertTrue(await(() -> codes.listItems.size() == 1));
        String code = codes.listItems.get(0).code;
        android.support.v7.widget.RecyclerView list = codes.findViewById(R.id.recycler_view);
        View row = list.getChildAt(0);
        TestEnv.touch(row.findViewById(R.id.share_with_friend));
        Intent share = shadowOf(codes).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));
        TestEnv.touch(row.findViewById(R.id.use_for_me));
        // The confirm button is clicked directly, without the tap delay.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertTrue(await(() -> TestEnv.toastText().equals(codes.getString(R.string.your_account_subscribed_successfully))));

        // Refreshes the subscription state from the server; this schedules the expiry alarm
        // checked below.
        lorlador.mobile.dani.utils.Tools.updateSubscriptionInfo(main);
        android.app.AlarmManager alarms = (android.app.AlarmManager) main.getSystemService(android.content.Context.ALARM_SERVICE);
        assertTrue(await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null));
        // Integer division by 86400000 turns milliseconds into whole days, so an alarm 29.5 days
        // ahead counts as 29 and passes the 28 to 30 check.
        long days = (shadowOf(alarms).peekNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()) / 86400000L;
        assertTrue("alarm in " + days + " days", days >= 28 && days <= 30);
        assertFalse(lorlador.mobile.dani.authentication.Authentication.getInstance(main).isSubscriptionExpired());

        // Opens the subscription screen, whose expiry text must be set and must not contain the
        // expired wording.
        ActivityWithFragment.navigate(main, 2, main.getString(R.string.subscription));
        Activity subscription = TestEnv.followStarted(main);
        assertTrue(await(() -> ((android.widget.TextView) subscription.findViewById(R.id.subscription_expire_date)).getText().length() > 0));
        assertFalse(((android.widget.TextView) subscription.findViewById(R.id.subscription_expire_date)).getText().toString().contains("منقضی"));
    }

    /** Plan 2 costs 100 coins: refused with 60, bought once the purse holds 100 more. */
    @Test
    public void subscriptionBoughtByCoinsOnlyWithEnoughCoins() throws Exception {
        MainActivity main = signIn(R.id.gamification);
        TestEnv.server.grantCoins(MOBILE, 60);
        // Opens the plan list from main; false and 7 are passed as they stand.
        ActivitySubscription.navigate(main, false, 7);
        Activity plans = TestEnv.followStarted(main);
        android.support.v7.widget.RecyclerView list = plans.findViewById(R.id.recycler_view);
        // Waits for both plans to load; the first row is tapped below.
        assertTrue(await(() -> list.getAdapter().getItemCount() == 2));
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        assertTrue(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv).getHeight() > 0);
        tap(list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        View byCoins = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.subscribe_by_coins);
        tap(byCoins);
        // 60 coins fall short of the 100 asked, so the screen stays open.
        assertTrue(await(() -> TestEnv.toastText().contains("کافی نیست")));
        assertFalse(plans.isFinishing());
        // 60 + 100 makes 160, which covers 100, so the next purchase finishes the screen with
        // RESULT_OK.
        TestEnv.server.grantCoins(MOBILE, 100);
        tap(byCoins);
        assertTrue(await(plans::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(plans).getResultCode());
    }

    /**
     * The carrier subscription: once paid (the test's own switch), the balance check saves the
     * purse; Settings offers the cancel row, which cancels it and signs the user out.
     */
    @Test
    public void paidCarrierSubscriptionRefreshesThePurseAndIsCancelledFromSettings() throws Exception {
        MainActivity main = signIn(R.id.gamification);
        // The main screen's own balance load lands first, so its answer can't overwrite the check's.
        assertTrue(await(() -> new lorlador.mobile.dani.utils.MySharedPreferences(main).sharedPreferences.contains("dorna_balance")));
        TestEnv.server.grantCoins(MOBILE, 40);
        // Switches the payment library to report a paid subscription; the finally block switches
        // it back so later tests start unpaid.
        ir.dorsa.totalpayment.payment.Payment.setPaidForTest(true);
        try {
            final boolean[] done = {false};
            // The callback sets done, so the wait ends once the check completes; the saved balance
            // must then equal the 40 coins granted.
            lorlador.mobile.dani.utils.Tools.checkDornaSubscription(main, () -> done[0] = true);
            assertTrue(await(() -> done[0]));
            assertEquals(40, new lorlador.mobile.dani.utils.MySharedPreferences(main).getFromIntegerPreferences("dorna_balance"));

            // A second MainActivity opened on the settings tab, where the cancel row is looked up
            // by its text.
            MainActivity settings = Robolectric.buildActivity(MainActivity.class, new Intent(main, MainActivity.class).putExtra(MainActivity.DEFAULT_MENUID, R.id.setting)).setup().get();
            View cancel = withText(settings.getWindow().getDecorView(), main.getString(R.string.cancel_dorna_subscription));
            assertNotNull(cancel);
            tap(cancel);
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
            // Cancelling signs the user out, so the wait ends when isLogin turns false, and the
            // payment library must no longer report premium.
            assertTrue(await(() -> !lorlador.mobile.dani.authentication.Authentication.getInstance(main).isLogin()));
            assertFalse(new ir.dorsa.totalpayment.payment.Payment(main).isUserPremium());
        } finally {
            ir.dorsa.totalpayment.payment.Payment.setPaidForTest(false);
        }
    }
}
