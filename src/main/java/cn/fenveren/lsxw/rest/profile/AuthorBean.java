/*
 * Serializable record of a comment author, holding a nickname, a location and a nested head image.
 * Only the nickname has a setter; the other fields only have getters.
 */
package cn.fenveren.lsxw.rest.profile;

import java.io.Serializable;

/**
 * Author of a comment: nickname, location and head image.
 */
public class AuthorBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String nickname;
	private String location;
	private HeadImage headImage;

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getLocation() {
		return location;
	}

	public HeadImage getHeadImage() {
		return headImage;
	}

	/**
	 * This class must stay Serializable because AuthorBean holds it as a field, and serializing an
	 * author with a non-null head image needs it.
	 */
	public static class HeadImage implements Serializable {
		private static final long serialVersionUID = 1L;
		private String url;

		public String getUrl() {
			return url;
		}
	}
}
