/*
 * A linear layout that pairs an icon image view with a typeface text view. The icon comes either
 * from a stored resource file, turned into a file URI, or from a drawable resource id that is
 * checked before it is set. An id with no drawable is logged through LogUtils, and the icon is
 * left unchanged. The text setters pass strings straight to the text view.
 */
package com.dallero.sdk.layout;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.res.ResourcesCompat;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.ResourceFileStore;
import com.dallero.sdk.view.web.SdkException;
import com.dallero.sdk.view.web.TypefaceTextView;

public class IconTextButton extends LinearLayout {

    private ImageView icon;
    private TypefaceTextView text;
    private int imageResId;
    private Context context;

    public ImageView getmIcon() {
        return icon;
    }

    public TypefaceTextView getmText() {
        return text;
    }

    public void setImageFile(String iconFile) {

        Uri uri = Uri.fromFile(ResourceFileStore.getFile(context, iconFile));
        icon.setImageURI(uri);
    }

    public void setImageRes(int resId) {

        this.imageResId = resId;

        // ResourcesCompat returns null when the id resolves to no drawable. In that case an
        // SdkException is built, thrown and caught on the spot, so it can be logged with a stack
        // trace.
        if (ResourcesCompat.getDrawable(context.getResources(), resId, null) != null) {
            icon.setImageResource(resId);
        } else {

            try {
                throw new SdkException("No resource found. Did you add library drawables completely?");
            } catch (SdkException e) {
                LogUtils.logException(context, e);
                e.printStackTrace();
            }
        }
    }

    public void setText(CharSequence charSequence) {
        // Converts to String and forwards to the String overload; a null argument throws
        // NullPointerException here.
        setText(charSequence.toString());
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    protected IconTextButton() {
        super(null);
    }
}
