package lorlador.mobile.dani.utils.views.discretescrollview.transform;

import android.view.View;

/**
 * Shows the centered item at maxScale and shrinks the others toward minScale as they move a
 * whole item away from the center.
 */
public class ScaleTransformer implements DiscreteScrollItemTransformer {
    private float maxScale = 1f;
    private float minScale = 0.8f;

    @Override
    public void transformItem(View item, float position) {
        // With the default scales 1 and 0.8, position 0.5 gives 0.9 and position -1 or 1 gives
        // 0.8. The scale stays between the two only because the position is clamped to -1..1.
        float scale = maxScale - (maxScale - minScale) * Math.abs(position);
        item.setScaleX(scale);
        item.setScaleY(scale);
    }

    public static class Builder {
        /**
         * Every setter writes to this one instance, and build() hands out that same object each
         * time.
         */
        private final ScaleTransformer transformer = new ScaleTransformer();

        public Builder setMaxScale(float maxScale) {
            transformer.maxScale = maxScale;
            return this;
        }

        public Builder setMinScale(float minScale) {
            transformer.minScale = minScale;
            return this;
        }

        public ScaleTransformer build() {
            return transformer;
        }
    }
}
