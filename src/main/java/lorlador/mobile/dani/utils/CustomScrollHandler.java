/*
 * Drives a custom horizontal scrollbar from a RecyclerView's scroll events. The constructor, in a
 * task posted to the track ViewGroup, tints a dashed-line background onto the track and adds a
 * full-size child view in bgColor. On each scroll, the track's left and right padding is set, so
 * that child, laid out inside the padding, becomes a bar scrollBarWidth wide at the matching
 * position. Metrics are measured on a scroll while they are still zero and cached after that.
 */
package lorlador.mobile.dani.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.R;

public class CustomScrollHandler extends RecyclerView.OnScrollListener {

	private ViewGroup scrollBack;
	private int scrollBackWidth = 0, scrollBarWidth, totalScroll = 0, left, right;

	public CustomScrollHandler(Context context, ViewGroup scrollBack) {
		this(context, scrollBack,
				Tools.changeColorOpacity(Global.getAppTheme().colorDarkBlue, 50),
				Global.getAppTheme().colorDarkBlue);

	}

	public CustomScrollHandler(Context context, ViewGroup scrollBack, int bgColor, int linesColor) {
		this.scrollBack = scrollBack;
		// Runs as a task posted to the track, and any failure while styling it is only printed.
		this.scrollBack.post(() -> {
			try {
				Drawable scrollBarBack = context.getResources().getDrawable(R.drawable.dashed_line);
				scrollBarBack.setColorFilter(linesColor, PorterDuff.Mode.SRC_ATOP);
				scrollBack.setBackgroundDrawable(scrollBarBack);

				View v = new View(context);
				// The overlay covers the whole track.
				v.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				v.setBackgroundColor(bgColor);
				scrollBack.addView(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
		});
	}

	private void calculateMetrics(RecyclerView rvHorizontal) {
		this.scrollBackWidth = scrollBack.getWidth();
		this.totalScroll = rvHorizontal.computeHorizontalScrollRange() - rvHorizontal.computeHorizontalScrollExtent();
		this.left = rvHorizontal.computeHorizontalScrollOffset();
		this.right = 0;
		// scroll distance per pixel of track; the bar shrinks as the scroll distance grows
		float ratio = (float) totalScroll / this.scrollBackWidth;
		this.scrollBarWidth = (int) (this.scrollBackWidth / ratio);
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		try {
			// Metrics are recomputed while the track width or scroll distance is still zero, e.g.
			// before layout.
			if (scrollBackWidth == 0 || totalScroll == 0) {
				calculateMetrics(recyclerView);
			}
			left += dx;
			right = totalScroll - left;
			// Example: a 300px track with 900 of scroll distance gives ratio 3 and a 100px bar; at
			// left 450, both paddings are 450*200/900 = 100, which centres the bar.
			int leftPadding = (left * (scrollBackWidth - scrollBarWidth)) / totalScroll;
			int rightPadding = (right * (scrollBackWidth - scrollBarWidth)) / totalScroll;
			scrollBack.setPadding(leftPadding, 0, rightPadding, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
