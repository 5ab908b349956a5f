package cn.fenveren.lsxw.rest.news;

import cn.fenveren.lsxw.rest.data.IdentityObjectBean;

/**
 * Common part of the comment beans: the text and the time it was written (milliseconds).
 */
public class BaseCommentBean extends IdentityObjectBean {

	private static final long serialVersionUID = 1L;
	private String content;
	/**
	 * There is no setter; the time stays 0 unless deserialization fills it.
	 */
	private long commentTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCommentTime() {
		return commentTime;
	}
}
