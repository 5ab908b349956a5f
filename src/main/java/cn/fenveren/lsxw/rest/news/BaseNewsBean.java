/*
 * News bean adding a favorateId and a summary text to the inherited identity; favorateId is a
 * boxed Long, so it can be null when unset.
 */
package cn.fenveren.lsxw.rest.news;

import cn.fenveren.lsxw.rest.data.IdentityObjectBean;

public class BaseNewsBean extends IdentityObjectBean {

	private static final long serialVersionUID = 7949062960430528530L;
	private Long favorateId;
	private String summary;

	public Long getFavorateId() {
		return favorateId;
	}

	public void setFavorateId(Long favorateId) {
		this.favorateId = favorateId;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}
	

}
