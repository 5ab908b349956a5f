/*
 * Reads and writes app settings in the application's default SharedPreferences: a night-theme
 * flag, a left-show flag, the font size, and timestamps stored under caller-chosen keys.
 */
package com.lanvidor.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.lanvidor.ui.BaseApplication;

public class SharedPrefUtilis {
	private static final String THEME_TYPE = "_theme";
	private static final String LEFT_SHOW = "_left_show";
	public static final String FONT_SIZE = "_font";
	public static final String KEY_THEME="theme";
	/**
	 * Created once at class load, so BaseApplication.getInstance() must already return the
	 * application by then. Several setters share this editor and commit synchronously.
	 */
	private static SharedPreferences.Editor edit = getPreferences().edit();

	public static SharedPreferences getPreferences() {
		return PreferenceManager.getDefaultSharedPreferences(BaseApplication
				.getInstance());
	}

	public static void saveLastUpdataTime(String name, long time) {
		edit.putLong(name, time).commit();
	}

	/**
	 * Returns -1 when nothing has been saved under the name.
	 */
	public static long getLastUpdataTime(String name) {
		return getPreferences().getLong(name, -1);
	}
	
	
	public static void setTheme(boolean isNight){
		edit.putBoolean(THEME_TYPE, isNight).commit();
	}
	
	public static boolean getNightTheme(){
		return getPreferences().getBoolean(THEME_TYPE, false);
	}
	
	/**
	 * Writes the same key as setTheme, but through a fresh editor.
	 */
	public static void setNightTheme(boolean night){
		getPreferences().edit().putBoolean(THEME_TYPE, night).commit();
	}
	

	public static void setLeftShow(boolean show) {
		edit.putBoolean(LEFT_SHOW, show).commit();
	}


	/**
	 * Returns 20 until a size has been set.
	 */
	public static int getFontSize() {
		return getPreferences().getInt(FONT_SIZE, 20);
	}

	public static void setFontSize(int fontSize) {
		getPreferences().edit().putInt(FONT_SIZE, fontSize).commit();
	}

}
