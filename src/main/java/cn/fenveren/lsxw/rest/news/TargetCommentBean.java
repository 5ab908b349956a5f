/*
 * Comment bean that links the inherited comment data to the CommentTarget it was written on.
 */
package cn.fenveren.lsxw.rest.news;

public class TargetCommentBean extends BaseCommentBean {

	private static final long serialVersionUID = 5701555931182029407L;
	private CommentTarget commentTarget;

	public CommentTarget getCommentTarget() {
		return commentTarget;
	}

	public void setCommentTarget(CommentTarget commentTarget) {
		this.commentTarget = commentTarget;
	}
}
