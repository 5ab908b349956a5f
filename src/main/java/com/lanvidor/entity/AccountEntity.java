/*
 * Maps a user's account to an ORMLite row keyed by objectId, with nickname and sign as columns.
 * headImage carries no DatabaseField, so it is only filled from JSON and is not kept in the table.
 */
package com.lanvidor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import cn.fenveren.lsxw.rest.profile.AuthorBean;

/**
 * The news-service account of a user: nickname, signature and head image.
 */
@DatabaseTable(tableName = "account")
public class AccountEntity {
	@DatabaseField(id = true)
	private String objectId;
	@DatabaseField
	private String nickname;
	@DatabaseField
	private String sign;
	private AuthorBean.HeadImage headImage;

	public String getObjectId() {
		return objectId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getSign() {
		return sign;
	}

	public AuthorBean.HeadImage getHeadImage() {
		return headImage;
	}
}
