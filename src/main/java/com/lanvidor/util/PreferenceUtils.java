package com.lanvidor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvidor.ui.BaseApplication;

/**
 * String settings of the forum login (username, password, formhash) kept in SharedPreferences.
 */
public class PreferenceUtils {
	private static final String PREFS_NAME = "preference";

	private static SharedPreferences getPreferences() {
		return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void setStringValue(String key, String value) {
		getPreferences().edit().putString(key, value).commit();
	}
}
