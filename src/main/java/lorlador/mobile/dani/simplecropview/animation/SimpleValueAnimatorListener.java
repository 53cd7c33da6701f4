/*
 * Receives an animation's start, its scale updates, and its finish.
 */
package lorlador.mobile.dani.simplecropview.animation;

public interface SimpleValueAnimatorListener {
    void onAnimationStarted();

    void onAnimationUpdated(float scale);

    void onAnimationFinished();
}
