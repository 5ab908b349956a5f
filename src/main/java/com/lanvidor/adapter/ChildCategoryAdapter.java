/*
 * Adapter that shows each child category's name in a single-line platform list row.
 */
package com.lanvidor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.entity.ChildCategoryEntity;

import java.util.List;

/**
 * One row per child category, showing its name.
 */
public class ChildCategoryAdapter extends BaseItemAdapter<ChildCategoryEntity> {

	public ChildCategoryAdapter(List<ChildCategoryEntity> items, Context context) {
		super(items, context);
	}

	@Override
	public View getView(int position, ChildCategoryEntity item, View convertView) {
		// Inflates a row only when none is recycled. The cast below holds because the root view of
		// simple_list_item_1 is a TextView.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, null);
		}
		((TextView) convertView).setText(item.getCategoryName());
		return convertView;
	}
}
