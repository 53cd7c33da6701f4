/*
 * Builds the loading view in code: a vertically centred column of a large spinner, an optional
 * name label and a fixed waiting label is placed in the middle of this layout. The background and
 * label colours, and the spinner size, are read from SdkConfig at construction; nothing changes
 * afterwards. Both labels are made by createLabel, so they share font class, colour and centring
 * and differ only in text and size.
 */
package com.dallero.sdk.player;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dallero.sdk.ad.request.AdObject;
import com.dallero.sdk.storage.SdkConfig;
import com.dallero.sdk.view.web.LayoutSizes;
import com.dallero.sdk.view.web.TypefaceTextView;

/**
 * Shown in place of the video while it loads: a spinner with the ad's name and a waiting line on
 * the loading background colour.
 */
public class VideoPosterView extends RelativeLayout {

    public VideoPosterView(Activity activity, AdObject adData) {
        super(activity);
        setBackgroundColor(Color.parseColor(SdkConfig.getLoadingViewBackground(activity)));

        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);

        // The spinner is square: the SdkConfig size is in dp and is converted to pixels once, then
        // used for both width and height.
        int size = LayoutSizes.dpToPx(activity, SdkConfig.getProgressSizeLarge(activity));
        column.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(size, size));

        // With no ad data, or an ad without a name, the column holds just the spinner and the
        // waiting line.
        if (adData != null && adData.getAdvName() != null) {
            column.addView(createLabel(activity, adData.getAdvName(), 16));
        }
        column.addView(createLabel(activity, "لطفاً کمی صبر کنید", 12));

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT, 1);
        addView(column, params);
    }

    /**
     * Size is applied in sp, so the 16 and 12 passed in scale with the user's font setting.
     */
    private TypefaceTextView createLabel(Activity activity, String text, int sizeSp) {
        TypefaceTextView label = new TypefaceTextView(activity);
        label.setText(text);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        label.setTextColor(Color.parseColor(SdkConfig.getWaitingTextColor(activity)));
        label.setGravity(Gravity.CENTER);
        return label;
    }
}
