/*
 * Contract for an animation driver: start it for a duration, cancel it, query whether it has
 * started, and attach listeners.
 */
package lorlador.mobile.dani.simplecropview.animation;

public interface SimpleValueAnimator {
    void startAnimation(long animTime);

    void cancelAnimation();

    boolean isAnimationStarted();

    void addAnimatorListener(SimpleValueAnimatorListener l);
}
