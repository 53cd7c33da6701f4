/*
 * Groups an ad image holder and a footer inside a relative layout, handing them and a stored
 * orientation value to callers through getters.
 */
package com.dallero.sdk.layout;

import android.widget.RelativeLayout;

public class AdContainerLayout extends RelativeLayout {

    private int orientation;
    private AdImageHolderLayout adImageLayout;
    private FooterLayout footer;

    public AdImageHolderLayout getAdImageLayout() {
        return adImageLayout;
    }

    public int getOrienataion() {
        return orientation;
    }

    public FooterLayout getmFooter() {
        return footer;
    }

    protected AdContainerLayout() {
        super(null);
    }

    private void setRootViewBackgroundColor(int color) {
        setBackgroundColor(color);
    }
}
