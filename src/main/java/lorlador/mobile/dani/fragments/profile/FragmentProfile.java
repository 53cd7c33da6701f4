/*
 * Builds a profile screen of swipeable pages with a tab strip whose tabs use a custom
 * label-and-indicator view. onCreateView finds the pager and tab strip. onActivityCreated then
 * fills the pager and links the tabs to it. It registers a listener that paints the selected tab
 * in the theme's primary color and the others in dark blue. Finally it swaps in each tab's custom
 * view and picks the starting tab: the inbox when the notification controller reports new items,
 * otherwise the last page.
 */
package lorlador.mobile.dani.fragments.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.authentication.Authentication;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.controllers.NotificationController;
import lorlador.mobile.dani.fragments.FragmentInbox;

public class FragmentProfile extends BaseFragment {
    private AdapterViewPager adapter;
    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Inflates the custom tab layout with no parent and puts the label into its tab text view;
     * callers look up the same view ids again to color it.
     */
    private View getTabView(String tabLabel) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView tv = v.findViewById(R.id.tab);
        tv.setText(tabLabel);
        return v;
    }

    /**
     * Must run after setupWithViewPager has created one tab per adapter page, because it reads
     * each tab's text and replaces the tab's view with a dark blue custom one.
     */
    private void setupTabItems() {
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab currentTabItem = tabLayout.getTabAt(i);
            View currentTabView = getTabView(currentTabItem.getText().toString());
            TextView tv = currentTabView.findViewById(R.id.tab);
            tv.setTextColor(Global.getAppTheme().colorDarkBlue);
            ImageView img = currentTabView.findViewById(R.id.indicator);
            img.setColorFilter(Global.getAppTheme().colorDarkBlue);
            currentTabItem.setCustomView(currentTabView);
        }
        // Selection comes last so the listener recolors the chosen tab. The inbox is added as page
        // 0, which setupWithViewPager has already selected, so picking it goes through
        // onTabReselected. Example: a parent has three pages, so with no new notifications index
        // 2, profile details, is selected; other users have two pages and get index 1.
        if (NotificationController.getInstance(getActivity()).getNewCount() > 0)
            tabLayout.getTabAt(adapter.getFragmentPositionByTag(getString(R.string.my_inbox))).select();
        else
            tabLayout.getTabAt(adapter.getCount() - 1).select();
    }

    /**
     * Page order sets the tab order: inbox first, then a parent's children, profile details last.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getChildFragmentManager());
        adapter.addFragment(new FragmentInbox(), getString(R.string.my_inbox));
        // Only parents get the children page, so the pager holds either two or three pages.
        if (Authentication.getInstance(getActivity()).isParent())
            adapter.addFragment(new FragmentChildrenManagement(), getString(R.string.my_children));
        adapter.addFragment(new FragmentProfileDetails(), getString(R.string.profile_details));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // The callbacks read getCustomView, which setupTabItems sets afterwards; their colors
        // match the dark blue used there for unselected tabs.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView tv = v.findViewById(R.id.tab);
                tv.setTextColor(Global.getAppTheme().colorPrimary);
                ImageView img = v.findViewById(R.id.indicator);
                img.setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View v = tab.getCustomView();
                TextView tv = v.findViewById(R.id.tab);
                tv.setTextColor(Global.getAppTheme().colorDarkBlue);
                ImageView img = v.findViewById(R.id.indicator);
                img.setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            // Reselection repaints the tab as selected, which covers select() being called on the
            // tab that is already current.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onTabSelected(tab);
            }
        });
        setupTabItems();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);
        // Stored in fields because onActivityCreated, which runs later, builds the pager and tabs
        // on them.
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        return rootView;
    }
}
