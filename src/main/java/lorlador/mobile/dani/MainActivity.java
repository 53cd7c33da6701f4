/*
 * Hosts six tabs whose tags carry menu ids, and selecting a tab makes showFragment put a new
 * fragment for that id into the container. The tab to open comes from one of three places: the
 * DEFAULT_MENUID extra of the start intent, a later intent sent by navigate, or the position saved
 * before re-creation. Theme colours and icons are applied once the tabs exist. A receiver and
 * onResume keep the unseen-item count on the profile tab current. A successful carrier payment
 * rebuilds the open tab's fragment after the subscription check.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.enums.EnumToastType;
import lorlador.mobile.dani.fragments.FragmentLibrary;
import lorlador.mobile.dani.fragments.FragmentSearch;
import lorlador.mobile.dani.fragments.FragmentSetting;
import lorlador.mobile.dani.fragments.gamification.FragmentGamification;
import lorlador.mobile.dani.fragments.my_library.FragmentMyLibrary;
import lorlador.mobile.dani.fragments.profile.FragmentProfile;
import lorlador.mobile.dani.utils.Tools;

/**
 * The main screen: a fragment per tab (library, search, my library, gamification, profile,
 * settings), the tab icons and colours of the app theme, and the inbox counter on the profile tab.
 */
public class MainActivity extends BaseActivity {
    /**
     * Intent extra holding the menu id of the tab to open; navigate writes it and selectTab reads
     * it, falling back to the library tab.
     */
    public static final String DEFAULT_MENUID = "default_menu_id";
    private static final String KEY_SELECTED_TAB = "selected_tab";
    /**
     * Tab order: position i holds MENU_IDS[i]. The icon array in setAppColorAndFeel and the fixed
     * index 4 (profile) in updateNotificationCounter depend on this order.
     */
    private static final int[] MENU_IDS = {R.id.library, R.id.search, R.id.my_library, R.id.gamification, R.id.profile, R.id.setting};
    private TabLayout tabs;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it also fires while the screen is
     * paused.
     */
    private final BroadcastReceiver counterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateNotificationCounter();
        }
    };

    public MainActivity() {
        super("MainActivity");
    }

    /**
     * With CLEAR_TOP and SINGLE_TOP, a MainActivity already in the task is brought forward with
     * the screens above it closed. It then gets the extra through onNewIntent instead of being
     * created again.
     */
    public static void navigate(Activity activity, int menuId) {
        Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra(DEFAULT_MENUID, menuId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabs = (TabLayout) findViewById(R.id.tabs);
        // Tabs are added unselected and the listener is not attached yet, so no fragment is built
        // during setup.
        for (int menuId : MENU_IDS)
            tabs.addTab(tabs.newTab().setTag(menuId), false);
        // Re-created (the phone turned), the tab that was open is selected before the listener
        // is added, so the fragment that Android restored stays.
        if (savedInstanceState != null)
            tabs.getTabAt(savedInstanceState.getInt(KEY_SELECTED_TAB)).select();
        // Only a change of selection builds a fragment; reselecting the open tab keeps the current
        // one.
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFragment((Integer) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Needs all six tabs, because it sets the icons of positions 0 to 5.
        setAppColorAndFeel();
        // On a fresh start the intent chooses the tab, and selecting it now fires the listener and
        // shows the first fragment.
        if (savedInstanceState == null)
            selectTab(getIntent());
        // The subscription's state and its expiry alarm, after a start or a sign-in.
        Tools.updateSubscriptionInfo(getApplicationContext());
        IntentFilter filter = new IntentFilter(Global.NOTIFICATION_RECEIVED);
        filter.addAction(Global.MESSAGE_RECEIVED);
        registerReceiver(counterReceiver, filter);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_SELECTED_TAB, tabs.getSelectedTabPosition());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Choosing the tab that is already open goes to onTabReselected and changes nothing.
        selectTab(intent);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(counterReceiver);
        super.onDestroy();
    }

    /**
     * Selects the tab whose MENU_IDS entry equals the extra. For example, R.id.search is found at
     * i = 1, tab 1 is selected, and its listener shows FragmentSearch. An id matching no entry
     * selects nothing.
     */
    private void selectTab(Intent intent) {
        int menuId = intent.getIntExtra(DEFAULT_MENUID, R.id.library);
        for (int i = 0; i < MENU_IDS.length; i++) {
            if (MENU_IDS[i] == menuId)
                tabs.getTabAt(i).select();
        }
    }

    /**
     * Every call creates a new fragment; R.id.library and any id not matched below get
     * FragmentLibrary.
     */
    private void showFragment(int menuId) {
        Fragment fragment;
        if (menuId == R.id.search)
            fragment = new FragmentSearch();
        else if (menuId == R.id.my_library)
            fragment = new FragmentMyLibrary();
        else if (menuId == R.id.gamification)
            fragment = new FragmentGamification();
        else if (menuId == R.id.profile)
            fragment = new FragmentProfile();
        else if (menuId == R.id.setting)
            fragment = new FragmentSetting();
        else
            fragment = new FragmentLibrary();
        // commitAllowingStateLoss does not throw when called after the state was saved, as can
        // happen from the payment callback; such a change may then be lost on re-creation.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
    }

    /**
     * Colours the tab bar and sets each tab's icon from the user's theme, or else the current one.
     */
    public void setAppColorAndFeel() {
        // A user theme that exists becomes the global theme; otherwise the global theme is used
        // unchanged.
        AppTheme userTheme = Authentication.getInstance(this).getCurrentUserTheme();
        if (userTheme != null && userTheme.exist())
            Global.setAppTheme(userTheme);
        AppTheme theme = Global.getAppTheme();
        tabs.setBackgroundColor(theme.colorPrimary);
        tabs.setSelectedTabIndicatorColor(theme.colorPrimaryDark);
        String[] icons = {theme.tabIconLibrary, theme.tabIconSearch, theme.tabIconMyLibrary, theme.tabIconGamification, theme.tabIconProfile, theme.tabIconSetting};
        for (int i = 0; i < icons.length; i++) {
            // A null path, or a file createFromPath cannot decode, falls back to the circle shape.
            Drawable icon = icons[i] != null ? Drawable.createFromPath(icons[i]) : null;
            tabs.getTabAt(i).setIcon(icon != null ? icon : getResources().getDrawable(R.drawable.shape_circle));
        }
    }

    /**
     * Shows the count of unseen inbox items on the profile tab.
     */
    public void updateNotificationCounter() {
        int count = NotificationController.getInstance(this).getNewCount();
        // Null clears the label, so a count of 0 shows nothing and a count of 3 shows "3".
        tabs.getTabAt(4).setText(count > 0 ? String.valueOf(count) : null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each return to the screen as well as on broadcasts.
        updateNotificationCounter();
        // The coin balance that Tools.purchaseBook decides from, loaded as the profile does.
        Tools.updateDronaBalance(this, null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The carrier-billing payment started from a tab's fragment.
        if (requestCode == 123) {
            // After the check, the selected tab's fragment is built again, and runOnUiThread keeps
            // that transaction on the main thread. On failure, the data's message extra fills the
            // failure text, or an empty text does when no data came back.
            if (resultCode == RESULT_OK) {
                Tools.makeToast(this, getString(R.string.successful_payment), EnumToastType.TOAST_TYPE_SUCCESS);
                Tools.checkDornaSubscription(this, () -> runOnUiThread(() -> showFragment((Integer) tabs.getTabAt(tabs.getSelectedTabPosition()).getTag())));
            } else
                Tools.makeToast(this, String.format(getString(R.string.payment_failure), data != null ? data.getStringExtra("message") : ""), EnumToastType.TOAST_TYPE_ERROR);
        }
    }

    @Override
    public void onBackPressed() {
        // The fragment in the container gets the back press first and returns true when it handled
        // it; otherwise the exit dialog shows. The cast needs every fragment placed there to
        // extend BaseFragment.
        if (!((BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container)).backPressed())
            Tools.showDialogExit(this);
    }
}
