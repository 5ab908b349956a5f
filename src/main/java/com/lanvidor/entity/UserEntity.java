package com.lanvidor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The news-service user: id, session token and account (nickname, signature, head image).
 * Stored in the user table (column _id) and parsed from the service's JSON.
 */
@DatabaseTable(tableName = "user")
public class UserEntity {
	@DatabaseField(columnName = "_id", id = true)
	private String id;
	@DatabaseField
	private String token;
	private AccountEntity account;

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public AccountEntity getAccount() {
		return account;
	}

	public void setAccount(AccountEntity account) {
		this.account = account;
	}
}
