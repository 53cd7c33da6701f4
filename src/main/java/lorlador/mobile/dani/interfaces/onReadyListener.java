/*
 * Callback with no arguments, called once something is ready.
 */
package lorlador.mobile.dani.interfaces;

public interface onReadyListener {
    void onReady();
}
