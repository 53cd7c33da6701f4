/*
 * Callback with no arguments, called when some work completes.
 */
package lorlador.mobile.dani.interfaces;

public interface OnCompleteListener {
    void onComplete();
}
