package com.kingyon.project.netutils;

/**
 * Addresses of the community (shequ) forum.
 */
public class InterfaceUtils {
	private static final String SHEQU_API = "http://bbs.news.example/api/mobile/index.php";

	/**
	 * The Discuz profile (module=profile) of the member uid.
	 */
	public static String getSheQuProfile(String uid) {
		// uid is appended as given, without URL encoding.
		return SHEQU_API + "?module=profile&version=1&mobile=no&uid=" + uid;
	}
}
