// Stand-in for Fresco's drawee.generic.GenericDraweeHierarchy: what a SimpleDraweeView shows while
// its image loads (placeholder, with its scale type) and how the loaded image is scaled.
package com.facebook.drawee.generic;

import android.widget.ImageView;

import com.facebook.drawee.drawable.ScalingUtils;

public class GenericDraweeHierarchy {
    private final ImageView mView;
    private ScalingUtils.ScaleType mActualScaleType;
    private int mPlaceholderResId;
    private ScalingUtils.ScaleType mPlaceholderScaleType;

    public GenericDraweeHierarchy(ImageView view) {
        mView = view;
    }

    public void setActualImageScaleType(ScalingUtils.ScaleType scaleType) {
        mActualScaleType = scaleType;
    }

    public void setPlaceholderImage(int resourceId, ScalingUtils.ScaleType scaleType) {
        mPlaceholderResId = resourceId;
        mPlaceholderScaleType = scaleType;
        if (mView.getDrawable() == null) showPlaceholder();
    }

    /** Stand-in plumbing: shows the placeholder (or nothing) while a new image loads. */
    public void showPlaceholder() {
        if (mPlaceholderScaleType != null) mView.setScaleType(mPlaceholderScaleType.toImageViewScaleType());
        if (mPlaceholderResId != 0) {
            mView.setImageResource(mPlaceholderResId);
        } else {
            mView.setImageDrawable(null);
        }
    }

    /** Stand-in plumbing: the loaded image is in the view; give it the actual image scale type. */
    public void showActual() {
        if (mActualScaleType != null) mView.setScaleType(mActualScaleType.toImageViewScaleType());
    }
}
