/*
 * An AppCompatEditText that takes its typeface from the one cached in TextViewCustom, so it shares
 * a single loaded font object with every TextViewCustom.
 */
package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * An EditText in the app's font.
 */
public class EditTextCustom extends AppCompatEditText {

    public EditTextCustom(Context context) {
        this(context, null);
    }

    public EditTextCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTypeface(TextViewCustom.getAppTypeface(context));
    }
}
