/*
 * Decodes an image file into a Bitmap and can return a copy with rounded corners. The copy is made
 * by painting a rounded rectangle onto a blank bitmap of the same size and then drawing the
 * picture through it as a mask.
 */
package lorlador.mobile.eaf.utility.graphic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class ImageUtils {

    public static Bitmap getBitmapFromPath(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * The picture at path with its corners rounded by radius pixels; null when it can't be read.
     */
    public static Bitmap getRoundedImageByPath(String path, int radius) {
        Bitmap bitmap = getBitmapFromPath(path);
        if (bitmap == null)
            return null;
        // ARGB_8888 keeps an alpha channel, so the corners cut away stay transparent.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the picture's pixels only where the rounded rectangle was painted first, so
        // the two draws must happen in this order.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
