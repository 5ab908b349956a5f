/*
 * Keeps a list of tabs in the same order as the child views. Each tab stores its index, taken from
 * the list size when it is added, so its click handler can select it later. Taps and
 * setCurrentItem share select, which bounds-checks the index. select reports a repeated index as a
 * reselect, and otherwise moves the selected state and notifies the listener.
 */
package com.lanvidor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of BottomBarTabs of equal width; tapping a tab selects it and tells the listener.
 */
public class BottomBar extends LinearLayout {
    /**
     * The index in this list always equals the tab's stored position, because both come from the
     * list size at the time of adding.
     */
    private List<BottomBarTab> mTabs = new ArrayList<>();
    private OnTabSelectedListener mListener;
    /**
     * Starts at 0, so the first tab added is drawn selected without any listener call.
     */
    private int mCurrentPosition = 0;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public BottomBar addItem(final BottomBarTab tab) {
        tab.setTabPosition(mTabs.size());
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab.getTabPosition());
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar's width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        addView(tab, params);
        mTabs.add(tab);
        // Only the tab at the current index is marked; with the default 0, later tabs start
        // unselected.
        tab.setSelected(tab.getTabPosition() == mCurrentPosition);
        return this;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        mListener = onTabSelectedListener;
    }

    public void setCurrentItem(int position) {
        select(position);
    }

    private void select(int position) {
        // Out-of-range indexes are ignored without notice, including a setCurrentItem made before
        // enough tabs exist.
        if (position < 0 || position >= mTabs.size()) {
            return;
        }
        if (position == mCurrentPosition) {
            if (mListener != null) {
                mListener.onTabReselected(position);
            }
            return;
        }
        int pre = mCurrentPosition;
        mTabs.get(pre).setSelected(false);
        mTabs.get(position).setSelected(true);
        mCurrentPosition = position;
        if (mListener != null) {
            // The listener hears the new selection before the old tab's unselect: moving from 0 to
            // 2 calls onTabSelected(2, 0), then onTabUnselected(0).
            mListener.onTabSelected(position, pre);
            mListener.onTabUnselected(pre);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position, int prePosition);

        void onTabUnselected(int position);

        void onTabReselected(int position);
    }
}
