/*
 * Backs a ViewPager with a list of fragments and a parallel list of tab titles kept at matching
 * indexes. addFragment appends to both lists, getItem and getPageTitle read the same index, and
 * getFragmentPositionByTag finds a page's index from its title.
 */
package lorlador.mobile.dani.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdapterViewPager extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public AdapterViewPager(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Each list drops its first equal entry on its own, so the lists stay paired only if the
     * fragment and the title sat at the same index.
     */
    public void removeFragment(Fragment fragment, String title) {
        mFragmentList.remove(fragment);
        mFragmentTitleList.remove(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }


    /**
     * indexOf returns -1 when no page has that title; with repeated titles the first match wins.
     */
    public int getFragmentPositionByTag(String title) {
        return mFragmentTitleList.indexOf(title);
    }
}
