/*
 * Shows help text in a tab strip above a swipeable pager. onCreateView inflates the layout and
 * finds both views. onActivityCreated then builds a two-page adapter, binds the tabs to the pager,
 * installs a listener that recolours tabs when the selection changes, and swaps each tab for a
 * custom view. The title and the indicator image of an unselected tab use the theme's dark blue,
 * and those of the selected tab use the primary colour. The listener is installed before the
 * custom views exist, so the selection made at the end of setupTabItems gives the first tab its
 * primary colour.
 */
package lorlador.mobile.dani.fragments.help;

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
import lorlador.mobile.dani.base.BaseFragment;

public class FragmentHelp extends BaseFragment {
    private View rootView;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private AdapterViewPager adapter;

    /**
     * Inflates a new custom tab layout with no parent and writes the title into its R.id.tab text
     * view; the caller sets the colours afterwards.
     */
    private View getTabView(String title) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_custom_tab, null);
        TextView tv = view.findViewById(R.id.tab);
        tv.setText(title);

        return view;
    }

    private void setupTabItems() {
        // Each generated tab's own text is reused as the title, so getTabAt must already return
        // tabs, which needs setupWithViewPager to have run first.
        for (int i = 0; i < adapter.getCount(); i++) {
            TabLayout.Tab t = tabLayout.getTabAt(i);
            View tabView = getTabView(t.getText().toString());
            TextView tabTitle = tabView.findViewById(R.id.tab);

            tabTitle.setTextColor(Global.getAppTheme().colorDarkBlue);
            ImageView indicator = tabView.findViewById(R.id.indicator);
            indicator.setColorFilter(Global.getAppTheme().colorDarkBlue);
            t.setCustomView(tabView);
        }

        // Selects the last page's tab, the second of two. Moving the selection off tab 0 fires the
        // listener, which paints this tab in the primary colour and tab 0 back in dark blue. With
        // a single page that tab is already selected, so only the empty onTabReselected runs and
        // every tab stays dark blue.
        tabLayout.getTabAt(adapter.getCount() - 1).select();
    }

    /**
     * Responsible to initialize viewPager items
     * @param viewPager ViewPager that should setup its items
     */
    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the pages to this fragment; pages are added in tab
        // order, coins first and score second.
        adapter = new AdapterViewPager(getChildFragmentManager());

        adapter.addFragment(FragmentHelpItem.newInstance(getString(R.string.get_coins_help)), getString(R.string.get_coins));
        adapter.addFragment(FragmentHelpItem.newInstance(getString(R.string.get_score_help)), getString(R.string.get_score));

        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // viewPager was found in onCreateView, which runs before this callback.
        setupViewPager(viewPager);
        tabLayout.setupWithViewPager(viewPager);
        // Must be registered before setupTabItems, whose final select() relies on this listener
        // for the first colouring.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tabTitle = tabView.findViewById(R.id.tab);

                tabTitle.setTextColor(Global.getAppTheme().colorPrimary);
                ImageView indicator = tabView.findViewById(R.id.indicator);
                indicator.setColorFilter(Global.getAppTheme().colorPrimary);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View tabView = tab.getCustomView();
                TextView tabTitle = tabView.findViewById(R.id.tab);

                tabTitle.setTextColor(Global.getAppTheme().colorDarkBlue);
                ImageView indicator = tabView.findViewById(R.id.indicator);
                indicator.setColorFilter(Global.getAppTheme().colorDarkBlue);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        setupTabItems();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_tab_with_viewpager, container, false);
        viewPager = rootView.findViewById(R.id.viewpager);
        tabLayout = rootView.findViewById(R.id.tabs);
        return rootView;
    }
}
