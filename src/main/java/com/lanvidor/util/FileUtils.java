package com.lanvidor.util;

import android.content.Context;

import com.lanvidor.ui.BaseApplication;

import java.io.File;

/**
 * Folders of the app's files.
 */
public class FileUtils {

	/**
	 * The image cache folder (under the app's external cache, or its internal cache when there is
	 * no external storage), created when missing.
	 */
	public static String getImageFolder() {
		Context context = BaseApplication.getAppContext();
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, "images");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Ends with a separator, so a file name can be appended directly.
		return dir.getAbsolutePath() + File.separator;
	}
}
