// Stand-in for the PullToRefresh library's PullToRefreshListView (package
// com.handmark.pulltorefresh.library), written from the project's callers: a layout-inflatable
// PullToRefreshBase around a real ListView, which gets the layout's ListView attributes. The pull-down
// header is the list's first row (so item positions start at 1) and the pull-up footer its last.
// Besides the touch pulls, scrolling the list so that its last row comes into view (after its start
// has left the screen) starts a pull-up refresh, once, until that row leaves the screen again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {
	private boolean mEndInView;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ListView list = getRefreshableView();
		list.addHeaderView(wrap(context, mHeaderLayout), null, false);
		list.addFooterView(wrap(context, mFooterLayout), null, false);
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// the last row before the footer is in view, and the first row after the header is not
				boolean endInView = firstVisibleItem > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
				if (endInView && !mEndInView) refresh(false);
				mEndInView = endInView;
			}
		});
	}

	/** A frame that takes no height while the loading layout in it is hidden. */
	private static View wrap(Context context, View loadingLayout) {
		FrameLayout frame = new FrameLayout(context);
		frame.addView(loadingLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return frame;
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView list = new ListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	@Override
	protected boolean isReadyForPullStart() {
		ListView list = getRefreshableView();
		if (list.getChildCount() == 0) return true;
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView list = getRefreshableView();
		int count = list.getChildCount();
		if (count == 0) return true;
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& list.getChildAt(count - 1).getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
