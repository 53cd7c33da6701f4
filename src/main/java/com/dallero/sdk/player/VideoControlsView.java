/*
 * Builds the overlay shown over video playback: a close icon in the top end corner and a mute icon
 * in the top start corner. It also holds a bottom-right row with a donut progress view and
 * remaining-time text, plus a centred loading spinner. The constructor runs three steps in order:
 * create the views, build their layout params from SdkConfig sizes converted from dp, then attach
 * each view with its params. Colours and icon sizes come from SdkConfig, and the icons load from
 * files through ResourceFileStore. Getters expose the live child views so a controller can update
 * them.
 */
package com.dallero.sdk.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.ResourceFileStore;
import com.dallero.sdk.storage.SdkConfig;
import com.dallero.sdk.view.web.DonutView;
import com.dallero.sdk.view.web.LayoutSizes;
import com.dallero.sdk.view.web.TypefaceTextView;

public class VideoControlsView extends RelativeLayout {

    private ImageView closeButton;
    private ImageView muteButton;
    private DonutView progress;
    private ProgressBar loading;
    /**
     * Set by the constructor before anything else, because createViews and every create*Params
     * method read it.
     */
    private Context context;
    private TypefaceTextView remainingTime;
    private LinearLayout progressRow;

    //layout parameters
    private RelativeLayout.LayoutParams closeParams;
    private RelativeLayout.LayoutParams muteParams;
    private RelativeLayout.LayoutParams progressRowParams;
    private LinearLayout.LayoutParams progressParams;
    private LinearLayout.LayoutParams remainingParams;
    private RelativeLayout.LayoutParams loadingParams;

    /**
     * Constructor for use from code; it delegates with no attributes and a default style of 0.
     */
    public VideoControlsView(Context context) {
        this(context, null);
    }

    public VideoControlsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        createViews();
        // addChildViews reads every params field, so it has to run after initParams has filled
        // them all.
        initParams();
        addChildViews();
    }

    /**
     * Each create method fills its own params field and none reads another's result, so their
     * order among themselves does not matter.
     */
    private void initParams() {
        createRemainingParams();
        createProgressParams();
        createRowParams();
        createCloseParams();
        createMuteParams();
        createLoadingParams();
    }

    /**
     * The donut and the remaining-time text go into progressRow first, and the row is then added
     * here with its own params. The spinner is added last, so it draws above the earlier children.
     */
    private void addChildViews() {
        addView(closeButton, closeParams);
        addView(muteButton, muteParams);
        progressRow.addView(progress, progressParams);
        progressRow.addView(remainingTime, remainingParams);
        addView(progressRow, progressRowParams);
        addView(loading, loadingParams);
    }

    private void createViews() {
        closeButton = new ImageView(context);
        muteButton = new ImageView(context);
        progress = new DonutView(context);
        loading = new ProgressBar(context);
        remainingTime = new TypefaceTextView(context);
        // Text size is in scaled pixels, so it follows the user's font-scale setting.
        remainingTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // which would abort the constructor.
        remainingTime.setTextColor(Color.parseColor(SdkConfig.getRemainingTimeColor(context)));
        remainingTime.setGravity(Gravity.CENTER);

        progressRow = new LinearLayout(context);
        progressRow.setOrientation(LinearLayout.HORIZONTAL);
        progressRow.setGravity(Gravity.CENTER);

        // set sources
        try {
            // Each icon loads in its own try, so a failure on the close icon does not stop the
            // mute icon from loading. Failures are only logged, and the image view stays empty.
            Uri uri = Uri.fromFile(ResourceFileStore.getFile(context, ResourceFileStore.clearIconFile));
            closeButton.setImageURI(uri);
        } catch (Exception e) {
            LogUtils.logException(context, e);
        }
        try {
            Uri url = Uri.fromFile(ResourceFileStore.getFile(context, ResourceFileStore.volumeEnableIconFile));
            muteButton.setImageURI(url);
        } catch (Exception e) {
            LogUtils.logException(context, e);
        }

        setupProgressDrawable();
    }

    /**
     * Builds a two-layer drawable: a solid background shape and a fill shape wrapped in a
     * ClipDrawable. The layers are tagged with the standard background and progress ids that
     * ProgressBar looks up. The ClipDrawable reveals the fill from the start edge in proportion to
     * its level, out of 10000; for example, level 5000 shows the first half.
     */
    private void setupProgressDrawable() {
        ShapeDrawable background = new ShapeDrawable();
        background.getPaint().setStyle(Paint.Style.FILL);
        background.getPaint().setColor(Color.parseColor(SdkConfig.getProgressBackground(context)));

        ShapeDrawable fill = new ShapeDrawable();
        fill.getPaint().setStyle(Paint.Style.FILL);
        fill.getPaint().setColor(Color.parseColor(SdkConfig.getProgressIndicator(context)));
        ClipDrawable clipDrawable = new ClipDrawable(fill, Gravity.START, ClipDrawable.HORIZONTAL);

        Drawable[] layerList = {background, clipDrawable};
        LayerDrawable layerDrawable = new LayerDrawable(layerList);
        layerDrawable.setId(0, android.R.id.background);
        layerDrawable.setId(1, android.R.id.progress);
    }

    private void createCloseParams() {

        // The icon size from SdkConfig and the small padding are both in dp and are converted to
        // pixels for a square button.
        int size = LayoutSizes.dpToPx(context, SdkConfig.getIconSize(context));
        int margin = LayoutSizes.dpToPx(context, LayoutSizes.paddingSmall);

        closeParams = new RelativeLayout.LayoutParams(size, size);
        // The second argument 1 is non-zero, which RelativeLayout treats as set for these
        // parent-alignment rules.
        closeParams.addRule(ALIGN_PARENT_TOP, 1);
        closeParams.addRule(ALIGN_PARENT_RIGHT, 1);

        // ALIGN_PARENT_END exists from API 17 and takes precedence over the right rule in
        // right-to-left layouts. Older versions keep only ALIGN_PARENT_RIGHT.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            closeParams.addRule(ALIGN_PARENT_END, 1);
        }

        closeParams.setMargins(margin, margin, margin, margin);
    }

    /**
     * Mirrors createCloseParams with the same size and margins, pinned to the top-left, or to the
     * top-start from API 17.
     */
    private void createMuteParams() {

        int size = LayoutSizes.dpToPx(context, SdkConfig.getIconSize(context));
        int margin = LayoutSizes.dpToPx(context, LayoutSizes.paddingSmall);

        muteParams = new RelativeLayout.LayoutParams(size, size);
        muteParams.addRule(ALIGN_PARENT_TOP, 1);
        muteParams.addRule(ALIGN_PARENT_LEFT, 1);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            muteParams.addRule(ALIGN_PARENT_START, 1);
        }

        muteParams.setMargins(margin, margin, margin, margin);
    }

    /**
     * The row wraps its content and sits in the bottom-right corner. It has no end rule, so it
     * stays on the right in right-to-left layouts too.
     */
    private void createRowParams() {
        progressRowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        progressRowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
        progressRowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
    }

    /**
     * The donut is a square whose side is SdkConfig's large progress size, converted from dp, with
     * a small margin on every side.
     */
    private void createProgressParams() {
        int size = LayoutSizes.dpToPx(context, SdkConfig.getProgressSizeLarge(context));
        progressParams = new LinearLayout.LayoutParams(size, size);
        int margin = LayoutSizes.dpToPx(context, LayoutSizes.paddingSmall);
        progressParams.setMargins(margin, margin, margin, margin);
    }

    private void createRemainingParams() {
        // Zero base width with weight 1 is the LinearLayout pattern for giving the text the row's
        // spare width after the fixed-size donut is measured.
        remainingParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        remainingParams.gravity = Gravity.CENTER;
        remainingParams.weight = 1.0f;
    }

    private void createLoadingParams() {
        // The spinner uses the same large progress size as the donut and is centred both ways over
        // the whole overlay.
        int size = LayoutSizes.dpToPx(context, SdkConfig.getProgressSizeLarge(context));
        loadingParams = new RelativeLayout.LayoutParams(size, size);
        loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
        loadingParams.addRule(RelativeLayout.CENTER_VERTICAL, 1);
    }

    public ProgressBar getLoading() {
        return loading;
    }

    public ImageView getmClose() {
        return closeButton;
    }

    public ImageView getmMute() {
        return muteButton;
    }

    public DonutView getmProgress() {
        return progress;
    }

    public TypefaceTextView getmRemainingTime() {
        return remainingTime;
    }
}
