/*
 * Base for list adapters that show images cropped to circles. It builds one set of display options
 * in the constructor: images are cached in memory and on disk, EXIF orientation is respected, and
 * bitmaps are decoded as RGB_565.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

/**
 * A BaseItemAdapter whose rows show round images (avatars) through the image loader.
 * Subclasses name the placeholder drawables; 0 means none.
 */
public abstract class BaseImageAdapter<T> extends BaseItemAdapter<T> {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions circleOptions;

	public BaseImageAdapter(List<T> items, Context context) {
		super(items, context);
		// The three abstract resource getters are called here, from the superclass constructor,
		// before any subclass field is assigned. They must therefore return constants, not values
		// the subclass sets in its own constructor.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.showImageOnLoading(getLoadingResouce())
				.showImageForEmptyUri(getEmptyResouce())
				.showImageOnFail(getFailResouce())
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	public abstract int getLoadingResouce();

	public abstract int getEmptyResouce();

	public abstract int getFailResouce();
}
