package com.lanvidor.entity;

import java.io.Serializable;

/**
 * One option of a vote: dabh its id, danr its text, zcsl its count of votes.
 */
public class VoteItemEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String dabh;
	private String danr;
	/**
	 * Defaults to 0 when missing; the text fields default to null.
	 */
	private int zcsl;

	public String getDabh() {
		return dabh;
	}

	public String getDanr() {
		return danr;
	}

	public int getZcsl() {
		return zcsl;
	}
}
