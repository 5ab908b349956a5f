/*
 * Serves as one carrier for several kinds of service item, so each instance fills only the fields
 * its JSON names and leaves the rest null, zero or false. The fields with DatabaseField make up
 * the category table that ORMLite maps. All other fields live only in memory and in Java
 * serialization. The setters cover the fields that can change after parsing, such as the favorite
 * flag, the types marker and the forum thread fields.
 */
package com.lanvidor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.List;

/**
 * One item of the lsxw services' results: a category (getAllCategory, stored in the category
 * table), a news item (getNewsByCategoryID: sysId, commentNumber), a news detail (getNewsByID:
 * sysID, commentsNumber), a vote (getVotesByNewsID) or a comment. The three ids are separate JSON
 * keys: sysId (list), sysID (detail), systemId (category). types -1 marks a news item, 1 a local ad.
 */
@DatabaseTable(tableName = "category")
public class CommonEntity implements Serializable {
	/**
	 * Keeps the serialized form stable. Changing the fields without changing this value can make
	 * instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Generated by the database, not sent by the service: a category parsed from JSON holds 0 here
	 * until ORMLite inserts it.
	 */
	@DatabaseField(generatedId = true, columnName = "_id")
	private int id;
	/**
	 * Column names carry a leading underscore, so raw queries must use _categoryID and the like,
	 * not the field names.
	 */
	@DatabaseField(columnName = "_categoryID")
	private String categoryID;
	@DatabaseField(columnName = "_categoryName")
	private String categoryName;
	@DatabaseField(columnName = "_categoryType")
	private String categoryType;
	@DatabaseField(columnName = "_hasChild")
	private String hasChild;
	@DatabaseField(columnName = "_showType")
	private String showType;
	@DatabaseField(columnName = "_systemId")
	private String systemId;
	@DatabaseField(columnName = "_sortId")
	private int sortId;
	/**
	 * Defaults to true, so a category is visible unless the JSON or a stored row says false.
	 */
	@DatabaseField(columnName = "_isShow")
	private boolean isShow = true;

	/**
	 * sysId and sysID differ only in case. Gson matches keys case-sensitively, so each receives
	 * only its own key, and the getter must be chosen by the answer the item came from.
	 */
	private String sysId;
	private String sysID;
	private String topicId;
	private String topicName;
	private String newsTitle;
	private String newsImage;
	private String newsSource;
	private String postTime;
	private String content;
	private String description;
	private String ymdz;
	private List<ImageEntity> images;
	/**
	 * commentNumber and commentsNumber follow the same split between list and detail answers.
	 */
	private int commentNumber;
	private int commentsNumber;
	private int commentMark;
	/**
	 * A plain field: Gson fills it from the isFavorite key, setFavorite can change it later, and
	 * it is never stored in the table.
	 */
	private boolean isFavorite;
	/**
	 * An int, so an item whose JSON lacks this key reads as 0, which is neither marker.
	 */
	private int types;
	private String advUrl;
	private String linkType;
	/**
	 * Forum thread fields. Each has a setter, so they can be filled by copying as well as by
	 * parsing.
	 */
	private int replies;
	private String dateline;
	private String subject;
	private String tid;

	/**
	 * Vote fields. isVote and voteType are ints, so a missing key reads as 0.
	 */
	private String voteTitle;
	private int isVote;
	private int voteType;
	private String voteId;
	private String voteNumber;
	private List<VoteItemEntity> voteItems;

	/**
	 * Comment fields with getters only, so they come from parsing alone.
	 */
	private String commentContent;
	private String commentUserName;
	private String commentTime;

	public String getCategoryID() {
		return categoryID;
	}

	public void setCategoryID(String categoryID) {
		this.categoryID = categoryID;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public String getCategoryType() {
		return categoryType;
	}

	public String getHasChild() {
		return hasChild;
	}

	public String getShowType() {
		return showType;
	}

	public void setShowType(String showType) {
		this.showType = showType;
	}

	public String getSystemId() {
		return systemId;
	}

	public String getSysId() {
		return sysId;
	}

	public String getSysID() {
		return sysID;
	}

	public void setSysID(String sysID) {
		this.sysID = sysID;
	}

	public String getTopicId() {
		return topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
	}

	public String getNewsImage() {
		return newsImage;
	}

	public void setNewsImage(String newsImage) {
		this.newsImage = newsImage;
	}

	public String getNewsSource() {
		return newsSource;
	}

	public String getPostTime() {
		return postTime;
	}

	public String getContent() {
		return content;
	}

	public String getDescription() {
		return description;
	}

	public String getYmdz() {
		return ymdz;
	}

	public List<ImageEntity> getImages() {
		return images;
	}

	public int getCommentNumber() {
		return commentNumber;
	}

	public int getCommentsNumber() {
		return commentsNumber;
	}

	public int getCommentMark() {
		return commentMark;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getLinkType() {
		return linkType;
	}

	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}

	public int getReplies() {
		return replies;
	}

	public void setReplies(int replies) {
		this.replies = replies;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getVoteTitle() {
		return voteTitle;
	}

	public int getIsVote() {
		return isVote;
	}

	public int getVoteType() {
		return voteType;
	}

	public String getVoteId() {
		return voteId;
	}

	public String getVoteNumber() {
		return voteNumber;
	}

	public List<VoteItemEntity> getVoteItems() {
		return voteItems;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public String getCommentUserName() {
		return commentUserName;
	}

	public String getCommentTime() {
		return commentTime;
	}
}
