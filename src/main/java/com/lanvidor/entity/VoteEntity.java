/*
 * Wraps a list of VoteItemEntity options; the list is null until setVoteItems stores the given
 * reference.
 */
package com.lanvidor.entity;

import java.util.List;

/**
 * 投票的实体类
 * 
 * 
 */
public class VoteEntity {
	/**
	 * 投票的选项
	 */
	private List<VoteItemEntity> voteItems;

	public List<VoteItemEntity> getVoteItems() {
		return voteItems;
	}

	public void setVoteItems(List<VoteItemEntity> voteItems) {
		this.voteItems = voteItems;
	}

}
