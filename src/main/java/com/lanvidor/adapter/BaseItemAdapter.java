package com.lanvidor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over a list the caller keeps: changes to the list show after
 * notifyDataSetChanged. Subclasses build a row from its item.
 */
public abstract class BaseItemAdapter<T> extends BaseAdapter {

	protected List<T> items;
	protected Context mContext;
	protected LayoutInflater inflater;

	public BaseItemAdapter(List<T> items, Context context) {
		this.items = items;
		this.mContext = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list shows as no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public T getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Subclasses receive the item already looked up.
		return getView(position, getItem(position), convertView);
	}

	public abstract View getView(int position, T item, View convertView);
}
