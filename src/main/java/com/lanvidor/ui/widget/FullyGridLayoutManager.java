/*
 * Sizes the grid to its content when the height is not fixed: it measures one item per row, adds
 * up their heights and the vertical padding, then caps the sum under AT_MOST.
 */
package com.lanvidor.ui.widget;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * GridLayoutManager that measures all its rows when the height is not fixed, so a RecyclerView
 * inside a scrolling parent shows every item.
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int heightMode = View.MeasureSpec.getMode(heightSpec);
        int count = state.getItemCount();
        // An EXACTLY height needs no sum, and with zero items there is no view to fetch.
        if (heightMode == View.MeasureSpec.EXACTLY || count == 0) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }
        int width = View.MeasureSpec.getSize(widthSpec);
        int span = getSpanCount();
        int height = 0;
        // Steps by the span, so only the first item of each row is measured; 7 items with span 3
        // measure positions 0, 3 and 6, giving three rows.
        for (int i = 0; i < count; i += span) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each column gets width / span, and getChildMeasureSpec subtracts the horizontal
            // padding from that.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(width / span, View.MeasureSpec.EXACTLY),
                    getPaddingLeft() + getPaddingRight(), p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    getPaddingTop() + getPaddingBottom(), p.height);
            view.measure(childWidthSpec, childHeightSpec);
            height += view.getMeasuredHeight() + p.topMargin + p.bottomMargin;
            // The view is only borrowed for measuring, so it goes back for the real layout.
            recycler.recycleView(view);
        }
        height += getPaddingTop() + getPaddingBottom();
        if (heightMode == View.MeasureSpec.AT_MOST) {
            height = Math.min(height, View.MeasureSpec.getSize(heightSpec));
        }
        setMeasuredDimension(width, height);
    }
}
