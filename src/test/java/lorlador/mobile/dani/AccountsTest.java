/*
 * Robolectric tests drive the app's account flows from the splash screen: sign-up in three steps
 * with the SMS code read back from TestEnv.server, sign-in and sign-out, child accounts, profile
 * editing, password change and password reset. The helpers share one static intent, found.
 * started() drains an activity's started intents into it, so callers set found to null before
 * polling and a match from an earlier step is not reused. Clicks and polls move the main looper
 * forward in simulated time, so listeners and postDelayed tasks run. setUp starts TestEnv and
 * tearDown stops it around every test.
 */
package lorlador.mobile.dani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.json.JSONObject;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.controllers.UserController;
import lorlador.mobile.dani.entities.UserInfo;
import lorlador.mobile.dani.fragments.profile.FragmentChildrenManagement;
import lorlador.mobile.dani.fragments.profile.FragmentProfile;
import lorlador.mobile.dani.fragments.profile.FragmentProfileDetails;
import lorlador.mobile.dani.utils.Tools;
import lorlador.mobile.eaf.utility.Utils;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignIn;
import lorlador.mobile.dani.simplecropview.ActivityCropImagePicker;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep1;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep2;
import lorlador.mobile.dani.fragments.signin_singup.FragmentSignUpStep3;

/** Signing up, in and out, family members, profile and password. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Eleven digits with the 09 prefix, the form Tools.isValidPhone accepts in phoneNumberRules;
     * sign-up types it without its leading 0.
     */
    static final String MOBILE = "09121234567";

    @Before
    public void setUp() throws Exception {
        // Paired with TestEnv.stop in tearDown, so each test runs between one start and one stop.
        TestEnv.start();
        // a silent phone: the click sounds' MediaPlayer.create finds no media under Robolectric
        ((AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
    }

    @After
    public void tearDown() {
        TestEnv.stop();
    }

    /** The first fragment of the class under the activity, searched through child managers. */
    static <T extends Fragment> T frag(Activity a, Class<T> c) {
        // The cast requires every activity passed here to be an AppCompatActivity; a search that
        // matches nothing returns null.
        return find(((AppCompatActivity) a).getSupportFragmentManager().getFragments(), c);
    }

    /** The view of the first fragment of the class under the activity, or null. */
    static View fragView(Activity a, Class<? extends Fragment> c) {
        // Null either when no fragment of the class is found or when the fragment has not created
        // its view yet.
        Fragment f = frag(a, c);
        return f == null ? null : f.getView();
    }

    /**
     * Depth-first: each fragment is tested before its children, so a parent of the class wins over
     * a child of the same class.
     */
    private static <T extends Fragment> T find(List<Fragment> list, Class<T> c) {
        for (Fragment f : list) {
            if (c.isInstance(f))
                return c.cast(f);
            // Only added fragments are searched below; a fragment that is not added contributes no
            // children.
            T t = f.isAdded() ? find(f.getChildFragmentManager().getFragments(), c) : null;
            if (t != null)
                return t;
        }
        // Reached when no fragment at any depth matches.
        return null;
    }

    /** TestEnv.await that also lets the app's delayed tasks (handler.postDelayed) come due. */
    static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Each poll first advances the main looper by 100 ms of simulated time, so delayed tasks
        // come due between checks; the result is what TestEnv.await returns for the condition.
        return TestEnv.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.call();
        });
    }

    /** Clicks and lets the click animation end, which is when the app's click listeners run. */
    static void click(View v) {
        v.performClick();
        // Advancing 600 ms also runs any other main-looper task that falls due in that window, not
        // only the click's.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Drains the activities the given one started; the last one of the class is kept in found. */
    static Intent started(Activity a, Class<?> c) {
        // getNextStartedActivity removes each intent it returns, so a later call sees only newer
        // starts. Intents without a component, such as a plain web link, are skipped.
        for (Intent i; (i = shadowOf(a).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(c.getName()))
                found = i;
        // found is not cleared here, so a call that finds nothing returns the previous match; that
        // is why callers reset it first.
        return found;
    }

    /**
     * Shared by started() and its callers; after started() it holds the last intent whose
     * component was the requested class.
     */
    private static Intent found;

    /**
     * The view under that id must be an EditText, or the cast throws.
     */
    static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /**
     * Signs up from the program's start with the SMS code the stand-in sends; returns the sign-up
     * screen once it has opened the main screen.
     */
    static Activity signUp(String mobile, String password) throws Exception {
        // The splash goes on to the sign-in and sign-up screen, which followStarted builds and
        // returns.
        Activity splash = Robolectric.buildActivity(ActivitySplash.class).setup().get();
        Activity a = TestEnv.followStarted(splash);
        signUpToStep3(a, mobile);
        View step3 = fragView(a, FragmentSignUpStep3.class);
        type(step3, R.id.f_name, "سارا");
        type(step3, R.id.l_name, "رضایی");
        type(step3, R.id.password, password);
        click(step3.findViewById(R.id.btn_submit));
        // Cleared so that only a MainActivity start from this submit can satisfy the poll.
        found = null;
        assertTrue(waitFor(() -> started(a, MainActivity.class) != null));
        // getIntExtra falls back to 0, so a missing menu extra fails the comparison.
        assertEquals(R.id.library, found.getIntExtra(MainActivity.DEFAULT_MENUID, 0));
        return a;
    }

    /** Sign-up steps 1 and 2: the number, then the SMS code; the account exists afterwards. */
    static void signUpToStep3(Activity a, String mobile) throws Exception {
        click(a.findViewById(R.id.next_step));
        // The result is not asserted; if the step never shows, fragView returns null and the next
        // step fails.
        waitFor(() -> fragView(a, FragmentSignUpStep1.class) != null);
        View step1 = fragView(a, FragmentSignUpStep1.class);
        // The leading 0 is dropped, so "09121234567" is typed as "9121234567"; phoneNumberRules
        // shows the step adding the 0 back.
        type(step1, R.id.frSignup_etMobile, mobile.substring(1));
        click(step1.findViewById(R.id.btn_submit));
        // Waits for both things: the server has recorded a code for the number, and step 2 is on
        // screen.
        assertTrue(waitFor(() -> TestEnv.server.lastSmsCode(mobile) != null && fragView(a, FragmentSignUpStep2.class) != null));
        View step2 = fragView(a, FragmentSignUpStep2.class);
        type(step2, R.id.acGetRegisterCode_etCode, TestEnv.server.lastSmsCode(mobile));
        click(step2.findViewById(R.id.btn_submit));
        // A current user id above 0 shows the account was created and is signed in before step 3.
        assertTrue(waitFor(() -> fragView(a, FragmentSignUpStep3.class) != null && Authentication.getInstance(a).getCurrentUserId() > 0));
    }

    /**
     * Opens the main screen on the profile tab, as MainActivity.navigate does, and taps its last
     * tab, the profile details (the profile opens on the inbox while it has unseen messages).
     */
    static Activity profileTab(Activity from) throws Exception {
        // navigate only starts an intent on from; started() takes it out of the queue and keeps it
        // in found for building the activity.
        MainActivity.navigate(from, R.id.profile);
        found = null;
        started(from, MainActivity.class);
        // The main screen is built with the same intent navigate started, so it opens with that
        // intent's extras.
        Activity main = Robolectric.buildActivity(MainActivity.class, found).setup().get();
        assertTrue(waitFor(() -> fragView(main, FragmentProfile.class) != null));
        TabLayout tabs = fragView(main, FragmentProfile.class).findViewById(R.id.tabs);
        // The last tab index is getTabCount() - 1; with five tabs that is tab 4.
        tabs.getTabAt(tabs.getTabCount() - 1).select();
        assertTrue(waitFor(() -> fragView(main, FragmentProfileDetails.class) != null));
        return main;
    }

    /** Signs in on the sign-in form of a fresh start; returns the form's activity. */
    static Activity signIn(String mobile, String password) throws Exception {
        // Unlike sign-up, the number is typed here as given, with its leading 0.
        Activity a = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        click(a.findViewById(R.id.sign_in));
        assertTrue(waitFor(() -> fragView(a, FragmentSignIn.class) != null));
        View form = fragView(a, FragmentSignIn.class);
        type(form, R.id.frSignin_etUserName, mobile);
        type(form, R.id.frSignin_etPassword, password);
        // The reply is not awaited; callers poll for the login, the main screen or the error
        // toast.
        click(form.findViewById(R.id.btn_submit));
        return a;
    }

    /** The view holder's view at the position of the recycler view, laid out first. */
    static View item(View list, int position) {
        RecyclerView rv = (RecyclerView) list;
        // Without measuring and laying out at a fixed 1080 by 1920, the recycler view creates no
        // view holders.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, and
        // reading itemView then throws.
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The latest shown dialog that is not the loading indicator. */
    static Dialog dialog() {
        // Walks from the newest dialog to the oldest. A dialog counts only while it is showing and
        // holds a btn_submit or a confirm view; the result is null when none does.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && (shown.get(i).findViewById(R.id.btn_submit) != null || shown.get(i).findViewById(R.id.confirm) != null))
                return shown.get(i);
        return null;
    }

    /**
     * The dialog's view under that id must be an EditText.
     */
    static void type(Dialog d, int id, String text) {
        ((EditText) d.findViewById(id)).setText(text);
    }

    @Test
    public void signUpWithSmsCodeCompletesProfile() throws Exception {
        Activity a = signUp(MOBILE, "1234");
        // Completing step 3 finishes the profile, and the account that signed up is the family's
        // parent.
        assertTrue(Authentication.getInstance(a).isProfileCompleted());
        assertTrue(Authentication.getInstance(a).isParent());
        // The steps turn only by their buttons: the pager takes no swipe.
        assertFalse(a.findViewById(R.id.viewpager).onTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0)));
        // The main screen is opened on the profile details, where the full name shows.
        Activity main = profileTab(a);
        View details = fragView(main, FragmentProfileDetails.class);
        // The first and last names from step 3, joined by one space.
        assertEquals("سارا رضایی", ((TextView) details.findViewById(R.id.full_name)).getText().toString());
    }

    @Test
    public void unfinishedSignUpResumesOnCompleteProfile() throws Exception {
        Activity a = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        TestEnv.touch(a.findViewById(R.id.nabaat_account));
        // getNextStartedActivity throws on null here if touching the link started nothing.
        assertEquals("http://www.nabaat.ir", shadowOf(a).getNextStartedActivity().getDataString());
        // Stopping after step 2 leaves an account that exists but whose profile is not complete.
        signUpToStep3(a, MOBILE);
        // The unfinished account's password is its own: the package name doesn't sign in to it.
        assertTrue(TestEnv.call("", "OAuth2", "authorize", "{\"client_id\":\"client_id\",\"username\":\"" + MOBILE + "\",\"password\":\"" + Utils.toMD5(a.getPackageName()) + "\"}").has("error"));
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");     // the phone turned: a drag brings up the form's button
        // With that account still stored, a fresh start now lands on ActivityCompleteProfile
        // instead of the sign-up pages.
        Activity complete = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        assertEquals(ActivityCompleteProfile.class, complete.getClass());
        type(complete.getWindow().getDecorView(), R.id.f_name, "علی");
        type(complete.getWindow().getDecorView(), R.id.l_name, "احمدی");
        type(complete.getWindow().getDecorView(), R.id.password, "9876");
        TestEnv.drag(complete.getWindow().getDecorView(), 200);
        assertTrue(TestEnv.whole(complete.findViewById(R.id.btn_submit)));
        TestEnv.touch(complete.findViewById(R.id.btn_submit));
        // Reset so the poll below matches only the start from this submit.
        found = null;
        assertTrue(waitFor(() -> started(complete, MainActivity.class) != null));
        assertTrue(Authentication.getInstance(complete).isProfileCompleted());
        assertTrue(Authentication.getInstance(complete).checkPassword("9876"));
        // The password the profile set is the one the server signs in with.
        Authentication.getInstance(complete).logOut();
        Activity form = signIn(MOBILE, "9876");
        assertTrue(waitFor(() -> Authentication.getInstance(form).isLogin()));
    }

    @Test
    public void signOutThenSignInAgainAndWithWrongPassword() throws Exception {
        Activity main = profileTab(signUp(MOBILE, "1234"));
        View details = fragView(main, FragmentProfileDetails.class);
        assertEquals(View.VISIBLE, details.findViewById(R.id.sign_out).getVisibility());
        click(details.findViewById(R.id.sign_out));
        // dialog() finds the sign-out confirmation because it holds a confirm view.
        click(dialog().findViewById(R.id.confirm));
        found = null;
        assertTrue(waitFor(() -> started(main, ActivitySignInSignUp.class) != null));
        assertFalse(Authentication.getInstance(main).isLogin());

        // A wrong password ("12345" against "1234") must leave the user signed out and show the
        // server's error as a toast.
        Activity wrong = signIn(MOBILE, "12345");
        assertTrue(waitFor(() -> TestEnv.toastText().equals("نام کاربری یا رمز عبور اشتباه است")));
        assertFalse(Authentication.getInstance(wrong).isLogin());

        Activity right = signIn(MOBILE, "1234");
        // Reset so that only the correct sign-in's start of the main screen is matched.
        found = null;
        assertTrue(waitFor(() -> started(right, MainActivity.class) != null));
        assertTrue(Authentication.getInstance(right).isLogin());
        assertTrue(Authentication.getInstance(right).checkPassword("1234"));
    }

    @Test
    public void childAddSwitchBackEditDelete() throws Exception {
        Activity main = profileTab(signUp(MOBILE, "1234"));
        FragmentChildrenManagement children = frag(main, FragmentChildrenManagement.class);
        RecyclerView rv = children.getView().findViewById(R.id.recycler_view);
        // A height above 0 shows that item() laid the list out before the click.
        assertTrue(item(rv, 0).findViewById(R.id.container).getHeight() > 0);
        // With no children yet, position 0 is the only row, and it is the add button.
        click(item(rv, 0).findViewById(R.id.container));      // the add button
        Dialog add = dialog();
        // A picture from the picker, then a submit that the missing name stops, then the name.
        TestEnv.touch(add.findViewById(R.id.user_avatar));
        ShadowActivity.IntentForResult avatar = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ActivityCropImagePicker.class, avatar.intent).setup().get();
        // The picker shows its own dialog; its first row's container picks an avatar, which sets
        // the picker's result.
        click(item(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0).findViewById(R.id.container));
        // The picker's result intent is handed to the main screen as the answer to its avatar
        // request.
        shadowOf(main).receiveResult(avatar.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        ((TextView) add.findViewById(R.id.birth_date)).setText("1396-5-12");   // as the date picker fills it
        // Pressed before the name is typed, so the dialog stays open for the second submit.
        click(add.findViewById(R.id.btn_submit));
        type(add, R.id.f_name, "نیما");
        click(add.findViewById(R.id.btn_submit));
        // Two rows: the new child and the add button.
        assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
        // The first child of the current user, who is still the parent; the id is turned into a
        // string for getAllChild.
        UserInfo child = UserController.getInstance(main).getAllChild(Authentication.getInstance(main).getCurrentUserId() + "").get(0);
        assertEquals("نیما", child.getFirstName());
        // Worked example: 1396-5-12 in the Jalali calendar is stored as 2017-08-03.
        assertEquals("2017-08-03", child.getBirthday());     // kept in the Gregorian calendar
        assertTrue(child.getPicture().contains("/"));

        // With a child present, position 0 holds the child's row, which has the reading-log
        // button.
        click(item(rv, 0).findViewById(R.id.reading_log));
        found = null;
        assertTrue(waitFor(() -> started(main, ActivityWithFragment.class) != null));

        click(item(rv, 0).findViewById(R.id.switch_user));
        click(dialog().findViewById(R.id.confirm));
        // Switching from parent to child goes through with the confirm dialog alone, without a
        // password.
        assertEquals(child.getUserId(), Authentication.getInstance(main).getCurrentUserId());
        assertFalse(Authentication.getInstance(main).isParent());

        // A child's profile has no children tab and no password change.
        Activity childMain = profileTab(main);
        assertNull(frag(childMain, FragmentChildrenManagement.class));
        View childDetails = fragView(childMain, FragmentProfileDetails.class);
        assertEquals(View.GONE, childDetails.findViewById(R.id.change_password).getVisibility());

        // Back to the parent through the switch-user screen, with the parent's password.
        // The switch-user screen shows both accounts; a finger on the child's picture chooses it.
        click(childDetails.findViewById(R.id.switch_user));
        // followStarted builds the switch-user screen that the switch_user tap started.
        Activity pick = TestEnv.followStarted(childMain);
        RecyclerView both = pick.findViewById(R.id.recycler_view);
        assertTrue(waitFor(() -> both.getChildCount() == 2));
        TestEnv.touch(both.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.user_avatar));
        // Choosing the account already in use finishes the screen and leaves the child current.
        assertTrue(pick.isFinishing() && child.getUserId() == Authentication.getInstance(pick).getCurrentUserId());
        click(childDetails.findViewById(R.id.switch_user));
        Activity sw = TestEnv.followStarted(childMain);
        RecyclerView users = sw.findViewById(R.id.recycler_view);
        // Position 0 of the switch-user list is the parent; a password dialog follows.
        click(item(users, 0).findViewById(R.id.container));
        // "0000" is wrong, so the child stays current; dialog() is fetched again because the same
        // dialog stays showing.
        type(dialog(), R.id.password, "0000");
        click(dialog().findViewById(R.id.btn_submit));
        assertFalse(Authentication.getInstance(sw).isParent());
        // The parent's own password, "1234", switches back to the parent.
        type(dialog(), R.id.password, "1234");
        click(dialog().findViewById(R.id.btn_submit));
        assertTrue(Authentication.getInstance(sw).isParent());

        Activity main2 = profileTab(sw);
        RecyclerView rv2 = fragView(main2, FragmentChildrenManagement.class).findViewById(R.id.recycler_view);
        click(item(rv2, 0).findViewById(R.id.edit));
        type(dialog(), R.id.f_name, "نیلوفر");
        // The date shows in the Jalali calendar; one picked on the wheel is kept in the Gregorian.
        TextView date = dialog().findViewById(R.id.birth_date);
        // The stored 2017-08-03 comes back as 1396-5-12, the date typed when the child was added.
        assertEquals("1396-5-12", date.getText().toString());
        date.setText("1401-9-22");
        click(dialog().findViewById(R.id.btn_submit));
        assertTrue(waitFor(() -> "نیلوفر".equals(UserController.getInstance(main2).getByUserId(child.getUserId()).getFirstName())));
        // Worked example: 1401-9-22 in the Jalali calendar is stored as 2022-12-13.
        assertEquals("2022-12-13", UserController.getInstance(main2).getByUserId(child.getUserId()).getBirthday());

        click(item(rv2, 0).findViewById(R.id.remove));
        click(dialog().findViewById(R.id.confirm));
        // One row left, the add button, once the child is deleted.
        assertTrue(waitFor(() -> rv2.getAdapter().getItemCount() == 1));
        assertTrue(UserController.getInstance(main2).getAllChild(Authentication.getInstance(main2).getCurrentUserId() + "").isEmpty());
    }

    @Test
    public void editOwnProfileAndSeeDashboard() throws Exception {
        Activity main = profileTab(signUp(MOBILE, "1234"));
        View details = fragView(main, FragmentProfileDetails.class);
        // A new account has read no books, so the dashboard counter settles on "0".
        assertTrue(waitFor(() -> ((TextView) details.findViewById(R.id.read_books)).getText().toString().equals("0")));
        // A finger opens the dialog and turns the switch from father to mother.
        TestEnv.touch(details.findViewById(R.id.edit));
        Dialog edit = dialog();
        type(edit, R.id.f_name, "مریم");
        // The gender switch starts on father; touching it once turns it to mother, stored as 2.
        TestEnv.touch(edit.findViewById(R.id.switch_compat_gender));
        // The date wheel's close button, tinted like the dialog's, closes it.
        TestEnv.touch(edit.findViewById(R.id.choose_date));
        Dialog wheel = ShadowDialog.getLatestDialog();
        TestEnv.touch(wheel.findViewById(R.id.close_btn));
        assertFalse(wheel.isShowing());
        ((TextView) edit.findViewById(R.id.birth_date)).setText("1380-5-7");
        // A new avatar from the picker: the first built-in one.
        TestEnv.touch(edit.findViewById(R.id.user_avatar));
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        Activity picker = Robolectric.buildActivity(ActivityCropImagePicker.class, pick.intent).setup().get();
        click(item(ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view), 0).findViewById(R.id.container));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        click(edit.findViewById(R.id.btn_submit));
        assertTrue(waitFor(() -> "مریم".equals(Authentication.getInstance(main).getCurrentUserInfo().getFirstName())));
        assertTrue(UserController.getInstance(main).getByUserId(Authentication.getInstance(main).getCurrentUserId()).getPicture().contains("/"));
        // Worked example: 1380-5-7 in the Jalali calendar is stored as 2001-07-29.
        assertEquals("2001-07-29", UserController.getInstance(main).getByUserId(Authentication.getInstance(main).getCurrentUserId()).getBirthday());
        assertEquals(2, UserController.getInstance(main).getByUserId(Authentication.getInstance(main).getCurrentUserId()).getGender());
        assertTrue(waitFor(() -> ((TextView) details.findViewById(R.id.full_name)).getText().toString().startsWith("مریم")));

        // The second theme colours the tabs at once, and again after a restart.
        android.view.ViewGroup modules = details.findViewById(R.id.container);
        // The themes list is in the last module of the details container.
        RecyclerView themes = modules.getChildAt(modules.getChildCount() - 1).findViewById(R.id.recycler_view);
        // Scrolls first so that position 1 has a view holder when item() lays the list out.
        themes.scrollToPosition(1);
        click(item(themes, 1).findViewById(R.id.background));
        int orange = android.graphics.Color.parseColor("#FF8A65");
        // The bar checked is the second child of the parent of fragment_container.
        View bar = ((android.view.ViewGroup) main.findViewById(R.id.fragment_container).getParent()).getChildAt(1);
        assertTrue(waitFor(() -> ((android.graphics.drawable.ColorDrawable) bar.getBackground()).getColor() == orange));
        Activity again = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        // A new start from the splash colours the tabs with the chosen theme, so the choice
        // outlives the activity.
        assertEquals(orange, ((android.graphics.drawable.ColorDrawable) again.findViewById(R.id.tabs).getBackground()).getColor());
    }

    @Test
    public void changePasswordThenSignInWithIt() throws Exception {
        Activity main = profileTab(signUp(MOBILE, "1234"));
        click(fragView(main, FragmentProfileDetails.class).findViewById(R.id.change_password));
        Activity cp = TestEnv.followStarted(main);
        assertEquals(ActivityChangePassword.class, cp.getClass());
        // "1111" is not the current password, so the change is refused with a toast.
        type(cp.getWindow().getDecorView(), R.id.currentPassword, "1111");
        type(cp.getWindow().getDecorView(), R.id.newPassword, "5678");
        type(cp.getWindow().getDecorView(), R.id.confirmNewPassword, "5678");
        click(cp.findViewById(R.id.btn_submit));
        assertTrue(waitFor(() -> TestEnv.toastText().equals("رمز عبور فعلی اشتباه است")));
        // Only the current password is retyped; the new-password fields keep "5678".
        type(cp.getWindow().getDecorView(), R.id.currentPassword, "1234");
        click(cp.findViewById(R.id.btn_submit));
        assertTrue(waitFor(() -> Authentication.getInstance(cp).checkPassword("5678")));

        // Signing out locally means the sign-in below must go to the server with "5678".
        Authentication.getInstance(cp).logOut();
        Activity form = signIn(MOBILE, "5678");
        assertTrue(waitFor(() -> Authentication.getInstance(form).isLogin()));
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() throws Exception {
        // Creates the account, then signs out, so the reset starts from a signed-out app.
        Authentication.getInstance(profileTab(signUp(MOBILE, "1234"))).logOut();
        Activity a = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        click(a.findViewById(R.id.sign_in));
        waitFor(() -> fragView(a, FragmentSignIn.class) != null);
        // The form's back button returns to the sign-up page.
        TestEnv.touch(fragView(a, FragmentSignIn.class).findViewById(R.id.back_btn));
        assertTrue(a.findViewById(R.id.sign_in).isShown());
        click(a.findViewById(R.id.sign_in));
        click(fragView(a, FragmentSignIn.class).findViewById(R.id.frSignin_tvForgotPassword));
        // The controller is kept so the same screen can be put through a configuration change
        // later.
        org.robolectric.android.controller.ActivityController<ActivityForgetPassword> phone = Robolectric.buildActivity(ActivityForgetPassword.class, shadowOf(a).getNextStartedActivity()).setup();
        Activity fp = phone.get();
        type(fp.getWindow().getDecorView(), R.id.etMobile, MOBILE);
        // The code sign-up sent; the reset must send a different one.
        String before = TestEnv.server.lastSmsCode(MOBILE);
        click(fp.findViewById(R.id.btn_submit));
        assertTrue(waitFor(() -> fp.findViewById(R.id.verify_container).getVisibility() == View.VISIBLE));
        assertNotEquals(before, TestEnv.server.lastSmsCode(MOBILE));
        type(fp.getWindow().getDecorView(), R.id.verify_code, TestEnv.server.lastSmsCode(MOBILE));
        // The phone turned: the code step stays with what was typed, and a drag brings up the form's button.
        RuntimeEnvironment.setQualifiers("w470dp-h320dp-land");
        phone.configurationChange();
        // configurationChange leaves the same activity instance, with the code step still showing.
        assertTrue(phone.get() == fp && fp.findViewById(R.id.verify_container).isShown());
        type(fp.getWindow().getDecorView(), R.id.newPassword, "4321");
        type(fp.getWindow().getDecorView(), R.id.confirmNewPassword, "4321");
        shadowOf(android.os.Looper.getMainLooper()).idle();     // laid out turned
        TestEnv.drag(fp.getWindow().getDecorView(), 200);
        assertTrue(TestEnv.whole(fp.findViewById(R.id.btn_submit)));
        TestEnv.touch(fp.findViewById(R.id.btn_submit));
        // A successful reset finishes the screen; the new password "4321" then signs in.
        assertTrue(waitFor(() -> fp.isFinishing()));

        Activity form = signIn(MOBILE, "4321");
        assertTrue(waitFor(() -> Authentication.getInstance(form).isLogin()));
    }

    @Test
    public void phoneNumberRules() throws Exception {
        assertTrue(Tools.isValidPhone("09121234567"));
        // Worked examples: no leading 0 (10 digits), 10 digits with the 0, and an 08 prefix are
        // each refused.
        assertFalse(Tools.isValidPhone("9121234567"));
        assertFalse(Tools.isValidPhone("0912123456"));
        assertFalse(Tools.isValidPhone("08121234567"));
        // Sign-in refuses a bad number before asking the server.
        Activity form = signIn("0912", "1234");
        // The toast appears with no polling, before any server reply could arrive.
        assertEquals(form.getString(R.string.wrong_phone_numer), TestEnv.toastText());
        // Sign-up step 1 refuses one that is not 09 and 11 digits after the leading 0 is added.
        Activity a = TestEnv.followStarted(Robolectric.buildActivity(ActivitySplash.class).setup().get());
        click(a.findViewById(R.id.next_step));
        View step1 = fragView(a, FragmentSignUpStep1.class);
        // "812123456" becomes "0812123456" with the leading 0 added: 10 digits starting 08, so it
        // is refused.
        type(step1, R.id.frSignup_etMobile, "812123456");
        click(step1.findViewById(R.id.btn_submit));
        assertEquals(a.getString(R.string.validation_username), TestEnv.toastText());
        // No SMS code was recorded for that number, so the server was not asked.
        assertNull(TestEnv.server.lastSmsCode("0812123456"));
    }

    @Test
    public void passwordsAreKeptAndComparedAsMd5() throws Exception {
        Activity a = signUp(MOBILE, "1234");
        Authentication auth = Authentication.getInstance(a);
        // The stored password is the MD5 of the plain text, not the text itself.
        assertEquals(Utils.toMD5("1234"), auth.getCurrentUserJS().optString("password"));
        assertTrue(auth.checkPassword("1234"));
        assertFalse(auth.checkPassword("12345"));
        // For a parent signed in as themselves, the parent password is the account's own.
        assertTrue(auth.checkParentPassword("1234"));
        auth.changePassword("77");
        assertTrue(auth.checkPassword("77"));
        // After the change to "77", the old "1234" no longer switches to this user.
        assertFalse(auth.switchUserWithPassword(auth.getCurrentUserId() + "", "1234"));
    }

    @Test
    public void parentOnlyRules() throws Exception {
        Activity main = profileTab(signUp(MOBILE, "1234"));
        Authentication auth = Authentication.getInstance(main);
        // Completing the profile gave the family the trial plan; each main screen asked for it.
        assertTrue(waitFor(() -> !Utils.IsNullOrEmpty(auth.getSubscriptionInfo())));
        // Fifty rounds of idling the looper and sleeping 20 ms give the replies from other threads
        // about a second of real time to arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(auth.isSubscriptionExpired());
        // Once it has run out, the add-child button leads to the subscription screen instead.
        auth.updateSubscriptionInfo(new JSONObject(auth.getSubscriptionInfo()).put("is_expired", true).toString());
        assertTrue(auth.isSubscriptionExpired());
        RecyclerView rv = fragView(main, FragmentChildrenManagement.class).findViewById(R.id.recycler_view);
        click(item(rv, 0).findViewById(R.id.container));
        // Reset so that only the start from this click can match; it is checked once, without
        // polling.
        found = null;
        assertNotNull(started(main, ActivityWithFragment.class));
        assertEquals(main.getString(R.string.need_app_subscription), TestEnv.toastText());
    }
}
