package com.lanvidor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A forum board of the Discuz forumindex forumlist.
 */
@DatabaseTable(tableName = "forum_category")
public class ForumCategoryEntity {
	/**
	 * fid is the row key; storing a board again with the same fid addresses the same row.
	 */
	@DatabaseField(id = true)
	private int fid;
	@DatabaseField
	private String name;

	public int getFid() {
		return fid;
	}

	public String getName() {
		return name;
	}
}
