package lorlador.mobile.dani.utils.views.discretescrollview.transform;

import android.view.View;

/**
 * Changes how an item of a DiscreteScrollView looks by its distance from the center.
 */
public interface DiscreteScrollItemTransformer {
    /**
     * @param position the item's distance from the center in item widths: 0 is centered, -1 a
     *                 whole item to the left, 1 to the right (values are clamped to that range)
     */
    void transformItem(View item, float position);
}
