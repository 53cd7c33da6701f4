package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its scroll changes to a listener. With a bottom trigger distance
 * above 0, only scrolls that end within that many pixels of the bottom are reported; with 0
 * (the default) every scroll change is.
 */
public class ObservableScrollView extends ScrollView {

    public interface ScrollViewListener {
        void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy);
    }

    private ScrollViewListener scrollViewListener;
    private int bottomDistanceForTrigger;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    public void setBottomDistanceForTrigger(int bottomDistanceForTrigger) {
        this.bottomDistanceForTrigger = bottomDistanceForTrigger;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the listener sees the view already scrolled.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener == null)
            return;
        // A ScrollView has one child, the content. Example: content bottom 2000, height 800, y
        // 1150 gives 50 px, reported when the trigger is 100.
        if (bottomDistanceForTrigger > 0 && getChildCount() > 0) {
            View content = getChildAt(getChildCount() - 1);
            int distanceToBottom = content.getBottom() - (getHeight() + y);
            if (distanceToBottom > bottomDistanceForTrigger)
                return;
        }
        scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
    }
}
