/*
 * A linear layout that holds a single ad image layout and returns it through getADImage.
 */
package com.dallero.sdk.layout;

import android.widget.LinearLayout;

public class AdImageHolderLayout extends LinearLayout {

    private AdImageLayout image;

    protected AdImageHolderLayout() {
        super(null);
    }

    public AdImageLayout getADImage() {
        return image;
    }
}
