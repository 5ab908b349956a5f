package com.lanvidor.util;

import android.content.Context;

import java.io.File;

/**
 * Files the app writes for itself.
 */
public class FileUtil {

	/**
	 * Path of the app icon file that shares attach (under the app's external cache, or its
	 * internal cache when there is no external storage). The file itself is written by the caller.
	 */
	public static String getIconCachePath(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The same path on every call, so each write replaces the previous icon.
		return new File(dir, "icon_app.png").getAbsolutePath();
	}
}
