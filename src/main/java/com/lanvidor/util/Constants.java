/*
 * Holds app-wide constants: a broadcast action name and a mutable night-theme flag.
 */
package com.lanvidor.util;

public class Constants {

	public static final String BROADCAST_CLOSE = "home_close";
	/**
	 * 设置背景
	 */
	public static boolean IS_NIGHT_THEME = true;
	
	
}
