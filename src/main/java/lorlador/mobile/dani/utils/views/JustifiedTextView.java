package lorlador.mobile.dani.utils.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Shows a (possibly HTML) right-to-left text justified on both sides, in the app's font. A
 * WebView does the layout, since TextView cannot justify on the older Android versions.
 */
public class JustifiedTextView extends WebView {
    /** The same font file as Global.appFont, loaded from the assets. */
    private static final String FONT_URL = "file:///android_asset/fonts/mahboubeh_mehravar.ttf";
    private static final String DEFAULT_COLOR = "#000000";

    public JustifiedTextView(Context context) {
        super(context);
        // A WebView paints white by default; transparency lets the parent's background show.
        setBackgroundColor(Color.TRANSPARENT);
    }

    public JustifiedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
    }

    public void setText(String text) {
        setText(text, DEFAULT_COLOR);
    }

    /**
     * @param text  the text; HTML markup in it is kept
     * @param color the text color as "#RRGGBB"
     */
    public void setText(String text, String color) {
        // A null or empty text gives an empty body. The color is written into the CSS as given.
        String html = "<html dir=\"rtl\"><head><meta charset=\"utf-8\"><style>"
                + "@font-face{font-family:app;src:url('" + FONT_URL + "');}"
                + "body{margin:0;font-family:app;text-align:justify;color:" + color + ";}"
                + "</style></head><body>" + (TextUtils.isEmpty(text) ? "" : text) + "</body></html>";
        loadDataWithBaseURL("file:///android_asset/", html, "text/html", "utf-8", null);
    }
}
