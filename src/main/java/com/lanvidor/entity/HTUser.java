/*
 * Holds a forum user's session values, such as saltkey, auth and formhash, along with role fields
 * and the member name and uid, all as strings, plus a NoticeEntity of notice values. Access goes
 * only through plain setters and getters, and toString joins every field into one line.
 * NoticeEntity is a non-static inner class, so each instance is created through an HTUser object
 * and keeps a reference to it.
 */
package com.lanvidor.entity;

public class HTUser {
	private String saltkey;
	private String cookiepre;
	private String auth;
	private String formhash;

	/**
	 * The role fields are strings, not booleans or numbers, so a caller must compare them as text
	 * or parse them before use.
	 */
	private String ismoderator;
	private String groupid;
	private String readaccess;

	private String member_username;
	private String member_uid;

	/**
	 * Null until setNotice is called, and getNotice returns the same reference that was passed in.
	 */
	private NoticeEntity notice;
	
	
	
	public void setSaltkey(String saltkey) {
		this.saltkey = saltkey;
	}

	public void setCookiepre(String cookiepre) {
		this.cookiepre = cookiepre;
	}

	public void setAuth(String auth) {
		this.auth = auth;
	}

	public void setFormhash(String formhash) {
		this.formhash = formhash;
	}


	public void setIsmoderator(String ismoderator) {
		this.ismoderator = ismoderator;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setReadaccess(String readaccess) {
		this.readaccess = readaccess;
	}

	public void setMember_username(String member_username) {
		this.member_username = member_username;
	}


	public void setMember_uid(String member_uid) {
		this.member_uid = member_uid;
	}

	public void setNotice(NoticeEntity notice) {
		this.notice = notice;
	}

	public String getSaltkey() {
		return saltkey;
	}

	public String getCookiepre() {
		return cookiepre;
	}

	public String getAuth() {
		return auth;
	}

	public String getFormhash() {
		return formhash;
	}


	public String getIsmoderator() {
		return ismoderator;
	}

	public String getGroupid() {
		return groupid;
	}

	public String getReadaccess() {
		return readaccess;
	}

	public String getMember_username() {
		return member_username;
	}


	public String getMember_uid() {
		return member_uid;
	}

	public NoticeEntity getNotice() {
		return notice;
	}

	@Override
	public String toString() {
		// NoticeEntity does not override toString, so the notice part prints Object's default
		// class name and hash code, not its four values. A null notice prints as "null".
		return "HTUser [saltkey=" + saltkey + ", cookiepre=" + cookiepre + ", auth=" + auth + ", formhash=" + formhash +  ", ismoderator=" + ismoderator
				+ ", groupid=" + groupid + ", readaccess=" + readaccess + ", member_username=" + member_username + ", member_uid=" + member_uid
				+ ", notice=" + notice + "]";
	}

	/**
	 * Because this class is not static, it must be created from an HTUser instance, as in user.new
	 * NoticeEntity(), and each object holds a hidden reference to that user.
	 */
	public class NoticeEntity {
		private String newpm;
		private String newpush;
		private String newprompt;
		private String newmypost;

		public void setNewpm(String newpm) {
			this.newpm = newpm;
		}

		public void setNewpush(String newpush) {
			this.newpush = newpush;
		}

		public void setNewprompt(String newprompt) {
			this.newprompt = newprompt;
		}

		public void setNewmypost(String newmypost) {
			this.newmypost = newmypost;
		}

		public String getNewpm() {
			return newpm;
		}

		public String getNewpush() {
			return newpush;
		}

		public String getNewprompt() {
			return newprompt;
		}

		public String getNewmypost() {
			return newmypost;
		}
	}
}
