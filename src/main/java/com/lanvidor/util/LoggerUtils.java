/*
 * Passes tag and message straight to android.util.Log.
 */
package com.lanvidor.util;

import android.util.Log;

/**
 * Log shortcuts.
 */
public class LoggerUtils {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}
}
