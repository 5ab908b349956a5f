/*
 * Comment bean that can nest. The parent field holds a list of further NewCommentBean instances,
 * alongside the author, a title, a praise count and flag, a hasMore flag and a num.
 */
package cn.fenveren.lsxw.rest.news;

import cn.fenveren.lsxw.rest.profile.AuthorBean;

import java.util.List;

public class NewCommentBean extends BaseCommentBean {
	private static final long serialVersionUID = 1L;
	/**
	 * hasMore and num are boxed and can stay null, unlike praisedTotal and hasPraised, which
	 * default to 0 and false.
	 */
	private Boolean hasMore;
	/**
	 * The list holds this same class, so parents can nest to any depth; the field starts null, not
	 * empty.
	 */
	private List<NewCommentBean> parent;
	private AuthorBean author;
	private String CommentObjectTitle;
	private long praisedTotal;
	private boolean hasPraised;
	private Integer num;

	public Boolean getHasMore() {
		return hasMore;
	}

	public void setHasMore(Boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<NewCommentBean> getParent() {
		return parent;
	}

	public void setParent(List<NewCommentBean> parent) {
		this.parent = parent;
	}

	public AuthorBean getAuthor() {
		return author;
	}

	public void setAuthor(AuthorBean author) {
		this.author = author;
	}

	public String getCommentObjectTitle() {
		return CommentObjectTitle;
	}

	public void setCommentObjectTitle(String commentObjectTitle) {
		CommentObjectTitle = commentObjectTitle;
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

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}
}
