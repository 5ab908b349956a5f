package com.kingyon.project.netutils;

import com.google.gson.JsonElement;

/**
 * The {message, code, content} envelope of the news services; code 200 is success, so an empty
 * FeedBack (code 0) stands for a failed request.
 */
public class FeedBack {
	public static final int SUCCESS = 200;

	private String message;
	/**
	 * Stays 0 when the answer has no code, and 0 never equals SUCCESS.
	 */
	private int code;
	private JsonElement content;

	public String getMessage() {
		return message;
	}

	public int getCode() {
		return code;
	}

	public JsonElement getContent() {
		return content;
	}
}
