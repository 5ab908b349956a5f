package com.lanvidor.entity;

/**
 * One advertisement of lsxw/services/getAllAds; adType is the slot kind, adLmid the column it
 * belongs to, linkType "0" for in-app links.
 */
public class AdvEntity {
	private String adTitle;
	/**
	 * adType is read as a number, while the other fields stay text, so adLmid compares as a
	 * string.
	 */
	private int adType;
	private String adContent;
	private String LinkType;
	private String adtp;
	private String adLink;
	private String adLmid;

	public String getAdTitle() {
		return adTitle;
	}

	public int getAdType() {
		return adType;
	}

	public String getAdContent() {
		return adContent;
	}

	public String getLinkType() {
		return LinkType;
	}

	public String getAdtp() {
		return adtp;
	}

	public String getAdLink() {
		return adLink;
	}

	public String getAdLmid() {
		return adLmid;
	}
}
