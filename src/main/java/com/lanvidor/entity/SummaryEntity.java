package com.lanvidor.entity;

import cn.fenveren.lsxw.rest.news.BaseNewsBean;

/**
 * A row of "my" lists: a thread of the Discuz mythread data (tid, subject, dateline, replies) or,
 * through BaseNewsBean, a news item with its objectId and summary.
 */
public class SummaryEntity extends BaseNewsBean {
	private static final long serialVersionUID = 1L;

	private String tid;
	private String subject;
	private String dateline;
	/**
	 * Text here, unlike the int replies of CommonEntity and ForumEntity; parse it before comparing
	 * numbers.
	 */
	private String replies;

	public String getTid() {
		return tid;
	}

	public String getSubject() {
		return subject;
	}

	public String getDateline() {
		return dateline;
	}

	public String getReplies() {
		return replies;
	}
}
