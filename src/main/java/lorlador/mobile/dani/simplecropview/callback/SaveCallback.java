/*
 * Reports the output Uri of a successful save, or an error.
 */
package lorlador.mobile.dani.simplecropview.callback;

import android.net.Uri;

public interface SaveCallback extends Callback {

    void onSuccess(Uri outputUri);

    @Override
    void onError();
}
