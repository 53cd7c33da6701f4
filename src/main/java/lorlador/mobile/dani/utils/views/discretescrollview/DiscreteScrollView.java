package lorlador.mobile.dani.utils.views.discretescrollview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import lorlador.mobile.dani.utils.views.discretescrollview.transform.DiscreteScrollItemTransformer;

/**
 * A horizontal RecyclerView that always comes to rest with one item in its center. Scrolls to a
 * position take the item transition time per item width, and an optional transformer restyles
 * the items by their distance from the center.
 */
public class DiscreteScrollView extends RecyclerView {
    private static final int DEFAULT_TRANSITION_TIME = 150;

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private DiscreteScrollItemTransformer itemTransformer;
    private int itemTransitionTimeMillis = DEFAULT_TRANSITION_TIME;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView, State state, int position) {
                LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                        // centers the item instead of just bringing it into view
                        return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        // Milliseconds per pixel, so moving one width of this view takes
                        // itemTransitionTimeMillis: 150 ms over 1080 px is about 0.14 ms per px.
                        // The max avoids dividing by zero before layout.
                        return (float) itemTransitionTimeMillis / Math.max(1, DiscreteScrollView.this.getWidth());
                    }
                };
                scroller.setTargetPosition(position);
                startSmoothScroll(scroller);
            }
        };
        setLayoutManager(layoutManager);
        // The snap helper is what makes every fling stop with one item centered.
        snapHelper.attachToRecyclerView(this);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Runs on every scroll frame, so the items are restyled while they move.
                applyItemTransformer();
            }
        });
    }

    /** The adapter position of the item in (or closest to) the center, or NO_POSITION. */
    public int getCurrentItem() {
        // findSnapView picks the child closest to the center, so this works mid-scroll too.
        View centerView = snapHelper.findSnapView(layoutManager);
        return centerView == null ? NO_POSITION : getChildAdapterPosition(centerView);
    }

    public void setItemTransformer(DiscreteScrollItemTransformer itemTransformer) {
        this.itemTransformer = itemTransformer;
        applyItemTransformer();
    }

    /** The time a scroll takes for each item width it moves. */
    public void setItemTransitionTimeMillis(int millis) {
        this.itemTransitionTimeMillis = millis;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Layout can move children without scrolling, so the transformer runs here too.
        applyItemTransformer();
    }

    private void applyItemTransformer() {
        if (itemTransformer == null)
            return;
        float center = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            // Offset from the center in item widths, clamped to -1..1. Example: child center 900,
            // view center 540, width 360 gives 1.0.
            float position = (childCenter - center) / Math.max(1, child.getWidth());
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, position)));
        }
    }
}
