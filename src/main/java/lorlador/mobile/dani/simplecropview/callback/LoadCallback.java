/*
 * Signals only whether an image load succeeded or failed, with no payload.
 */
package lorlador.mobile.dani.simplecropview.callback;

public interface LoadCallback extends Callback {

    void onSuccess();

    @Override
    void onError();
}
