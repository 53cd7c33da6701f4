package com.dallero.sdk.ADView;

import android.app.Activity;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dallero.sdk.ADView.ADUtils.ADResultListener;
import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.core.AdManager;
import com.dallero.sdk.core.AdResultListener;
import com.dallero.sdk.player.VideoPlayerView;
import com.dallero.sdk.storage.ResourceFileStore;
import com.dallero.sdk.storage.SdkConfig;
import com.dallero.sdk.util.ScreenInfo;
import com.dallero.sdk.view.web.LayoutSizes;
import com.dallero.sdk.view.web.TypefaceTextView;
import com.dallero.sdk.view.web.WebAdView;

import java.io.File;

import lorlador.mobile.dani.R;

/**
 * The ad screen. It is started by AdResponseHandler with the extras bundle "bundle" holding the
 * AdObject ("KEY_AD_OBJECT") and "closeEnable". Ad type 0 shows the ad page (WebAdView) at once
 * with its close and action buttons; any other type plays the video (VideoPlayerView) and shows
 * the same page with the buttons after a full view.
 */
public class ADView extends Activity {

    /**
     * Page links WebAdView handles: a click on the ad's action and the close of the ad.
     */
    private static final String ACTION_URL = "intent:public-url";
    private static final String FINISH_URL = "intent:finish";

    private AdObject myObject;
    private boolean closeEnable;
    private RelativeLayout root;
    private VideoPlayerView videoPlayer;
    private WebAdView webAdView;
    private final ResultForwarder forwarder = new ResultForwarder();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new RelativeLayout(this);
        // Color.parseColor throws on a value it cannot read, so the configured background must be
        // a valid color string.
        root.setBackgroundColor(Color.parseColor(SdkConfig.getVideoPlayerBackground(this)));
        setContentView(root);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            // Needed so the AdObject is rebuilt with the SDK's class loader; otherwise
            // getParcelable may fail to find the class.
            bundle.setClassLoader(AdObject.class.getClassLoader());
            myObject = bundle.getParcelable("KEY_AD_OBJECT");
            closeEnable = bundle.getBoolean("closeEnable");
        }
        // A missing bundle and a missing object end the same way: internalError is reported and
        // the screen closes before any view is built.
        if (myObject == null) {
            forwarder.notifyResult(ADResultListener.ADResult.internalError);
            finish();
            return;
        }

        // Type 0 builds the page first. initFullImagePanel then calls initWebLayout again, which
        // returns at once.
        if (myObject.getAdType() == 0) {
            initWebLayout();
            initFullImagePanel(true);
        } else {
            // The player gets closeEnable and the forwarder. After a full view it is expected to
            // call initFullImagePanel(false).
            videoPlayer = new VideoPlayerView(this, ScreenInfo.getOrientation(this), myObject, forwarder, closeEnable);
            root.addView(videoPlayer, matchParent());
        }
    }

    public AdObject getMyObject() {
        return myObject;
    }

    /**
     * Builds the ad page once. Behind a playing video it stays invisible until
     * initFullImagePanel shows it.
     */
    public void initWebLayout() {
        // Guards against adding a second page, because initFullImagePanel calls this method every
        // time.
        if (webAdView != null) {
            return;
        }
        webAdView = new WebAdView(this, ScreenInfo.getOrientation(this), myObject, forwarder);
        // For an image ad videoPlayer is still null here, so the page is shown at once.
        webAdView.setVisibility(videoPlayer == null ? View.VISIBLE : View.INVISIBLE);
        // Index 0 keeps the page below the video player and below the buttons added later.
        root.addView(webAdView, 0, matchParent());
    }

    /**
     * Shows the ad page with the close button (top corner) and the action button (bottom).
     *
     * @param imageAd true for an image ad; false after a video, whose player is then hidden
     */
    public void initFullImagePanel(boolean imageAd) {
        // Ensures webAdView exists, which openPageLink and the visibility change below rely on.
        initWebLayout();
        if (!imageAd && videoPlayer != null) {
            videoPlayer.setVisibility(View.GONE);
        }
        webAdView.setVisibility(View.VISIBLE);
        // The close button's id marks that the buttons were already added; a repeat call only
        // shows the page again.
        if (findViewById(R.id.dallero_close) != null) {
            return;
        }

        int margin = LayoutSizes.dpToPx(this, LayoutSizes.marginSmall);
        ImageView close = new ImageView(this);
        close.setId(R.id.dallero_close);
        File icon = ResourceFileStore.getFile(this, ResourceFileStore.clearIconFile);
        // The icon unpacked from the downloaded resources is used when present, otherwise the
        // platform close icon.
        if (icon.exists()) {
            close.setImageURI(Uri.fromFile(icon));
        } else {
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPageLink(FINISH_URL);
            }
        });
        int iconSize = LayoutSizes.dpToPx(this, SdkConfig.getIconSize(this));
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // In RelativeLayout a rule value of 1 is RelativeLayout.TRUE.
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 1);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
        closeParams.setMargins(margin, margin, margin, margin);
        root.addView(close, closeParams);

        // The action button is added only when the ad has a non-empty action.
        if (myObject.getAction() != null && !"".equals(myObject.getAction())) {
            TypefaceTextView action = new TypefaceTextView(this);
            action.setId(R.id.dallero_action);
            action.setText("مشاهده");
            action.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            action.setTextColor(Color.WHITE);
            action.setGravity(Gravity.CENTER);
            action.setBackgroundColor(Color.parseColor(SdkConfig.getProgressIndicator(this)));
            action.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openPageLink(ACTION_URL);
                }
            });
            RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    LayoutSizes.dpToPx(this, LayoutSizes.bannerHeight));
            actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
            root.addView(action, actionParams);
        }
    }

    /**
     * The buttons act as the page's own links, through WebAdView's link handling.
     */
    private void openPageLink(String url) {
        // Goes through the page's WebViewClient, so a button click is handled exactly like the
        // same link in the page.
        webAdView.createWebViewClient().shouldOverrideUrlLoading(webAdView.getWebView(), url);
    }

    @Override
    protected void onDestroy() {
        // Image ads have no player, so only video ads release one here.
        if (videoPlayer != null) {
            videoPlayer.releasePlayer();
        }
        super.onDestroy();
    }

    private static RelativeLayout.LayoutParams matchParent() {
        return new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Passes what the player and the page report on to the AdManager, which tells the app.
     */
    private class ResultForwarder implements ADResultListener, AdResultListener {
        @Override
        public AdObject getAdObject() {
            // This returns AdManager's current object, which need not be this screen's myObject.
            return AdManager.getInstance(ADView.this).getAdObject();
        }

        @Override
        public void notifyResult(ADResult result) {
            AdManager.getInstance(ADView.this).notifyResult(result);
        }

        @Override
        public void notifyResultMessage(ADResult result, String description) {
            AdManager.getInstance(ADView.this).notifyResultMessage(result, description);
        }

        @Override
        public void onAdResult(ADResult result, String token) {
            // The token becomes the description of the forwarded result.
            notifyResultMessage(result, token);
        }

        @Override
        public void onRewardReady(String value) {
            // The reward reaches the app from AdManager.notifyRewardReady once the stat is sent.
        }
    }
}
