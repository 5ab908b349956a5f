package com.lanvidor.entity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * A post of the Discuz viewthread postlist; attachments are keyed by their aid. votes is not part
 * of the post: the caller hangs the thread's special_poll on the first post.
 */
public class ForumReplyEntity {
	private String author;
	private long authorid;
	private String message;
	/**
	 * The JSON object keys are aid strings that Gson parses into Integer keys, so a non-numeric
	 * key fails the whole parse.
	 */
	private Map<Integer, Attachment> attachments;
	/**
	 * transient keeps Gson from reading or writing it, so votes stays null until setVotes is
	 * called.
	 */
	private transient JSONObject votes;

	/**
	 * Reads a JSON array of posts.
	 */
	public static List<ForumReplyEntity> json2List(String json) {
		return new Gson().fromJson(json, new TypeToken<List<ForumReplyEntity>>() {
		}.getType());
	}

	public String getAuthor() {
		return author;
	}

	public long getAuthorid() {
		return authorid;
	}

	public String getMessage() {
		return message;
	}

	public Map<Integer, Attachment> getAttachments() {
		return attachments;
	}

	public JSONObject getVotes() {
		return votes;
	}

	public void setVotes(JSONObject votes) {
		this.votes = votes;
	}

	/**
	 * An attached file: url is its folder, attachment its path below it.
	 */
	public static class Attachment {
		private String aid;
		private String url;
		private String attachment;

		public String getAid() {
			return aid;
		}

		public String getUrl() {
			return url;
		}

		public String getAttachment() {
			return attachment;
		}
	}
}
