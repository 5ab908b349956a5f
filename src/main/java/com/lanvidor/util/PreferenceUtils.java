package com.lanvidor.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanvidor.ui.BaseApplication;

/**
 * Settings of the older screens kept in SharedPreferences: the forum login (username, password,
 * formhash), the auto-login flag is_login_by_ht, the invite code state.
 */
public class PreferenceUtils {
	private static final String PREFS_NAME = "preference";
	private static final PreferenceUtils INSTANCE = new PreferenceUtils();

	/**
	 * The settings live in the application's preferences, so the context is not needed.
	 */
	public static PreferenceUtils getInstance(Context context) {
		// One shared instance. The methods are static in any case.
		return INSTANCE;
	}

	private static SharedPreferences getPreferences() {
		// A single private preferences file named "preference".
		return BaseApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static String getStringValue(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void setStringValue(String key, String value) {
		// commit writes to disk before returning, so the value is stored when the call ends.
		getPreferences().edit().putString(key, value).commit();
	}

	public static boolean getBoolValue(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void setBooleanValue(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).commit();
	}

	/**
	 * SplashActivity signs in again at start while is_login_by_ht is true.
	 */
	public static void setAutoLogin(boolean autoLogin) {
		setBooleanValue("is_login_by_ht", autoLogin);
	}

	/**
	 * True until an invite code was accepted.
	 */
	public static boolean isFirstUseCode() {
		// Defaults to true while the key has never been written.
		return getBoolValue("isFirstUseCode", true);
	}

	public static void saveInviteCode(String code) {
		setStringValue("inviteCode", code);
	}

	public static String getPhoneNum() {
		// "" when no number is stored.
		return getStringValue("phonenum", "");
	}
}
