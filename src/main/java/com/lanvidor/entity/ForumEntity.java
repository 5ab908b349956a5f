/*
 * Holds one forum thread as Gson maps it from the forum API. It is Serializable so that Java
 * serialization can carry it, for instance in an Intent extra.
 */
package com.lanvidor.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.util.List;

/**
 * A forum thread of the Discuz forum_threadlist or viewthread's thread; attachment "0" means none.
 */
public class ForumEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private int fid;
	private String tid;
	private String subject;
	private String author;
	/**
	 * A long, so author ids beyond the int range still fit; a missing key leaves 0.
	 */
	private long authorid;
	private String dateline;
	private String lastpost;
	private int replies;
	/**
	 * Test it with "0".equals(...), since a missing key leaves null rather than "0".
	 */
	private String attachment;
	private String content;

	/**
	 * Reads a JSON array of threads.
	 */
	public static List<ForumEntity> json2List(String json) {
		// Without the TypeToken, Gson would build a list of generic maps instead of ForumEntity
		// objects, because the element type is erased at run time.
		return new Gson().fromJson(json, new TypeToken<List<ForumEntity>>() {
		}.getType());
	}

	public int getFid() {
		return fid;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public long getAuthorid() {
		return authorid;
	}

	public void setAuthorid(long authorid) {
		this.authorid = authorid;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getLastpost() {
		return lastpost;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
