/*
 * Reports a successful crop as a Bitmap, or an error.
 */
package lorlador.mobile.dani.simplecropview.callback;

import android.graphics.Bitmap;

public interface CropCallback extends Callback {

    void onSuccess(Bitmap cropped);

    @Override
    void onError();
}
