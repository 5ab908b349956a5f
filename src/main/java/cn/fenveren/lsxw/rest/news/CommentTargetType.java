/*
 * Kinds of comment target: a news item or another comment.
 */
package cn.fenveren.lsxw.rest.news;

public enum CommentTargetType {
	NEWS,
	COMMENT;
}
