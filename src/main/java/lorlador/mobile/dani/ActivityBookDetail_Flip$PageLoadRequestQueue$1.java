/*
 * Decrypts one book page from a file in the background and puts the result into the queue's bitmap
 * cache. doInBackground ignores its varargs and decrypts the captured file's bytes into a Bitmap.
 * onPostExecute asks the queue to start its next request, then posts the display step to the UI
 * thread. A null bitmap is dropped, and the page keeps its progress view.
 */
package lorlador.mobile.dani;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import lorlador.mobile.dani.authentication.Encryption;
import lorlador.mobile.dani.utils.Tools;

import java.io.File;

class ActivityBookDetail_Flip$PageLoadRequestQueue$1 extends AsyncTask {

    final ActivityBookDetail_Flip.PageLoadRequestQueue queue;
    final File file;
    final ActivityBookDetail_Flip.PageToLoad pageToLoad;

    ActivityBookDetail_Flip$PageLoadRequestQueue$1(ActivityBookDetail_Flip.PageLoadRequestQueue pageLoadRequestQueue,
                       File file, ActivityBookDetail_Flip.PageToLoad pageToLoad) {
        super();
        queue = pageLoadRequestQueue;
        this.file = file;
        this.pageToLoad = pageToLoad;
    }

    protected Bitmap loadEncryptedPage(File... f) {
        Bitmap recivedStream = null;
        try {
            Encryption encryption = Encryption.getInstance("AES/CBC/NoPadding");
            recivedStream = encryption.decryptData(Tools.fileToBytes(file));

        } catch (Exception | Error e) {
            e.printStackTrace();
        }

        return recivedStream;
    }

    protected void showLoadedPage(final Bitmap b) {
        // The next queued request starts before this page is shown, whether or not decryption
        // succeeded.
        queue.startNext();
        queue.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (b != null) {
                    // Skipped when the page's image view is gone. The cache key is the id from
                    // getBookDetailsInfo, and loadFromCache then reads the bitmap back for this
                    // page.
                    if (pageToLoad.getPageImage() != null) {
                        String pageCacheId = String.valueOf(
                                pageToLoad.getBookDetailsInfo().getId());
                        queue.bitmapLruCache.putBitmap(pageCacheId, b);
                        queue.loadFromCache(pageToLoad);

                        pageToLoad.getPageImage().setVisibility(View.VISIBLE);
                        pageToLoad.getProgress().setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadEncryptedPage((File[]) objects);
    }

    @Override
    protected void onPostExecute(Object b) {
        showLoadedPage((Bitmap) b);
    }
}
