/*
 * A plain mutable holder of twelve string fields, each with a getter and a setter that store and
 * return the value with no check, parse or conversion. Every field stays null until its setter is
 * called, and a setter accepts null or an empty string as readily as any other value.
 */
package com.lanvidor.entity;

public class CollectionBean {

	private String uid ;
	private String idtype;
	private String spaceuid;
	private String dateline;
	/**
	 * Stored as a string, so a caller that counts, sums or sorts replies must parse the value
	 * first, and handle null or non-numeric text itself.
	 */
	private String replies;
	private String author;
	private String icon;
	private String description;
	/**
	 * Unlike the other fields, id and favid are not compared or tied together here; setting one
	 * never changes the other.
	 */
	private String  id;
	private String title;
	private String favid;
	private String  url;
	public void setUid(String uid) {
		this.uid = uid;
	}
	public void setIdtype(String idtype) {
		this.idtype = idtype;
	}
	public void setSpaceuid(String spaceuid) {
		this.spaceuid = spaceuid;
	}
	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
	public void setReplies(String replies) {
		this.replies = replies;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setFavid(String favid) {
		this.favid = favid;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUid() {
		return uid;
	}
	public String getIdtype() {
		return idtype;
	}
	public String getSpaceuid() {
		return spaceuid;
	}
	public String getDateline() {
		return dateline;
	}
	public String getReplies() {
		return replies;
	}
	public String getAuthor() {
		return author;
	}
	public String getIcon() {
		return icon;
	}
	public String getDescription() {
		return description;
	}
	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getFavid() {
		return favid;
	}
	public String getUrl() {
		return url;
	}
	



}
