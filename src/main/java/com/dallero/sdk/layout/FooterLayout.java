/*
 * A linear layout that holds three icon-and-text buttons, one each for bookmark, home and share,
 * each returned by its own getter.
 */
package com.dallero.sdk.layout;

import android.widget.LinearLayout;

public class FooterLayout extends LinearLayout {

    private IconTextButton bookmark;
    private IconTextButton home;
    private IconTextButton share;

    protected FooterLayout() {
        super(null);
    }

    public IconTextButton getBookmark() {
        return bookmark;
    }

    public IconTextButton getHome() {
        return home;
    }

    public IconTextButton getShare() {
        return share;
    }
}
