package com.lanvidor.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A stored forum attachment: its aid and address.
 */
@DatabaseTable(tableName = "attachment")
public class BaseAttachmentBean {
	/**
	 * aid is the row key. There are no accessors, so ORMLite reads and fills these fields
	 * directly.
	 */
	@DatabaseField(id = true)
	private String aid;
	@DatabaseField
	private String url;
}
