/*
 * Keeps a row of plain View dots in step with a ViewPager. setViewPager hooks a page-change
 * listener to the pager and a DataSetObserver to the adapter the pager holds at that moment.
 * createDots rebuilds one dot per adapter item whenever the data changes, and updateSelection
 * swaps background drawables so only the dot at the pager's current item looks selected. Each dot
 * keeps its index and passes it to the click listener when one is set.
 */
package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import lorlador.mobile.dani.R;

/**
 * A row of dots under a ViewPager, one per page, with the current page's dot highlighted.
 * Tapping a dot reports its position to the indicator click listener.
 */
public class CircleIndicator extends LinearLayout {

    public interface OnIndicatorClickListener {
        void onIndicatorClick(View view, int position);
    }

    private ViewPager viewPager;
    /**
     * Kept apart from viewPager so the observer is unregistered from the same adapter it was
     * registered on, even if the pager has since been given another adapter.
     */
    private PagerAdapter observedAdapter;
    private OnIndicatorClickListener onIndicatorClickListener;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            updateSelection();
        }
    };

    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            createDots();
        }
    };

    public CircleIndicator(Context context) {
        this(context, null);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener onIndicatorClickListener) {
        this.onIndicatorClickListener = onIndicatorClickListener;
    }

    /**
     * Removing the old hooks first means calling this again leaves no earlier pager or adapter
     * rebuilding or recoloring these dots.
     */
    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null)
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        if (observedAdapter != null)
            observedAdapter.unregisterDataSetObserver(dataSetObserver);
        this.viewPager = viewPager;
        // The adapter is read only here, so an adapter set on the pager later is not observed
        // until setViewPager is called again.
        observedAdapter = viewPager.getAdapter();
        if (observedAdapter != null)
            observedAdapter.registerDataSetObserver(dataSetObserver);
        viewPager.addOnPageChangeListener(pageChangeListener);
        createDots();
    }

    private void createDots() {
        removeAllViews();
        // With no adapter there are no dots.
        int count = observedAdapter == null ? 0 : observedAdapter.getCount();
        int size = getResources().getDimensionPixelSize(R.dimen.indicator_dot_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            // A margin of half the dot size on every side leaves a full dot size between
            // neighbors: with 12 px dots, centers are 24 px apart.
            params.setMargins(size / 2, size / 2, size / 2, size / 2);
            // A copy of the loop index is captured so each dot reports its own position.
            final int position = i;
            dot.setOnClickListener(v -> {
                if (onIndicatorClickListener != null)
                    onIndicatorClickListener.onIndicatorClick(v, position);
            });
            addView(dot, params);
        }
        // New dots get their backgrounds at once instead of waiting for the next page change.
        updateSelection();
    }

    private void updateSelection() {
        // -1 matches no index, so with no pager every dot is unselected.
        int current = viewPager == null ? -1 : viewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).setBackgroundResource(i == current ? R.drawable.selecteditem_dot : R.drawable.nonselecteditem_dot);
    }
}
