package lorlador.mobile.dani.utils.views.flipview;

/**
 * What a FlipView does when the user drags past its first or last page.
 */
public enum OverFlipMode {
    /** The page follows the finger with growing resistance and springs back on release. */
    RUBBER_BAND
}
