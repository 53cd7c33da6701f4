package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A card with two faces, given as its first (front) and second (back) child. While flipping is
 * enabled, a click turns the card over and toggles its checked state (checked shows the back);
 * otherwise a click goes to the flip click listener.
 */
public class FlipCheckBox extends FrameLayout {
    private static final int DEFAULT_FLIP_DURATION = 300;

    private boolean checked;
    private boolean flipEnabled = true;
    private int flipAnimationDuration = DEFAULT_FLIP_DURATION;
    private OnFlipCheckedChangeListener onFlipCheckedChangeListener;
    private OnClickListener onFlipClickListener;

    public FlipCheckBox(Context context) {
        this(context, null);
    }

    public FlipCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The box uses its own click listener, so calling setOnClickListener from outside turns
        // off flipping; use setOnFlipClickListener.
        setOnClickListener(v -> {
            if (flipEnabled)
                flip();
            else if (onFlipClickListener != null)
                onFlipClickListener.onClick(this);
        });
    }

    public View getFrontView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private View getBackView() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** Shows the face for the state at once; the checked-change listener is not called. */
    public void setChecked(boolean checked) {
        // Cancelling drops a running flip's end action, so it cannot later show the old face or
        // set the rotation to -90.
        animate().cancel();
        setRotationY(0);
        this.checked = checked;
        showFace();
    }

    public void setFlipEnabled(boolean flipEnabled) {
        this.flipEnabled = flipEnabled;
    }

    /** The time of a whole turn in milliseconds. */
    public void setFlipAnimationDuration(int flipAnimationDuration) {
        this.flipAnimationDuration = flipAnimationDuration;
    }

    public void setOnFlipCheckedChangeListener(OnFlipCheckedChangeListener onFlipCheckedChangeListener) {
        this.onFlipCheckedChangeListener = onFlipCheckedChangeListener;
    }

    public void setOnFlipClickListener(OnClickListener onFlipClickListener) {
        this.onFlipClickListener = onFlipClickListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showFace();
    }

    private void flip() {
        // The state and the listener change when the flip starts, not when the animation ends.
        checked = !checked;
        // Each half takes half the duration: 300 ms gives two 150 ms halves.
        final int half = flipAnimationDuration / 2;
        // turn edge-on, swap the faces, then turn the other face in
        animate().cancel();
        animate().rotationY(90).setDuration(half).withEndAction(() -> {
            showFace();
            setRotationY(-90);
            animate().rotationY(0).setDuration(half);
        });
        if (onFlipCheckedChangeListener != null)
            onFlipCheckedChangeListener.onCheckedChanged(this, checked);
    }

    private void showFace() {
        View front = getFrontView();
        View back = getBackView();
        if (front != null)
            front.setVisibility(checked && back != null ? INVISIBLE : VISIBLE);
        if (back != null)
            back.setVisibility(checked ? VISIBLE : INVISIBLE);
    }
}
