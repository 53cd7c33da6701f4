/*
 * A page-by-page view over a ListAdapter that keeps only the adapter views it needs as children,
 * stacked so that the page moving during a turn is drawn on top. Touch flows through three steps:
 * dispatchTouchEvent feeds the tap and pinch detectors first, onInterceptTouchEvent claims a drag
 * once it passes the slop, and onTouchEvent turns moves into dragTo in flip mode or panBy in zoom
 * mode and ends them with releaseDrag. All placement rests on shared state (currentPage,
 * targetPage, flipOffset, zoom, panX, panY), which refreshPages and applyOffsets turn into child
 * order, translation, scale and visibility. A ValueAnimator carries flipOffset to 0 or to plus or
 * minus the width, and its end either commits targetPage as the current page through showPage or
 * restacks the pages.
 */
package lorlador.mobile.dani.utils.views.flipview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one page of a ListAdapter at a time, like a book. Dragging left turns to the next
 * position: the current page slides off to the left and uncovers the next one lying beneath it.
 * Dragging right brings the previous page back in from the left. A pinch zooms the current page
 * (mode {@link #MODE_ZOOM}); while zoomed, drags pan the page instead of turning it.
 */
public class FlipView extends FrameLayout {

    /**
     * Called from showPage only when the current position actually changes; the id comes from
     * adapter.getItemId for that position.
     */
    public interface OnFlipListener {
        void onFlippedToPage(FlipView v, int position, long id);
    }

    public interface OnOverFlipListener {
        /**
         * Called while the user drags past the first (overFlippingPrevious) or last page;
         * overFlipDistance is the drag past the end in pixels, flipDistancePerPage the drag a
         * whole page turn takes.
         */
        void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance, float flipDistancePerPage);
    }

    public interface OnTapListener {
        void onTap();
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }

    public interface OnModeChangeListener {
        void onModeChanged(int mode);
    }

    /** Normal reading: drags turn the pages. */
    public static final int MODE_FLIP = 1;
    /** The current page is zoomed in: drags pan it. */
    public static final int MODE_ZOOM = 2;

    /** Time of a whole page turn; shorter turns take a share of it. */
    private static final int FLIP_DURATION = 400;
    /**
     * Pinch zoom is clamped to the range 1 to MAX_ZOOM, and a zoom of exactly 1 switches back to
     * MODE_FLIP.
     */
    private static final float MAX_ZOOM = 3f;
    /** A rubber-band over-flip never moves the page further than this share of its width. */
    private static final float RUBBER_BAND_LIMIT = 0.3f;
    /** A released drag completes the turn past this share of the width (or on a fling). */
    private static final float COMPLETE_FRACTION = 1 / 3f;
    /**
     * This alpha applies while the page beneath is still fully covered and falls linearly to 0 as
     * the turn reaches a whole width.
     */
    private static final int SHADOW_MAX_ALPHA = 100;

    private ListAdapter adapter;
    /**
     * Views are keyed by adapter position and hold only the positions refreshPages wants. They are
     * built with a null convertView, so a dropped view is let go rather than passed back to the
     * adapter.
     */
    private final SparseArray<View> pageViews = new SparseArray<>();
    private int currentPage;
    /** The page shown beside the current one during a turn, or -1. */
    private int targetPage = -1;
    /** Horizontal offset of the turn in pixels; negative turns toward higher positions. */
    private float flipOffset;
    /**
     * The running turn animation, or null. The end listener compares itself with this field, so an
     * animator that has been replaced or cancelled does nothing when it ends.
     */
    private ValueAnimator flipAnimator;

    private View emptyView;
    private OverFlipMode overFlipMode;
    private boolean preLoadEnabled;
    private boolean shadowEnabled = true;
    private OnFlipListener onFlipListener;
    private OnOverFlipListener onOverFlipListener;
    private OnTapListener onTapListener;
    private OnDoubleTapListener onDoubleTapListener;
    private OnModeChangeListener onModeChangeListener;

    /**
     * Changed only through setMode so the mode listener hears of each change.
     */
    private int mode = MODE_FLIP;
    /**
     * Zoom and pan apply only to the current page's view; every other page is drawn at scale 1.
     */
    private float zoom = 1f;
    /**
     * Kept inside the bounds computed by panBy, so the zoomed page cannot be dragged in far enough
     * to show an empty edge.
     */
    private float panX;
    private float panY;

    private final int touchSlop;
    /**
     * Four times the platform minimum, in pixels per second, which matches
     * computeCurrentVelocity(1000); only faster flings decide a turn by direction.
     */
    private final int minFlingVelocity;
    private final GestureDetector gestureDetector;
    private final ScaleGestureDetector scaleDetector;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private float lastX;
    private float lastY;
    /**
     * The x where the drag passed the slop. dragTo measures from here, so the slop distance itself
     * does not move the page.
     */
    private float dragStartX;
    private boolean dragging;
    private final Paint shadowPaint = new Paint();

    /**
     * Any adapter change or invalidation drops all page views and any turn in progress.
     */
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged();
        }

        @Override
        public void onInvalidated() {
            dataChanged();
        }
    };

    public FlipView(Context context) {
        this(context, null);
    }

    public FlipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 4;
        shadowPaint.setColor(Color.BLACK);
        setWillNotDraw(false);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (onTapListener != null)
                    onTapListener.onTap();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleTapListener != null)
                    onDoubleTapListener.onDoubleTap();
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (getCount() == 0)
                    return false;
                if (dragging && mode == MODE_FLIP)
                    releaseDrag(0);
                dragging = false;
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The zoom multiplies by the pinch factor and is clamped. For example, 2.5 × 1.5 =
                // 3.75 becomes 3, and 1.2 × 0.5 = 0.6 becomes 1.
                zoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                if (zoom > 1f) {
                    setMode(MODE_ZOOM);
                } else {
                    panX = 0;
                    panY = 0;
                    setMode(MODE_FLIP);
                }
                // Re-clamps the pan to the new zoom's bounds and applies it. For example, on a
                // 1000 px wide view, zooming from 2 to 1.5 shrinks the x limit from 500 to 250.
                panBy(0, 0);
                return true;
            }
        });
    }

    /**
     * Moves the observer from the old adapter to the new one, then rebuilds from position 0.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null)
            this.adapter.unregisterDataSetObserver(dataSetObserver);
        this.adapter = adapter;
        if (adapter != null)
            adapter.registerDataSetObserver(dataSetObserver);
        currentPage = 0;
        dataChanged();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Shows the page at once, with the page views built afresh from the adapter; out-of-range
     * positions are clamped. The flip listener hears of it when the page changes.
     */
    public void flipTo(int page) {
        if (getCount() == 0)
            return;
        cancelFlipAnimation();
        targetPage = -1;
        flipOffset = 0;
        // Emptying the cache makes refreshPages ask the adapter for fresh views. Because the new
        // views differ from the current children, the children are replaced as well.
        pageViews.clear();
        showPage(clamp(page));
    }

    /** Turns to the page with an animation; out-of-range positions are clamped. */
    public void smoothFlipTo(int page) {
        if (getCount() == 0)
            return;
        page = clamp(page);
        // Before layout there is no distance to animate over, so the page is shown at once.
        if (getWidth() == 0) {
            flipTo(page);
            return;
        }
        cancelFlipAnimation();
        // Asking for the current page only sends a partly turned page back to 0.
        if (page == currentPage) {
            if (flipOffset != 0)
                animateFlipTo(0);
            return;
        }
        // When a turn toward this page is already under way, its offset is kept so the animation
        // carries on from there; otherwise a new turn starts at offset 0.
        if (page != targetPage) {
            flipOffset = 0;
            setTargetPage(page);
        }
        animateFlipTo(page > currentPage ? -getWidth() : getWidth());
    }

    /** Leaves zoom mode and shows the whole page again. */
    public void zoomOut() {
        zoom = 1f;
        panX = 0;
        panY = 0;
        setMode(MODE_FLIP);
        // Only scale and translation need updating here; the page views themselves are unchanged.
        applyOffsets();
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    public void setOverFlipMode(OverFlipMode overFlipMode) {
        this.overFlipMode = overFlipMode;
    }

    /** With preloading, the pages on both sides of the current one are built ahead of time. */
    public void setPreLoadEnabled(boolean preLoadEnabled) {
        this.preLoadEnabled = preLoadEnabled;
        // Builds or drops the neighbouring page views straight away.
        refreshPages();
    }

    /** Darkens the uncovered part of the page beneath during a turn. */
    public void setShadowEnabled(boolean shadowEnabled) {
        this.shadowEnabled = shadowEnabled;
        invalidate();
    }

    public void setOnFlipListener(OnFlipListener onFlipListener) {
        this.onFlipListener = onFlipListener;
    }

    public void setOnOverFlipListener(OnOverFlipListener onOverFlipListener) {
        this.onOverFlipListener = onOverFlipListener;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    public void setOnDoubleTapListener(OnDoubleTapListener onDoubleTapListener) {
        this.onDoubleTapListener = onDoubleTapListener;
    }

    public void setOnModeChangeListener(OnModeChangeListener onModeChangeListener) {
        this.onModeChangeListener = onModeChangeListener;
    }

    private int getCount() {
        // A null adapter counts as empty. Callers check for a non-zero count before they touch the
        // adapter.
        return adapter == null ? 0 : adapter.getCount();
    }

    private int clamp(int page) {
        // Callers return early when the count is 0, so the result is always a valid position for
        // them.
        return Math.max(0, Math.min(getCount() - 1, page));
    }

    private void showPage(int page) {
        // Worked out before the assignment, so re-showing the same position (as flipTo does after
        // rebuilding) does not notify the listener.
        boolean changed = page != currentPage;
        currentPage = page;
        panX = 0;
        panY = 0;
        refreshPages();
        if (changed && onFlipListener != null)
            onFlipListener.onFlippedToPage(this, currentPage, adapter.getItemId(currentPage));
    }

    private void dataChanged() {
        // Drops any turn without committing it and keeps the current position within the new
        // count. For example, position 7 becomes 4 when the count shrinks to 5, and 0 when the
        // adapter is empty.
        cancelFlipAnimation();
        targetPage = -1;
        flipOffset = 0;
        pageViews.clear();
        removeAllViews();
        currentPage = Math.max(0, Math.min(getCount() - 1, currentPage));
        refreshPages();
        updateEmptyView();
    }

    private void updateEmptyView() {
        if (emptyView == null)
            return;
        boolean empty = getCount() == 0;
        // With an empty view set, exactly one of the two views is visible.
        emptyView.setVisibility(empty ? VISIBLE : GONE);
        setVisibility(empty ? GONE : VISIBLE);
    }

    /**
     * The refresh happens only when the target really changes, because dragTo calls this on every
     * move event.
     */
    private void setTargetPage(int page) {
        if (page != targetPage) {
            targetPage = page;
            refreshPages();
        }
    }

    /** Builds the page views that are needed, drops the others and stacks them in order. */
    private void refreshPages() {
        // The wanted list holds the current page, then the turn target, then preloaded neighbours,
        // with no position added twice.
        int count = getCount();
        List<Integer> wanted = new ArrayList<>();
        if (count > 0) {
            wanted.add(currentPage);
            if (targetPage >= 0 && targetPage < count && targetPage != currentPage)
                wanted.add(targetPage);
            if (preLoadEnabled) {
                if (currentPage > 0 && !wanted.contains(currentPage - 1))
                    wanted.add(currentPage - 1);
                if (currentPage + 1 < count && !wanted.contains(currentPage + 1))
                    wanted.add(currentPage + 1);
            }
        }
        // The loop runs backward so that removeAt does not shift keys it has not yet checked.
        for (int i = pageViews.size() - 1; i >= 0; i--) {
            if (!wanted.contains(pageViews.keyAt(i)))
                pageViews.removeAt(i);
        }
        for (int page : wanted) {
            if (pageViews.get(page) == null)
                pageViews.put(page, adapter.getView(page, null, this));
        }

        // bottom to top: preloaded pages, then the page lying beneath, then the moving page
        List<View> order = new ArrayList<>();
        for (int page : wanted) {
            if (page != currentPage && page != targetPage)
                order.add(pageViews.get(page));
        }
        // In a forward turn the current page lies on top and slides left to uncover the target
        // beneath it. In a backward turn the target lies on top of the current page and slides in
        // from the left.
        if (targetPage > currentPage) {
            order.add(pageViews.get(targetPage));
            order.add(pageViews.get(currentPage));
        } else if (targetPage >= 0 && targetPage < currentPage) {
            order.add(pageViews.get(currentPage));
            order.add(pageViews.get(targetPage));
        } else if (count > 0) {
            order.add(pageViews.get(currentPage));
        }
        // Children are re-added only when the stacking order differs, so the many move events of a
        // drag do not churn the view tree.
        boolean sameOrder = order.size() == getChildCount();
        for (int i = 0; sameOrder && i < order.size(); i++)
            sameOrder = getChildAt(i) == order.get(i);
        if (!sameOrder) {
            removeAllViews();
            for (View view : order)
                addView(view);
        }
        applyOffsets();
    }

    /**
     * In a forward turn, or with no target (the rubber band), the current page moves by
     * flipOffset. In a backward turn the current page stays put while the target sits at -width +
     * flipOffset. For example, with width 1000 and offset 300 the target is at -700 and shows its
     * right 300 px.
     */
    private void applyOffsets() {
        int width = getWidth();
        for (int i = 0; i < pageViews.size(); i++) {
            int page = pageViews.keyAt(i);
            View view = pageViews.valueAt(i);
            float translationX = 0;
            boolean visible = true;
            if (page == currentPage) {
                if (targetPage == -1 || targetPage > currentPage)
                    translationX = flipOffset;
            } else if (page == targetPage) {
                if (targetPage < currentPage)
                    translationX = -width + flipOffset;
            } else {
                // Preloaded neighbours are made INVISIBLE: they stay laid out but are not drawn.
                visible = false;
            }
            float scale = page == currentPage ? zoom : 1f;
            view.setVisibility(visible ? VISIBLE : INVISIBLE);
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setTranslationX(translationX + (page == currentPage ? panX : 0));
            view.setTranslationY(page == currentPage ? panY : 0);
        }
        invalidate();
    }

    private void setMode(int mode) {
        if (this.mode != mode) {
            this.mode = mode;
            if (onModeChangeListener != null)
                onModeChangeListener.onModeChanged(mode);
        }
    }

    private void panBy(float dx, float dy) {
        // The view scales about its centre, so the pan may reach half of the extra size. For
        // example, zoom 2 on a 1000 px width allows ±500.
        float maxX = (zoom - 1f) * getWidth() / 2f;
        float maxY = (zoom - 1f) * getHeight() / 2f;
        panX = Math.max(-maxX, Math.min(maxX, panX + dx));
        panY = Math.max(-maxY, Math.min(maxY, panY + dy));
        applyOffsets();
    }

    private void cancelFlipAnimation() {
        if (flipAnimator != null) {
            // The field is cleared before cancel, so the onAnimationEnd that cancel triggers sees
            // a different animator and returns without committing the turn.
            ValueAnimator animator = flipAnimator;
            flipAnimator = null;
            animator.cancel();
        }
    }

    /** Animates the turn to the given offset: +-width completes it, 0 puts the page back. */
    private void animateFlipTo(final float endOffset) {
        // Using at least 1 avoids dividing by zero before layout.
        int width = Math.max(1, getWidth());
        final ValueAnimator animator = ValueAnimator.ofFloat(flipOffset, endOffset);
        // The duration scales with the distance left. For example, with width 1000, going from
        // -400 to -1000 takes 400 × 600 / 1000 = 240 ms; no turn is shorter than 50 ms.
        animator.setDuration((long) Math.max(50, FLIP_DURATION * Math.abs(endOffset - flipOffset) / width));
        animator.addUpdateListener(animation -> {
            flipOffset = (Float) animation.getAnimatedValue();
            applyOffsets();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (flipAnimator != animator)
                    return;
                flipAnimator = null;
                int target = targetPage;
                targetPage = -1;
                flipOffset = 0;
                // The target becomes the current page only when the animation ended at a full
                // width. Ending at 0 just drops the target and restacks the pages.
                if (endOffset != 0 && target != -1)
                    showPage(target);
                else
                    refreshPages();
            }
        });
        flipAnimator = animator;
        animator.start();
    }

    /** Follows a drag of dx pixels since the drag started. */
    private void dragTo(float dx) {
        int width = getWidth();
        // A leftward drag (dx < 0) aims at the next position, and a rightward drag at the previous
        // one.
        int wanted = dx < 0 ? currentPage + 1 : currentPage - 1;
        if (dx == 0) {
            setTargetPage(-1);
            flipOffset = 0;
        } else if (wanted >= 0 && wanted < getCount()) {
            setTargetPage(wanted);
            // The offset is clamped to one page width either way, so dragging further than that
            // does not push the page past a full turn.
            flipOffset = Math.max(-width, Math.min(width, dx));
        } else {
            setTargetPage(-1);
            // The rubber band gives dx × 0.3 / (1 + |dx| / width). For example, with width 1000
            // and dx 500 the page moves 500 × 0.3 / 1.5 = 100 px, approaching 300 px as the drag
            // grows; any other mode does not move the page. The listener still gets the raw drag
            // distance.
            flipOffset = overFlipMode == OverFlipMode.RUBBER_BAND ? dx * RUBBER_BAND_LIMIT / (1f + Math.abs(dx) / width) : 0;
            if (onOverFlipListener != null)
                onOverFlipListener.onOverFlip(this, overFlipMode, dx > 0, Math.abs(dx), width);
        }
        applyOffsets();
    }

    /** Ends a drag: a fling or a long enough drag completes the turn, anything else goes back. */
    private void releaseDrag(float velocityX) {
        // With no target, any rubber-band offset springs back.
        if (targetPage == -1) {
            animateFlipTo(0);
            return;
        }
        boolean forward = targetPage > currentPage;
        boolean complete;
        // A fast fling decides by direction: a forward turn completes on a leftward fling, and a
        // fling the other way cancels the turn. Otherwise distance decides; for example, on a 900
        // px width the drag must pass 300 px.
        if (Math.abs(velocityX) > minFlingVelocity)
            complete = forward == (velocityX < 0);
        else
            complete = Math.abs(flipOffset) > getWidth() * COMPLETE_FRACTION;
        animateFlipTo(complete ? (forward ? -getWidth() : getWidth()) : 0);
    }

    private void startDrag(float x) {
        dragging = true;
        // end() jumps a running turn to its final value and fires its end listener, so the turn
        // commits or settles before the new drag begins.
        if (flipAnimator != null)
            flipAnimator.end();
        dragStartX = x;
        // Stops an enclosing scrolling parent from taking over the gesture once the page is being
        // dragged.
        if (getParent() != null)
            getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detectors see every event first, including events a child page consumes, so taps and
        // pinches work over the page content.
        gestureDetector.onTouchEvent(ev);
        scaleDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaleDetector.isInProgress())
                    return true;
                if (passesSlop(ev.getX(), ev.getY())) {
                    startDrag(ev.getX());
                    lastX = ev.getX();
                    lastY = ev.getY();
                }
                break;
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With no pages this returns false, so the view gets no further events of this gesture.
        if (getCount() == 0)
            return false;
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(ev);
        float x = ev.getX();
        float y = ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                // When a finger lifts, the reference point moves to the other finger so the next
                // move does not jump.
                int remaining = ev.getActionIndex() == 0 ? 1 : 0;
                downX = lastX = ev.getX(remaining);
                downY = lastY = ev.getY(remaining);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                // During a pinch the reference points follow the finger, so panning does not jump
                // once the pinch ends.
                if (scaleDetector.isInProgress()) {
                    downX = lastX = x;
                    downY = lastY = y;
                    break;
                }
                if (!dragging) {
                    if (!passesSlop(x, y))
                        break;
                    startDrag(x);
                }
                if (mode == MODE_ZOOM)
                    panBy(x - lastX, y - lastY);
                else
                    dragTo(x - dragStartX);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && mode == MODE_FLIP) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // A cancelled gesture is released with zero velocity, so the turn settles by
                    // distance alone.
                    releaseDrag(ev.getActionMasked() == MotionEvent.ACTION_UP ? velocityTracker.getXVelocity() : 0);
                }
                dragging = false;
                velocityTracker.recycle();
                velocityTracker = null;
                break;
        }
        return true;
    }

    /**
     * In flip mode the move must pass the slop horizontally and be more horizontal than vertical,
     * so vertical moves are left to the children or the parent. In zoom mode either axis is
     * enough.
     */
    private boolean passesSlop(float x, float y) {
        float dx = Math.abs(x - downX);
        float dy = Math.abs(y - downY);
        if (mode == MODE_ZOOM)
            return dx > touchSlop || dy > touchSlop;
        return dx > touchSlop && dx > dy;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The moving page is the current page in a forward turn and the target page in a backward
        // turn.
        View moving = targetPage > currentPage ? pageViews.get(currentPage) : targetPage >= 0 ? pageViews.get(targetPage) : null;
        if (shadowEnabled && moving == child && flipOffset != 0) {
            // the part of the page beneath that the moving page has uncovered
            float uncoveredLeft = child.getX() + child.getWidth();
            // This share shrinks as the turn advances. For example, with width 1000 and offset
            // -250 it is 0.75, giving an alpha of 75.
            float covered = 1f - Math.abs(flipOffset) / Math.max(1, getWidth());
            shadowPaint.setAlpha((int) (SHADOW_MAX_ALPHA * covered));
            canvas.drawRect(uncoveredLeft, 0, getWidth(), getHeight(), shadowPaint);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Offsets are in pixels and the target's position depends on the width, so they are
        // reapplied at the new size.
        applyOffsets();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here ends a running turn without committing it.
        cancelFlipAnimation();
        super.onDetachedFromWindow();
    }
}
