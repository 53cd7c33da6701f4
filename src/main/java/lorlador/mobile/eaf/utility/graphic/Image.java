/*
 * Wraps an Android bitmap as a BitmapDrawable that also keeps the Context it was built with.
 * Static factories build instances from a bitmap, a file path, encoded bytes, a solid fill or an
 * array of ARGB ints, and most of them end in one of the constructors. The size getters read the
 * backing bitmap. getRGB validates a requested pixel region and target array against that size.
 */
package lorlador.mobile.eaf.utility.graphic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class Image extends BitmapDrawable {

    private Context context;

    public Image(Context context, Bitmap bitmap) {
        super(context.getResources(), bitmap);
        this.context = context;
    }

    public Image(Context context, String filePath) {
        super(context.getResources(), filePath);
        this.context = context;
    }

    public Image(Context context) {
        this.context = context;
    }

    /**
     * Any exception from construction is rethrown as an IOException with the message "error",
     * without the original exception as its cause.
     */
    public static Image createImage(Context context, Bitmap bitmap) throws IOException {
        try {
            return new Image(context, bitmap);
        } catch (Exception e) {
            throw new IOException("error");
        }
    }

    public static Image createImage(Context context, String filePath) throws IOException {
        try {
            return new Image(context, filePath);
        } catch (Exception e) {
            throw new IOException("error");
        }
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes cannot be decoded, and that null
     * is passed to the constructor rather than reported.
     */
    public static Image createImage(Context context, byte[] buffer, int offset, int length) {
        Bitmap temp = BitmapFactory.decodeByteArray(buffer, offset, length);
        return new Image(context, temp);
    }

    /**
     * Fills every pixel with 0xffffffff, which in ARGB_8888 is opaque white; for example, w=2 and
     * h=3 allocate six entries.
     */
    public static Image createImage(Context context, int w, int h) {
        int[] data = new int[w * h];
        for (int i = 0, len = data.length; i < len; ++i)
            data[i] = 0xffffffff;
        return new Image(context, Bitmap.createBitmap(
                data, w, h, Bitmap.Config.ARGB_8888));
    }

    /**
     * The fill value is used as a full ARGB colour, so its top byte sets the alpha of every pixel.
     */
    public static Image createImage(Context context, int w, int h, int transparentColor) {
        int[] data = new int[w * h];
        for (int i = 0, len = data.length; i < len; ++i)
            data[i] = transparentColor;
        return new Image(context, Bitmap.createBitmap(
                data, w, h, Bitmap.Config.ARGB_8888));
    }

    public static Image createImage(Image temp) {
        return null;
    }

    public static Image createRGBImage(Context context, int[] rgb, int width, int height, boolean processAlpha) {
        if (rgb == null)
            throw new NullPointerException();
        if ((width <= 0) || (height <= 0))
            throw new IllegalArgumentException();
        // Without alpha processing, each pixel keeps its RGB bits and gets alpha 0xFF, so
        // 0x00123456 becomes 0xFF123456. A new array is filled, so the caller's array is left as
        // given.
        if (!processAlpha) {
            int[] argb = new int[rgb.length];
            for (int i = 0; i < rgb.length; i++)
                argb[i] = 0xFF000000 | (0x00FFFFFF & rgb[i]);
            rgb = argb;
        }
        return new Image(context, Bitmap.createBitmap(rgb, width, height, Bitmap.Config.ARGB_8888));
    }

    //*******************************************************************************************

    public void dispose() {
        // Any Throwable from the inherited finalize is printed, not rethrown.
        try {
            super.finalize();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public int getWidth() {
        try {
            return super.getBitmap().getWidth();
        } catch (Exception e) {
            return 1;
        }
    }

    public int getHeight() {
        return super.getBitmap().getHeight();
    }

    public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
        if ((width <= 0) || (height <= 0))      // must do nothing when w, h are 0
        {
            return;
        }
        // do x and y bounds checks
        if ((x < 0) || (y < 0) || (x + width > getWidth()) ||
                (y + height > getHeight())) {
            throw new IllegalArgumentException("Specified area exceeds bounds of image");
        }

        // do scanlength bounds checks
        int absScanlength = scanlength;
        if (absScanlength < 0) {
            absScanlength = -absScanlength;
        }
        // For example, width 4 with scanlength -5 passes, since the absolute value 5 is at least
        // 4, while scanlength 3 fails.
        if (absScanlength < width) {
            throw new IllegalArgumentException("abs value of scanlength is less than width");
        }

        // do rgbData null check
        if (rgbData == null) {
            throw new NullPointerException("null rgbData");
        }

        // check that this sample row will fit within rgbData
        if ((offset < 0) || ((offset + width) > rgbData.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // check that the last sample row will fit in the array
        if (scanlength < 0) {
            // scanlength is negative, last row starts at offset + scanlength * (height - 1)
            if ((offset + (scanlength * (height - 1))) < 0) {
                // Example: offset 10, scanlength -4 and height 3 put the last row at 10 - 8 = 2,
                // which passes; offset 7 would give -1 and throw.
                throw new ArrayIndexOutOfBoundsException();
            }
        } else {
            // scanlength is positive, last row ends at offset + scanlength * (height - 1) + width
            if ((offset + (scanlength * (height - 1)) + width) > rgbData.length) {
                // Example: offset 0, scanlength 5, width 4 and height 3 end the last row at 0 + 10
                // + 4 = 14, so rgbData needs at least 14 entries.
                throw new ArrayIndexOutOfBoundsException();
            }
        }
    }
}
