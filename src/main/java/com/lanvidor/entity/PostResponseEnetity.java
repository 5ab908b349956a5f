package com.lanvidor.entity;

/**
 * Answer of voteNews: state 1 is success, result the vote with its new counts.
 */
public class PostResponseEnetity {
	private int state;
	private String message;
	/**
	 * Null if the answer lacks it; test state first.
	 */
	private VoteEntity result;

	public int getState() {
		return state;
	}

	public String getMessage() {
		return message;
	}

	public VoteEntity getResult() {
		return result;
	}
}
