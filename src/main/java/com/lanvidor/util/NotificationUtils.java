/*
 * Signals theme changes as broadcasts whose action is SharedPrefUtilis.KEY_THEME, so receivers
 * registered through regristrUpdataTheme get each intent that notifiChange sends.
 */
package com.lanvidor.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class NotificationUtils {

	public static void regristrUpdataTheme(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(SharedPrefUtilis.KEY_THEME);
		context.registerReceiver(receiver, filter);
	}

	public static void notifiChange(Context context) {
		Intent intent = new Intent();
		intent.setAction(SharedPrefUtilis.KEY_THEME);
		context.sendBroadcast(intent);
	}

}
