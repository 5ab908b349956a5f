/*
 * Six private fields with no accessors or constructor, so no code outside this class can read or
 * set them.
 */
package com.lanvidor.entity;

public class ForumThreadEntity {
	
	private int fid;
	private int tid;
	private String author;
	private int authorid; // 用户ID
	private String subject; // 帖子标题
	private int replies; // 帖子回复数
	
}
