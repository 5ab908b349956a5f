package com.lanvidor.entity;

import com.lanvidor.listener.CheckedItem;

/**
 * A bookmarked news item of userMyFavorateNews (favorateId, objectId, summary) that the edit mode
 * can check for removal.
 */
public class EditItemBean extends SummaryEntity implements CheckedItem {
	private static final long serialVersionUID = 1L;

	/**
	 * transient, so the check mark is not serialized, and a copy read back starts unchecked.
	 */
	private transient boolean checked;

	@Override
	public void setChecked(boolean value) {
		checked = value;
	}

	@Override
	public boolean isChecked() {
		return checked;
	}
}
