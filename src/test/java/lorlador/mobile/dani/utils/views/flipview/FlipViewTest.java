package lorlador.mobile.dani.utils.views.flipview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FlipViewTest {
    private FlipView flipView;
    private final List<Integer> flipped = new ArrayList<>();
    private final List<Boolean> overFlips = new ArrayList<>();

    @Before
    public void setUp() {
        flipView = new FlipView(RuntimeEnvironment.getApplication());
        flipView.setAdapter(new ArrayAdapter<>(RuntimeEnvironment.getApplication(), android.R.layout.simple_list_item_1, new String[]{"a", "b", "c"}));
        flipView.setOnFlipListener((v, position, id) -> flipped.add(position));
        flipView.setOverFlipMode(OverFlipMode.RUBBER_BAND);
        flipView.setOnOverFlipListener((v, mode, previous, distance, perPage) -> overFlips.add(previous));
        flipView.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        flipView.layout(0, 0, 300, 400);
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private String shownText() {
        for (int i = 0; i < flipView.getChildCount(); i++) {
            View child = flipView.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE)
                return ((TextView) child).getText().toString();
        }
        return null;
    }

    private void drag(float... xs) {
        long time = 0;
        flipView.dispatchTouchEvent(MotionEvent.obtain(0, time, MotionEvent.ACTION_DOWN, xs[0], 200, 0));
        for (int i = 1; i < xs.length; i++)
            flipView.dispatchTouchEvent(MotionEvent.obtain(0, time += 400, MotionEvent.ACTION_MOVE, xs[i], 200, 0));
        flipView.dispatchTouchEvent(MotionEvent.obtain(0, time + 400, MotionEvent.ACTION_UP, xs[xs.length - 1], 200, 0));
        settle();
    }

    @Test
    public void flipsForwardAndBackClampingAndReportsEachNewPage() {
        flipView.flipTo(1);
        flipView.smoothFlipTo(2);
        assertEquals(1, flipView.getCurrentPage());
        settle();
        assertEquals(2, flipView.getCurrentPage());
        assertEquals("c", shownText());

        flipView.smoothFlipTo(5);
        settle();
        flipView.smoothFlipTo(-3);
        settle();
        assertEquals(0, flipView.getCurrentPage());
        assertEquals("a", shownText());
        assertEquals(Arrays.asList(1, 2, 0), flipped);
    }

    @Test
    public void dragTurnsPastAThirdOfTheWidthAndOverFlipsAtTheStart() {
        drag(250, 200, 50);
        assertEquals(1, flipView.getCurrentPage());

        drag(150, 170, 190);
        assertEquals(1, flipView.getCurrentPage());
        drag(50, 80, 200);
        assertEquals(0, flipView.getCurrentPage());
        assertEquals(Arrays.asList(1, 0), flipped);

        drag(50, 100, 250);
        assertEquals(0, flipView.getCurrentPage());
        assertEquals("a", shownText());
        assertTrue(overFlips.size() > 0 && overFlips.get(0));
    }
}
