// Stand-in for xUtils' util.LogUtils, written from the project's callers: logs through
// android.util.Log, tagged with the calling class's simple name.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {
	private LogUtils() {
	}

	public static void e(String content) {
		Log.e(callerTag(), content);
	}

	private static String callerTag() {
		// [0] getStackTrace, [1] callerTag, [2] the LogUtils method, [3] its caller
		String className = Thread.currentThread().getStackTrace()[3].getClassName();
		return className.substring(className.lastIndexOf('.') + 1);
	}
}
