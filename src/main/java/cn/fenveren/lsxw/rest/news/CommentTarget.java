/*
 * Describes what a comment points at: the inherited identity plus an objectType string and a
 * summary.
 */
package cn.fenveren.lsxw.rest.news;

import cn.fenveren.lsxw.rest.data.IdentityObjectBean;

public class CommentTarget extends IdentityObjectBean {

	private static final long serialVersionUID = -391965933953338797L;
	
	/**
	 * A plain String rather than CommentTargetType, so any text is accepted here.
	 */
	private String objectType;
	private String summary;
	public String getObjectType() {
		return objectType;
	}
	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
