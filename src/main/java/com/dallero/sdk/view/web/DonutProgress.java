/*
 * Draws a circular progress ring with two stroke paints of equal width set once in the
 * constructor. setProgress stores a clamped value and invalidates, and onDraw turns that value
 * into an arc sweep on every redraw.
 */
package com.dallero.sdk.view.web;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.dallero.sdk.storage.SdkConfig;

/**
 * A ring: the full circle in the progress background colour and, over it, an arc from 12 o'clock
 * clockwise for the progress (0-100) in the indicator colour.
 */
public class DonutProgress extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    /**
     * Always within 0-100 once set through setProgress; starts at 0, which draws the background
     * ring only.
     */
    private int progress;

    public DonutProgress(Context context) {
        super(context);
        float stroke = LayoutSizes.dpToPx(context, LayoutSizes.borderWidth);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(stroke);
        ringPaint.setColor(Color.parseColor(SdkConfig.getProgressBackground(context)));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(stroke);
        arcPaint.setColor(Color.parseColor(SdkConfig.getProgressIndicator(context)));
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setProgress(int progress) {
        // Example: 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting the oval by half the stroke keeps the whole line inside the view, since a
        // stroke is centred on its path.
        float inset = ringPaint.getStrokeWidth() / 2;
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(bounds, ringPaint);
        // The sweep is 3.6 degrees per percent: 25 gives 90 degrees, ending at 3 o'clock.
        canvas.drawArc(bounds, -90, 360f * progress / 100, false, arcPaint);
    }
}
