/*
 * Comment row for a list view. To the inherited comment fields it adds the commented object's id
 * and title, the author, a praise count and has-praised flag, the parent comment's text and user
 * name, and a location string.
 */
package cn.fenveren.lsxw.rest.news;

import cn.fenveren.lsxw.rest.profile.AuthorBean;

public class CommentListBean extends BaseCommentBean{

	private static final long serialVersionUID = -7526610998538915515L;
	/**
	 * These two field names start with a capital letter, so their setters assign them without
	 * this; the parameter names differ only in case.
	 */
	private String CommentObjectId;
	private String CommentObjectTitle;
	private AuthorBean author;
	/**
	 * Primitives default to 0 and false, so an unset count or flag reads as zero or not praised
	 * rather than null.
	 */
	private long praisedTotal;
	private boolean hasPraised;
	private String parentCommentContent;
	private String parentCommentUserName;
	private String location;

	public String getCommentObjectId() {
		return CommentObjectId;
	}

	public void setCommentObjectId(String commentObjectId) {
		CommentObjectId = commentObjectId;
	}

	public AuthorBean getAuthor() {
		return author;
	}

	public void setAuthor(AuthorBean author) {
		this.author = author;
	}

	public long getPraisedTotal() {
		return praisedTotal;
	}

	public void setPraisedTotal(long praisedTotal) {
		this.praisedTotal = praisedTotal;
	}

	public boolean isHasPraised() {
		return hasPraised;
	}

	public void setHasPraised(boolean hasPraised) {
		this.hasPraised = hasPraised;
	}

	public String getCommentObjectTitle() {
		return CommentObjectTitle;
	}

	public void setCommentObjectTitle(String commentObjectTitle) {
		CommentObjectTitle = commentObjectTitle;
	}

	public String getParentCommentContent() {
		return parentCommentContent;
	}

	public void setParentCommentContent(String parentCommentContent) {
		this.parentCommentContent = parentCommentContent;
	}

	public String getParentCommentUserName() {
		return parentCommentUserName;
	}

	public void setParentCommentUserName(String parentCommentUserName) {
		this.parentCommentUserName = parentCommentUserName;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
