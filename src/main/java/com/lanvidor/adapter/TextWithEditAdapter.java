package com.lanvidor.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvidor.listener.CheckedItem;
import com.lanvidor.listener.OnClickWithObject;
import com.lanvidor.ui.R;

import java.util.List;

/**
 * Checkable list. The checkboxes appear only in edit mode, which a long press on any row turns on.
 */
public class TextWithEditAdapter extends BaseItemAdapter<CheckedItem> {

	public class ViewHolder {
		public CheckBox item_box;
		public LinearLayout item_layout;
		public TextView title;
		/**
		 * This flag belongs to the holder, so it goes with the row view when the view is recycled.
		 * The item keeps its own checked state in CheckedItem, which the toggle reads.
		 */
		public boolean isChekced=false;
	}

	private boolean isEdit = false;

	public TextWithEditAdapter(List<CheckedItem> items, Context context) {
		super(items, context);
	}

	public boolean isEdit() {
		return isEdit;
	}

	/**
	 * Does not refresh the list. Call notifyDataSetChanged for the checkboxes to appear or hide.
	 */
	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	@Override
	public View getView(int position, final CheckedItem item, View convertView) {

		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_with_edit, null);
			holder = new ViewHolder();
			holder.item_box = (CheckBox) convertView.findViewById(R.id.item_box);
			holder.title = (TextView) convertView.findViewById(R.id.item_title);
			holder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		setData(item, holder);

		// The box and the whole row both route to itemClick with the holder, the item and the
		// position.
		holder.item_box.setOnClickListener(new OnClickWithObject(holder, item, position) {
			@Override
			public void onClick(View v, Object[] objs) {
				TextWithEditAdapter.this.itemClick(objs);
			}
		});

		holder.item_layout.setOnClickListener(new OnClickWithObject(holder, item, position) {
			@Override
			public void onClick(View v, Object[] objs) {
				TextWithEditAdapter.this.itemClick(objs);
			}
		});

		holder.item_layout.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Returning false leaves the long press unconsumed, so the release can also
				// deliver a click, which then already runs in edit mode.
				isEdit = true;
				notifyDataSetChanged();
				return false;
			}
		});

		return convertView;
	}

	protected void setData(CheckedItem item, ViewHolder holder) {
		if (isEdit)
			holder.item_box.setVisibility(View.VISIBLE);
		else
			holder.item_box.setVisibility(View.GONE);

		holder.item_box.setChecked(item.isChecked());
	}

	/**
	 * Does nothing outside edit mode. The toggle flips the item's checked state, sets the holder
	 * flag to it and copies it to the checkbox.
	 */
	protected void itemClick(Object[] objs) {
		if (isEdit) {
			ViewHolder holder = (ViewHolder) objs[0];
            CheckedItem item = (CheckedItem) objs[1];
			if (item.isChecked()) {
                holder.isChekced=false;
                item.setChecked(false);
            }else {
                holder.isChekced=true;
                item.setChecked(true);
            }
            holder.item_box.setChecked(holder.isChekced);
		}
	}

}
