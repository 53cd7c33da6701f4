/*
 * Callback that receives one of three view kinds when the shown view type changes.
 */
package com.dallero.sdk.view.web;

public interface ViewTypeListener {

    public enum ViewType {
        VideoView,AfterVideoView,ImageView
    }

    void onViewTypeChanged(ViewType viewType);

}
