/*
 * Adds an optional header view to the data-binding adapter. headerCount becomes 1 while a header
 * view is set, and position 0 gets its own view type. Nothing is bound for that row because the
 * header view arrives already built.
 */
package com.lanvidor.base;

import android.content.Context;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.view.ViewGroup;

/**
 * Like BaseDataBindingRecyclerViewAdapter, with an optional header view shown above the rows.
 * Clicks report the row's position in the data (the header is not counted).
 */
public abstract class BaseHeaderDataBindingRecyclerViewAdapter<T, B extends ViewDataBinding> extends BaseDataBindingRecyclerViewAdapter<T, B> {

    private static final int TYPE_HEADER = 1;

    private View headerView;

    public BaseHeaderDataBindingRecyclerViewAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        notifyDataSetChanged();
    }

    @Override
    int headerCount() {
        return headerView == null ? 0 : 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? TYPE_HEADER : 0;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // A view can have only one parent, so the header is detached from any earlier parent
        // before a new holder wraps it.
        if (headerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headerView.getParent()).removeView(headerView);
        }
        return new Holder(headerView);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The header row is skipped here. The base method would otherwise call data.get(-1) for
        // position 0 and throw.
        if (getItemViewType(position) != TYPE_HEADER) {
            super.onBindViewHolder(holder, position);
        }
    }
}
