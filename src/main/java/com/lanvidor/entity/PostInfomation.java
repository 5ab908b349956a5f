/*
 * Holds one forum thread entry as a flat set of string fields, one for each value of a post
 * record, plus a checked flag that lets the entry be marked in a list. Each string field has a
 * setter that stores its argument as given and a getter that returns it, so no field is checked,
 * parsed or kept consistent with another. The class implements CheckedItem through setChecked and
 * isChecked, which read and write only the flag.
 */
package com.lanvidor.entity;

import com.lanvidor.listener.CheckedItem;

public class PostInfomation implements CheckedItem {
	/**
	 * The forum id is a string here, while ForumcatEntitiy keeps fid as an int, so matching a post
	 * to a section means parsing this value or formatting that one.
	 */
	private String fid;
	private String subject;

	private String moved;
	private String authorid;
	private String weeknew;
	private String tid;
	private String cover;
	private String istoday;
	private String price;
	private String isgroup;
	private String typeid;
	private String replycredit;
	private String id;
	private String pushedaid;
	/**
	 * Java reserves the word new, so a field cannot have that exact name; this value sits under
	 * newX, and any code that fills it by key name must map to newX explicitly.
	 */
	private String newX;
	private String author;
	private String stickreply;
	private String rushreply;
	private String bgcolor;
	private String folder;
	/**
	 * Counts such as replies, views and favtimes are strings, so sorting them as text puts "10"
	 * before "9". A caller that orders or adds them has to convert them to numbers first and
	 * handle null or non-numeric values. ForumThreadEntity keeps replies as an int, so the same
	 * count needs converting between the two classes.
	 */
	private String replies;
	private String sortid;
	/**
	 * The pairs lastposter and lastposterenc, lastpost and dblastpost, and dateline and dbdateline
	 * each have their own setter. Nothing here keeps the two values of a pair in step, so changing
	 * one leaves the other as it was.
	 */
	private String lastposter;
	private String lastpost;
	private String status;
	private String moderated;
	private String dateline;
	private String hidden;
	private String dblastpost;
	private String lastposterenc;
	private String icon;
	private String recommend_sub;
	private String stamp;
	private String recommendicon;
	private String readperm;
	private String highlight;
	private String multipage;
	private String posttableid;
	private String attachment;
	private String rate;
	private String sharetimes;
	private String maxposition;
	private String digest;
	private String icontid;
	private String views;
	private String heatlevel;
	private String comments;
	private String relatebytag;
	private String dbdateline;
	/**
	 * Display order is a string, so "10" sorts before "2" when compared as text. Any ordering by
	 * this value has to parse it first.
	 */
	private String displayorder;
	private String heats;
	private String recommend_add;
	private String closed;
	private String special;
	private String favtimes;
	private String recommends;
	// 下面这个属性并不属于JSON字段,但是却与post息息相关,在访问post时添加判断条件,设初值为false
	private boolean isChecked = false;

	/**
	 * Each setter replaces the field without checks, so null, empty or non-numeric text is stored
	 * as given. None of the setters touch isChecked.
	 */
	public void setFid(String fid) {
		this.fid = fid;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMoved(String moved) {
		this.moved = moved;
	}

	public void setAuthorid(String authorid) {
		this.authorid = authorid;
	}

	public void setWeeknew(String weeknew) {
		this.weeknew = weeknew;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setIstoday(String istoday) {
		this.istoday = istoday;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setIsgroup(String isgroup) {
		this.isgroup = isgroup;
	}

	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}

	public void setReplycredit(String replycredit) {
		this.replycredit = replycredit;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setPushedaid(String pushedaid) {
		this.pushedaid = pushedaid;
	}

	public void setNewX(String newX) {
		this.newX = newX;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setStickreply(String stickreply) {
		this.stickreply = stickreply;
	}

	public void setRushreply(String rushreply) {
		this.rushreply = rushreply;
	}

	public void setBgcolor(String bgcolor) {
		this.bgcolor = bgcolor;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setReplies(String replies) {
		this.replies = replies;
	}

	public void setSortid(String sortid) {
		this.sortid = sortid;
	}

	public void setLastposter(String lastposter) {
		this.lastposter = lastposter;
	}

	public void setLastpost(String lastpost) {
		this.lastpost = lastpost;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setModerated(String moderated) {
		this.moderated = moderated;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public void setDblastpost(String dblastpost) {
		this.dblastpost = dblastpost;
	}

	public void setLastposterenc(String lastposterenc) {
		this.lastposterenc = lastposterenc;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setRecommend_sub(String recommend_sub) {
		this.recommend_sub = recommend_sub;
	}

	public void setStamp(String stamp) {
		this.stamp = stamp;
	}

	public void setRecommendicon(String recommendicon) {
		this.recommendicon = recommendicon;
	}

	public void setReadperm(String readperm) {
		this.readperm = readperm;
	}

	public void setHighlight(String highlight) {
		this.highlight = highlight;
	}

	public void setMultipage(String multipage) {
		this.multipage = multipage;
	}

	public void setPosttableid(String posttableid) {
		this.posttableid = posttableid;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setSharetimes(String sharetimes) {
		this.sharetimes = sharetimes;
	}

	public void setMaxposition(String maxposition) {
		this.maxposition = maxposition;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	public void setIcontid(String icontid) {
		this.icontid = icontid;
	}

	public void setViews(String views) {
		this.views = views;
	}

	public void setHeatlevel(String heatlevel) {
		this.heatlevel = heatlevel;
	}

	public void setComments(String comments) {
		this.comments = comments;
	}

	public void setRelatebytag(String relatebytag) {
		this.relatebytag = relatebytag;
	}

	public void setDbdateline(String dbdateline) {
		this.dbdateline = dbdateline;
	}

	public void setDisplayorder(String displayorder) {
		this.displayorder = displayorder;
	}

	public void setHeats(String heats) {
		this.heats = heats;
	}

	public void setRecommend_add(String recommend_add) {
		this.recommend_add = recommend_add;
	}

	public void setFavtimes(String favtimes) {
		this.favtimes = favtimes;
	}

	public void setSpecial(String special) {
		this.special = special;
	}

	public void setClosed(String closed) {
		this.closed = closed;
	}

	public void setRecommends(String recommends) {
		this.recommends = recommends;
	}

	/**
	 * Each getter returns the stored string, or null if its setter was never called.
	 */
	public String getFid() {
		return fid;
	}

	public String getSubject() {
		return subject;
	}

	public String getMoved() {
		return moved;
	}

	public String getAuthorid() {
		return authorid;
	}

	public String getWeeknew() {
		return weeknew;
	}

	public String getTid() {
		return tid;
	}

	public String getCover() {
		return cover;
	}

	public String getIstoday() {
		return istoday;
	}

	public String getPrice() {
		return price;
	}

	public String getIsgroup() {
		return isgroup;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getReplycredit() {
		return replycredit;
	}

	public String getId() {
		return id;
	}

	public String getPushedaid() {
		return pushedaid;
	}

	public String getNewX() {
		return newX;
	}

	public String getAuthor() {
		return author;
	}

	public String getStickreply() {
		return stickreply;
	}

	public String getRushreply() {
		return rushreply;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public String getFolder() {
		return folder;
	}

	public String getReplies() {
		return replies;
	}

	public String getSortid() {
		return sortid;
	}

	public String getLastposter() {
		return lastposter;
	}

	public String getLastpost() {
		return lastpost;
	}

	public String getStatus() {
		return status;
	}

	public String getModerated() {
		return moderated;
	}

	public String getDateline() {
		return dateline;
	}

	public String getHidden() {
		return hidden;
	}

	public String getDblastpost() {
		return dblastpost;
	}

	public String getLastposterenc() {
		return lastposterenc;
	}

	public String getIcon() {
		return icon;
	}

	public String getRecommend_sub() {
		return recommend_sub;
	}

	public String getStamp() {
		return stamp;
	}

	public String getRecommendicon() {
		return recommendicon;
	}

	public String getReadperm() {
		return readperm;
	}

	public String getHighlight() {
		return highlight;
	}

	public String getMultipage() {
		return multipage;
	}

	public String getPosttableid() {
		return posttableid;
	}

	public String getAttachment() {
		return attachment;
	}

	public String getRate() {
		return rate;
	}

	public String getSharetimes() {
		return sharetimes;
	}

	public String getMaxposition() {
		return maxposition;
	}

	public String getDigest() {
		return digest;
	}

	public String getIcontid() {
		return icontid;
	}

	public String getViews() {
		return views;
	}

	public String getHeatlevel() {
		return heatlevel;
	}

	public String getComments() {
		return comments;
	}

	public String getRelatebytag() {
		return relatebytag;
	}

	public String getDbdateline() {
		return dbdateline;
	}

	public String getDisplayorder() {
		return displayorder;
	}

	public String getHeats() {
		return heats;
	}

	public String getRecommend_add() {
		return recommend_add;
	}

	public String getFavtimes() {
		return favtimes;
	}

	public String getSpecial() {
		return special;
	}

	public String getClosed() {
		return closed;
	}

	public String getRecommends() {
		return recommends;
	}

	/**
	 * The only way to change the flag. Since no other setter resets it, an object reused for a
	 * different post keeps its earlier checked state until this is called again.
	 */
	@Override
	public void setChecked(boolean checked) {
		this.isChecked = checked;
	}

	/**
	 * Returns false for a new object, because the field starts false, until setChecked(true) is
	 * called.
	 */
	@Override
	public boolean isChecked() {
		return this.isChecked;
	}

}
