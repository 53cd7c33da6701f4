/*
 * Gives every instance one shared Typeface, loaded from the asset path in Global.appFont on first
 * use. EditTextCustom uses the same cached Typeface.
 */
package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import lorlador.mobile.dani.Global;

/**
 * A TextView in the app's font (Global.appFont from the assets).
 */
public class TextViewCustom extends AppCompatTextView {
    private static Typeface appTypeface;

    public TextViewCustom(Context context) {
        this(context, null);
    }

    public TextViewCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(getAppTypeface(context));
    }

    /**
     * The static cache reads the font file once per process, and later calls return the same
     * Typeface.
     */
    static Typeface getAppTypeface(Context context) {
        if (appTypeface == null)
            appTypeface = Typeface.createFromAsset(context.getAssets(), Global.appFont);
        return appTypeface;
    }
}
