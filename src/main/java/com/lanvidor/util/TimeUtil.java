package com.lanvidor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

	/** The current time as "yyyyMMddHHmmss", e.g. "20150308140509". */
	public static String getSystemTime() {
		// Local time zone. A new formatter per call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
	}
}
