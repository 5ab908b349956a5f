package com.lanvidor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes smaller copies of pictures before they are uploaded.
 */
public class DealBitmapUtil {

	/**
	 * Scales the picture down to fit within maxWidth x maxHeight (keeping its proportions), writes
	 * it as a JPEG into the image cache folder and returns that file's path. A picture that
	 * already fits, or one that cannot be read or written, keeps its own path.
	 */
	public static String dealPicFiles(String path, float maxWidth, float maxHeight) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int srcWidth = opts.outWidth;
		int srcHeight = opts.outHeight;
		if (srcWidth <= 0 || srcHeight <= 0) {
			return path;
		}
		// For example, 4000x3000 into 1280x1280 gives min(0.32, 0.4267) = 0.32, which is a
		// 1280x960 target.
		float scale = Math.min(maxWidth / srcWidth, maxHeight / srcHeight);
		if (scale >= 1) {
			return path;
		}
		// Decode at the largest power-of-two reduction that stays above the target, then scale.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 1;
		// With scale 0.32 the sample size goes 1→2 and stops, since 2*2*0.32 > 1. It decodes
		// 2000x1500, then scales to 1280x960.
		while (opts.inSampleSize * 2 * scale <= 1) {
			opts.inSampleSize *= 2;
		}
		Bitmap sampled = BitmapFactory.decodeFile(path, opts);
		if (sampled == null) {
			return path;
		}
		// Sized from the source dimensions, not the sampled ones. Each side is at least 1 pixel.
		int width = Math.max(1, Math.round(srcWidth * scale));
		int height = Math.max(1, Math.round(srcHeight * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
		File file = new File(FileUtils.getImageFolder(), "upload_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			scaled.compress(Bitmap.CompressFormat.JPEG, 85, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			return path;
		} finally {
			// createScaledBitmap may return its input when the size already matches, so that
			// bitmap is recycled only once.
			if (scaled != sampled) {
				scaled.recycle();
			}
			sampled.recycle();
		}
	}
}
