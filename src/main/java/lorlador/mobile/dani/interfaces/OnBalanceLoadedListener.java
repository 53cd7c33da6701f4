/*
 * Callback that is handed a loaded balance as an int.
 */
package lorlador.mobile.dani.interfaces;

public interface OnBalanceLoadedListener {
    void onBalanceLoaded(int balance);
}
