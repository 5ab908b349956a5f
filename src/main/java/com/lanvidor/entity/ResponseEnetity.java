package com.lanvidor.entity;

import java.util.List;

/**
 * Envelope of the lsxw services: state 1 is success, results the items.
 */
public class ResponseEnetity {
	private int state;
	private String message;
	/**
	 * Null when the answer has no results key; check before iterating.
	 */
	private List<CommonEntity> results;

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public List<CommonEntity> getResults() {
		return results;
	}
}
