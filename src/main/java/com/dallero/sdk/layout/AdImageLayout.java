/*
 * A relative layout that wraps the ad's image view; setImage draws a bitmap into that view and
 * getAdImage returns the view itself.
 */
package com.dallero.sdk.layout;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class AdImageLayout extends RelativeLayout {

    private ImageView adImage;

    public ImageView getAdImage() {
        return adImage;
    }

    /**
     * Draws the bitmap straight into the held image view, so that view has to exist before this is
     * called.
     */
    public void setImage(Bitmap bitmap) {
        adImage.setImageBitmap(bitmap);
    }

    protected AdImageLayout() {
        super(null);
    }
}
