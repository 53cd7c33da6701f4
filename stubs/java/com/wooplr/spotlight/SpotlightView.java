// Stand-in for Spotlight (com.wooplr.spotlight): a dimmed overlay that rings a target view and shows a heading and a sub-heading.
package com.wooplr.spotlight;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Added over the activity's content. The target is left undimmed inside a ring drawn in the
 * line colour, with a line down (or up) to the texts. A tap dismisses it when dismissOnTouch is
 * set (a tap on the target also clicks it when performClick is set); back dismisses it when
 * dismissOnBackPress is set. With a usage id it is shown only once per id.
 */
public class SpotlightView extends FrameLayout {
    private static final String PREFS = "spotlight_usage";

    private View target;
    private int maskColor = 0x70000000;
    private int lineColor = Color.WHITE;
    private int introDuration = 400;
    private int textFadeDuration = 400;
    private long lineDuration = 300;
    private boolean revealAnimation = true;
    private boolean performClick;
    private boolean dismissOnTouch = true;
    private boolean dismissOnBackPress = true;
    private boolean dismissOnlyAfterShown;
    private boolean shown;
    private String usageId;
    private SpotlightListener listener;
    private final TextView heading;
    private final TextView subHeading;
    private final LinearLayout texts;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] targetBox = new int[4];

    private SpotlightView(Context context) {
        super(context);
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        setFocusable(true);
        setFocusableInTouchMode(true);
        heading = new TextView(context);
        subHeading = new TextView(context);
        texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        heading.setGravity(Gravity.CENTER);
        subHeading.setGravity(Gravity.CENTER);
        texts.addView(heading);
        texts.addView(subHeading);
        int pad = dp(24);
        texts.setPadding(pad, pad, pad, pad);
        addView(texts, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void show(Activity activity) {
        if (usageId != null && prefs().getBoolean(usageId, false))
            return;
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        target.post(() -> {
            int[] rootAt = new int[2];
            int[] at = new int[2];
            root.getLocationInWindow(rootAt);
            target.getLocationInWindow(at);
            targetBox[0] = at[0] - rootAt[0];
            targetBox[1] = at[1] - rootAt[1];
            targetBox[2] = targetBox[0] + target.getWidth();
            targetBox[3] = targetBox[1] + target.getHeight();
            int ring = Math.max(target.getWidth(), target.getHeight()) / 2 + dp(12);
            int centerY = (targetBox[1] + targetBox[3]) / 2;
            LayoutParams params = (LayoutParams) texts.getLayoutParams();
            if (centerY < root.getHeight() / 2) {
                params.gravity = Gravity.TOP;
                params.topMargin = centerY + ring + dp(48);
            } else {
                params.gravity = Gravity.BOTTOM;
                params.bottomMargin = root.getHeight() - centerY + ring + dp(48);
            }
            root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            requestFocus();
            if (usageId != null)
                prefs().edit().putBoolean(usageId, true).apply();
            if (revealAnimation) {
                setAlpha(0f);
                // The intro in this stub is only a fade of the whole overlay over introDuration.
                // The library plays a circular reveal from the target where the device supports
                // it.
                animate().alpha(1f).setDuration(introDuration).withEndAction(this::onShown).start();
            } else {
                onShown();
            }
        });
    }

    private void onShown() {
        texts.setAlpha(0f);
        texts.animate().alpha(1f).setDuration(textFadeDuration).setStartDelay(lineDuration)
                .withEndAction(() -> shown = true).start();
    }

    private SharedPreferences prefs() {
        return getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * In this stub dismissal removes the overlay at once and then tells the listener. The library
     * plays an exit animation first.
     */
    private void dismiss() {
        if (getParent() != null)
            ((ViewGroup) getParent()).removeView(this);
        if (listener != null)
            listener.onUserClicked(usageId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
        float cx = (targetBox[0] + targetBox[2]) / 2f;
        float cy = (targetBox[1] + targetBox[3]) / 2f;
        float radius = Math.max(targetBox[2] - targetBox[0], targetBox[3] - targetBox[1]) / 2f + dp(12);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new android.graphics.PorterDuffXfermode(android.graphics.PorterDuff.Mode.CLEAR));
        canvas.drawCircle(cx, cy, radius, paint);
        paint.setXfermode(null);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(2));
        paint.setColor(lineColor);
        canvas.drawCircle(cx, cy, radius, paint);
        boolean below = cy < getHeight() / 2f;
        // The line is drawn whole, a fixed 40 dp, on every frame. Unlike the library, nothing
        // animates it here, and lineDuration only delays the texts' fade-in in onShown.
        Path line = new Path();
        line.moveTo(cx, below ? cy + radius : cy - radius);
        line.lineTo(cx, below ? cy + radius + dp(40) : cy - radius - dp(40));
        canvas.drawPath(line, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && dismissOnTouch && (shown || !dismissOnlyAfterShown)) {
            boolean onTarget = event.getX() >= targetBox[0] && event.getX() <= targetBox[2]
                    && event.getY() >= targetBox[1] && event.getY() <= targetBox[3];
            dismiss();
            if (performClick && onTarget)
                target.performClick();
        }
        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dismissOnBackPress) {
            if (event.getAction() == KeyEvent.ACTION_UP)
                dismiss();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public static class Builder {
        private final Activity activity;
        private final SpotlightView view;

        public Builder(Activity activity) {
            this.activity = activity;
            this.view = new SpotlightView(activity);
        }

        public Builder introAnimationDuration(int millis) {
            view.introDuration = millis;
            return this;
        }

        public Builder enableRevealAnimation(boolean enable) {
            view.revealAnimation = enable;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder fadeinTextDuration(int millis) {
            view.textFadeDuration = millis;
            return this;
        }

        public Builder headingTvColor(int color) {
            view.heading.setTextColor(color);
            return this;
        }

        public Builder headingTvSize(int sp) {
            view.heading.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return this;
        }

        public Builder headingTvText(String text) {
            view.heading.setText(text);
            return this;
        }

        public Builder subHeadingTvColor(int color) {
            view.subHeading.setTextColor(color);
            return this;
        }

        public Builder subHeadingTvSize(int sp) {
            view.subHeading.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            return this;
        }

        public Builder subHeadingTvText(String text) {
            view.subHeading.setText(text);
            return this;
        }

        public Builder maskColor(int color) {
            view.maskColor = color;
            return this;
        }

        public Builder target(View target) {
            view.target = target;
            return this;
        }

        public Builder lineAnimDuration(long millis) {
            view.lineDuration = millis;
            return this;
        }

        public Builder lineAndArcColor(int color) {
            view.lineColor = color;
            return this;
        }

        public Builder dismissOnTouch(boolean dismiss) {
            view.dismissOnTouch = dismiss;
            return this;
        }

        public Builder dismissOnBackPress(boolean dismiss) {
            view.dismissOnBackPress = dismiss;
            return this;
        }

        /** When set, taps are ignored until the texts have faded in. */
        public Builder enableDismissAfterShown(boolean enable) {
            view.dismissOnlyAfterShown = enable;
            return this;
        }

        public Builder setListener(SpotlightListener listener) {
            view.listener = listener;
            return this;
        }

        public Builder setTypeface(Typeface typeface) {
            view.heading.setTypeface(typeface);
            view.subHeading.setTypeface(typeface);
            return this;
        }

        public Builder usageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        public SpotlightView show() {
            view.show(activity);
            return view;
        }
    }
}
