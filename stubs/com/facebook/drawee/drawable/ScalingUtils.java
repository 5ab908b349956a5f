// Stand-in for Fresco's drawee.drawable.ScalingUtils: the scale types the project's callers name,
// each standing for the ImageView scale type it is shown with.
package com.facebook.drawee.drawable;

import android.widget.ImageView;

public class ScalingUtils {
    public static final class ScaleType {
        /**
         * Fresco also has FIT_CENTER, CENTER_INSIDE and others; only these two here.
         */
        public static final ScaleType CENTER_CROP = new ScaleType(ImageView.ScaleType.CENTER_CROP);
        public static final ScaleType FIT_XY = new ScaleType(ImageView.ScaleType.FIT_XY);

        private final ImageView.ScaleType imageViewScaleType;

        private ScaleType(ImageView.ScaleType imageViewScaleType) {
            this.imageViewScaleType = imageViewScaleType;
        }

        /** The ImageView scale type the stand-in shows this one with. */
        public ImageView.ScaleType toImageViewScaleType() {
            return imageViewScaleType;
        }
    }
}
