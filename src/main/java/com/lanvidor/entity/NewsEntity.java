package com.lanvidor.entity;

/**
 * A piece of a news text: type 1 is text, type 2 the id of an image.
 */
public class NewsEntity {
	/**
	 * Public fields: callers read type directly, since it has no getter.
	 */
	public int type;
	public String content;

	public String getContent() {
		return content;
	}
}
