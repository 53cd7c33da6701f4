package lorlador.mobile.dani.simplecropview.callback;

/**
 * Generic callback that notifies an occurrence of an error in loading, cropping or saving.
 * Use {@link LoadCallback}, {@link CropCallback}, {@link SaveCallback} for control.
 */
public interface Callback {
    /**
     * Called when loading, cropping or saving fails; subtypes add onSuccess.
     */
    void onError();
}
