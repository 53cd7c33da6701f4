package lorlador.mobile.dani.utils.views;

/**
 * Hears when the user flips a FlipCheckBox over.
 */
public interface OnFlipCheckedChangeListener {
    /**
     * Called as the flip starts, with the new state; setChecked never calls it.
     */
    void onCheckedChanged(FlipCheckBox view, boolean checked);
}
