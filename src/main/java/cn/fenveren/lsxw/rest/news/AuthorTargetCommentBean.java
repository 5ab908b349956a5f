/*
 * Comment bean that carries both the commented target, inherited from TargetCommentBean, and the
 * comment's author.
 */
package cn.fenveren.lsxw.rest.news;

import cn.fenveren.lsxw.rest.profile.AuthorBean;

public class AuthorTargetCommentBean extends TargetCommentBean {

	private static final long serialVersionUID = -6298269370229955418L;
	private AuthorBean author;

	public AuthorBean getAuthor() {
		return author;
	}

	public void setAuthor(AuthorBean author) {
		this.author = author;
	}
}
