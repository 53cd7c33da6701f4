/*
 * A TextView whose typeface is loaded, at construction, from the font file kept by
 * ResourceFileStore, with the default typeface as fallback.
 */
package com.dallero.sdk.view.web;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dallero.sdk.storage.LogUtils;
import com.dallero.sdk.storage.ResourceFileStore;

import java.io.File;

public class TypefaceTextView extends TextView {

    private Context context;

    public TypefaceTextView(Context context) {
        this(context, null);
    }

    public TypefaceTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypefaceTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Must be assigned before loadTypeface runs on the next line, because that method reads
        // it.
        this.context = context;
        setTypeface(loadTypeface());
    }

    private Typeface loadTypeface() {
        try {
            File file = ResourceFileStore.getFile(context, ResourceFileStore.fontFile);
            Typeface typeface = Typeface.createFromFile(file.getPath());
            return typeface;
        } catch (Exception e) {
            LogUtils.logException(context,e);
            return Typeface.DEFAULT;
        }
    }

}
