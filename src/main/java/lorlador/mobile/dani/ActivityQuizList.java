/*
 * Shows three quiz lists (results, mine and latest) as tabs over a ViewPager, with custom tab
 * views coloured from the app theme. setupViewPager must fill the adapter before
 * setupWithViewPager creates the tabs, and setupTabItems then swaps each tab for a custom view
 * that keeps the tab's text. Tab selection switches the custom view's text and indicator between
 * the primary and dark blue theme colours.
 */
package lorlador.mobile.dani;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseActivity;
import lorlador.mobile.dani.enums.EnumQuizListType;
import lorlador.mobile.dani.fragments.quiz.FragmentQuizList;

public class ActivityQuizList extends BaseActivity {

    public ActivityQuizList() {
        super("ActivityQuizList");
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private AdapterViewPager adapter;

    private View getTabView(String title) {
        // Custom tab layout with a TextView for the title
        View v = LayoutInflater.from(this).inflate(R.layout.layout_custom_tab, null);
        ((TextView) v.findViewById(R.id.tab)).setText(title);
        return v;
    }

    private void initViews() {

        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The listener reads each tab's custom view, so it may only fire after setupTabItems has
        // set those views. This is why setupTabItems runs last.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ((TextView) view.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorPrimary);
                ((ImageView) view.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                ((TextView) view.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorDarkBlue);
                ((ImageView) view.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupTabItems();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_tab_with_viewpager);

        initViews();
    }

    public static void navigate(Activity source) {
        Intent intent = new Intent(source, ActivityQuizList.class);
        source.startActivity(intent);
    }

    private void setupTabItems() {
        // Copies each tab's existing text into the custom view and starts every tab in the
        // unselected dark blue colour.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            View v = getTabView(tab.getText().toString());
            ((TextView) v.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorDarkBlue);
            ((ImageView) v.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorDarkBlue);
            tab.setCustomView(v);
        }
        // Selects the last of the three tabs, the latest quizzes. Because the listener is already
        // set, this colours that tab primary and turns the previously selected first tab back to
        // dark blue.
        tabLayout.getTabAt(adapter.getCount() - 1).select();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getSupportFragmentManager());
        // The order of addFragment calls sets the tab order, and the select call in setupTabItems
        // depends on it.
        adapter.addFragment(FragmentQuizList.getInstance(EnumQuizListType.ResultQuizzes), getString(R.string.quizzes_results));
        adapter.addFragment(FragmentQuizList.getInstance(EnumQuizListType.MyQuizzes), getString(R.string.my_quizzes));
        adapter.addFragment(FragmentQuizList.getInstance(EnumQuizListType.LastQuizzes), getString(R.string.last_quizzes));
        viewPager.setAdapter(adapter);
    }
}
