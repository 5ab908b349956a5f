/*
 * Turns a past millisecond timestamp into a relative label in seconds, minutes or hours, or into a
 * yyyy-MM-dd date once a day or more has passed.
 */
package com.lanvidor.view;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormat {
	/*******
	 * 时间转化为时间的单位文字说明
	 */
	public static String formatTime(long timeBack) {
		String _Text = "N天前更新";
		// Integer division truncates: 119 999 ms gives 119 s, so 2 minutes only shows from 120 s.
		// A future timestamp gives a negative count, which falls in the seconds branch.
		long pTimeDiffSeconds = ((System.currentTimeMillis() - timeBack) / 1000);
		if (pTimeDiffSeconds < 60) {
			_Text = new StringBuilder(String.valueOf(pTimeDiffSeconds)).append("秒前").toString();
		} else if (pTimeDiffSeconds >= 60 && pTimeDiffSeconds < 3600) {
			// (1分钟=60秒: 1-60 分钟之间);
			long _MinNum = pTimeDiffSeconds / 60;
			_Text = new StringBuilder(String.valueOf(_MinNum)).append("分钟前").toString();
		} else if (pTimeDiffSeconds >= 3600 && pTimeDiffSeconds < 86400)// (1小时=3600秒:
		// 60
		// -
		// 1440
		// 分钟之间（24
		// 小时）)
		{
			long _HourNum = pTimeDiffSeconds / 3600;
			_Text = new StringBuilder(String.valueOf(_HourNum)).append("小时前").toString();
		} else if (pTimeDiffSeconds >= 86400) {
			SimpleDateFormat formats = new SimpleDateFormat("yyyy-MM-dd");
			Date date = new Date(timeBack);
			// The date is formatted in the device's default time zone.
			_Text = formats.format(date);
		}
		return _Text;

	}
}
