package lorlador.mobile.dani.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of decoded page bitmaps, sized by their bytes: an eighth of the VM's maximum heap.
 */
public class BitmapLruCache extends LruCache<String, Bitmap> {

    public BitmapLruCache() {
        // Capped because LruCache takes an int; e.g. a 256 MB heap gives 32 MB.
        super((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Must use the same unit as the maximum size: bytes.
        return value.getByteCount();
    }

    public Bitmap getBitmap(String key) {
        return get(key);
    }

    public void putBitmap(String key, Bitmap bitmap) {
        put(key, bitmap);
    }

    /** Like putBitmap, but keeps a bitmap already cached under the key and skips a null one (a page that failed to decode). */
    public void addBitmap(String key, Bitmap bitmap) {
        if (bitmap != null && get(key) == null)
            put(key, bitmap);
    }
}
