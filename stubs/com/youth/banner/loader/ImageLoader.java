// Stand-in for the banner library's loader.ImageLoader (com.youth.banner): the caller's way to make
// a page's ImageView and to fill it from one entry of Banner.setImages.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
