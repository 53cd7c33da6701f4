/*
 * Hosts three tabs in a ViewPager: favorite books, the current user's read logs and offline books.
 * The pager adapter is built first, and TabLayout makes one tab per page with the page titles.
 * Each tab is then given a custom view that shows the title and an indicator image in dark blue. A
 * tab listener turns the selected tab to the primary colour and turns the other tab back. When
 * setup ends, the last tab is selected.
 */
package lorlador.mobile.dani.fragments.my_library;

import android.os.Bundle;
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

public class FragmentMyLibrary extends BaseFragment {

    private View rootView = null;

    private ViewPager viewPager;

    private TabLayout tabLayout;
    private AdapterViewPager adapter;

    /**
     * Inflates with no parent, so layout parameters come from the tab once it is set as the custom
     * view.
     */
    private View getTabView(String title) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView tab = (TextView) view.findViewById(R.id.tab);
        tab.setText(title);
        return view;
    }

    /**
     * Reads each tab's text from its page title, then swaps in a custom view, so it must run after
     * setupWithViewPager.
     */
    private void setupTabItems() {

        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab tabView = tabLayout.getTabAt(i);
            View customTab = getTabView(tabView.getText().toString());
            ((TextView) customTab.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorDarkBlue);
            ((ImageView) customTab.findViewById(R.id.indicator)).setColorFilter(Global.getAppTheme().colorDarkBlue);
            tabView.setCustomView(customTab);
        }

        // Selects the last page, the offline books tab at index 2. Because the listener is already
        // set, this colours it as selected and resets the previously selected tab.
        tabLayout.getTabAt(adapter.getCount() - 1).select();
    }

    private void setupViewPager(ViewPager viewPager) {
        adapter = new AdapterViewPager(getChildFragmentManager());

        adapter.addFragment(new FragmentBookFavoriteList(), getString(R.string.favorite_books));
        Bundle bundle = new Bundle();
        // The read logs page gets the signed-in user's id through its arguments, under the key
        // that FragmentBookReadLogs reads.
        bundle.putInt(FragmentBookReadLogs.KEY_USER_ID,
                Authentication.getInstance(getActivity()).getCurrentUserId());
        FragmentBookReadLogs fragmentBookReadLogs = new FragmentBookReadLogs();
        fragmentBookReadLogs.setArguments(bundle);
        adapter.addFragment(fragmentBookReadLogs, getString(R.string.my_read_books));
        adapter.addFragment(
                FragmentBookListOffline.newInstance(FragmentBookListOffline.EnumListType.myBook),
                getString(R.string.offline_books));

        // getChildFragmentManager is used so that the pages belong to this fragment.
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must be set on the pager before setupWithViewPager so that the tabs are
        // built from its titles.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // getCustomView is set only in setupTabItems, and that runs before any select call
                // here.
                View customTab = tab.getCustomView();
                TextView tv = (TextView) customTab.findViewById(R.id.tab);
                tv.setTextColor(Global.getAppTheme().colorPrimary);
                ((ImageView) customTab.findViewById(R.id.indicator)).setColorFilter( Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View customTab = tab.getCustomView();
                ((TextView) customTab.findViewById(R.id.tab)).setTextColor(Global.getAppTheme().colorDarkBlue);
                ((ImageView) customTab.findViewById(R.id.indicator)).setColorFilter( Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        setupTabItems();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabs);

        return rootView;
    }

}
