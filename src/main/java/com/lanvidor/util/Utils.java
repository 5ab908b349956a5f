package com.lanvidor.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Small helpers of the older screens.
 */
public class Utils {

	/**
	 * Drops fixed pixel widths and heights (width="600", height='400') from the HTML, so images
	 * follow the page width in a WebView. Running it twice gives the same text.
	 */
	public static String formatHtml(String html) {
		// For example, `<img width="600px" height='400' src=...>` loses both size attributes.
		// Values such as "100%" stay.
		return html.replaceAll("(width|height)=['\"][0-9]+(px)?['\"]", "");
	}

	/**
	 * The device's Android id, sent with votes so one device votes once; "" when there is none.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** null becomes "", any other text is returned as it is. */
	public static String judgeString(String str) {
		return str == null ? "" : str;
	}

	/**
	 * Puts the text on the clipboard and tells the user.
	 */
	public static void paste(Context context, String text) {
		ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		// Replaces whatever the clipboard held, under the label "text".
		cm.setPrimaryClip(ClipData.newPlainText("text", text));
		Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Date and time of a moment given in milliseconds, e.g. "2015-03-08 14:05:09".
	 */
	public static String getAllTime(long millis) {
		// Local time zone, 24-hour clock.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
	}

	/**
	 * The adType of the start-screen advertisement (types 3 and 4 are list banners, 5 the ads
	 * on detail pages).
	 */
	public static int getIndexAdvType() {
		// Always 1.
		return 1;
	}

	/**
	 * Opens the photo picker for up to maxCount images, with the given paths already chosen. The
	 * chosen paths come back to the activity's onActivityResult with request code 0, as the String
	 * ArrayList extra "select_result".
	 */
	public static void chooseMultImage(ArrayList<String> selected, Activity activity, int maxCount) {
		Intent intent = new Intent(activity, ChooseImageActivity.class);
		intent.putExtra(ChooseImageActivity.EXTRA_MAX_COUNT, maxCount);
		intent.putStringArrayListExtra(ChooseImageActivity.EXTRA_SELECTED, selected);
		// Request code 0, so the caller's onActivityResult must check for 0.
		activity.startActivityForResult(intent, 0);
	}
}
