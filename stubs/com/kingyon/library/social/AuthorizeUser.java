// Stand-in for the app maker's sign-in module's library.social.AuthorizeUser: the user a sign-in
// platform hands back. The local users of the stand-in give no sex and no head image ("").
package com.kingyon.library.social;

public class AuthorizeUser {
	private final String username;
	private final String nickname;

	public AuthorizeUser(String username, String nickname) {
		this.username = username;
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSex() {
		return "";
	}

	public String getHeadimgurl() {
		return "";
	}

	@Override
	public String toString() {
		return "AuthorizeUser{username=" + username + ", nickname=" + nickname + "}";
	}
}
