/*
 * Pages through leaderboard lists in a ViewPager with next and previous buttons. onCreateView
 * inflates the layout and gives both buttons a circle background tinted with the theme's primary
 * color. onActivityCreated fills the pager's adapter with one FragmentChampions page for the best
 * of the month. It then wires the buttons to move one page while staying within range, and hides
 * both buttons when there is at most one page.
 */
package lorlador.mobile.dani.fragments.gamification;

import android.databinding.DataBindingUtil;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentLeaderBoardBinding;

public class FragmentLeaderBoard extends BaseFragment {

    private AdapterViewPager adapter;
    private ViewPager viewPager;
    private View rootView;

    public FragmentLeaderBoard() {
    }


    private void setupViewPager(ViewPager viewPager) {
        // The child fragment manager ties the paged fragments' lifecycles to this fragment.
        adapter = new AdapterViewPager(getChildFragmentManager());
        adapter.addFragment(FragmentChampions.newInstance(FragmentChampions.EnumListType.bestsOfMonth), getString(R.string.bests_of_month));
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        setupViewPager(viewPager);

        rootView.findViewById(R.id.next).setOnClickListener(view -> {
            int count = viewPager.getAdapter().getCount();
            // Stops at the last index. With one page, count - 1 is 0, so the button does nothing.
            if (viewPager.getCurrentItem() < count - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        rootView.findViewById(R.id.previous).setOnClickListener(view -> {
            // Stops at index 0 so the pager never moves to a negative position.
            if (viewPager.getCurrentItem() > 0) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        });

        // With only the single best-of-month page added above, the count is 1, so both buttons are
        // made invisible while keeping their space in the layout.
        if (viewPager.getAdapter().getCount() <= 1) {
            rootView.findViewById(R.id.next).setVisibility(View.INVISIBLE);
            rootView.findViewById(R.id.previous).setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentLeaderBoardBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_leader_board, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();

        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);

        // The same tinted Drawable object becomes the background of both buttons, so its SRC_ATOP
        // filter colors both circles.
        Drawable drawable = getResources().getDrawable(R.drawable.shape_circle);
        drawable.setColorFilter(Global.getAppTheme().colorPrimary, PorterDuff.Mode.SRC_ATOP);

        rootView.findViewById(R.id.next).setBackgroundDrawable(drawable);
        rootView.findViewById(R.id.previous).setBackgroundDrawable(drawable);

        return rootView;
    }

}
