// Stand-in for the PullToRefresh library's PullToRefreshBase (package
// com.handmark.pulltorefresh.library; only ILoadingLayout and internal/EmptyViewMethodAccessor
// are in the tree), written from the project's callers: a vertical layout around the refreshable
// view. A touch drag of more than PULL_THRESHOLD_DP, started while the view is at its start (a pull
// down) or at its end (a pull up) and allowed by the Mode, calls the OnRefreshListener2 on release;
// subclasses may start a refresh from the end themselves (the list does when its end is scrolled
// into view). One refresh runs at a time, until onRefreshComplete().
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_THRESHOLD_DP = 60;
	private static final int NONE = 0, START = 1, END = 2;

	protected final LoadingLayout mHeaderLayout;
	protected final LoadingLayout mFooterLayout;
	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mPullThreshold;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mRefreshing;
	private int mPull = NONE;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context, "下拉刷新", "松开刷新", "正在刷新...");
		mFooterLayout = new LoadingLayout(context, "上拉加载更多", "松开加载更多", "正在加载...");
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullStart();

	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	/** The labels of the pull-down header. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return mHeaderLayout;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mHeaderLayout.hide();
		mFooterLayout.hide();
	}

	/** Starts a refresh from the start (pull down) or the end (pull up), if the Mode allows it and none runs. */
	protected final void refresh(boolean fromStart) {
		if (mRefreshing || mListener == null
				|| !(fromStart ? mMode.permitsPullFromStart() : mMode.permitsPullFromEnd())) {
			return;
		}
		mRefreshing = true;
		if (fromStart) {
			mHeaderLayout.showRefreshing();
			mListener.onPullDownToRefresh(this);
		} else {
			mFooterLayout.showRefreshing();
			mListener.onPullUpToRefresh(this);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == NONE) {
			mPull = pullAt(ev.getY());
		}
		return mPull != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPull = NONE;
			return mMode != Mode.DISABLED;
		case MotionEvent.ACTION_MOVE:
			if (mPull == NONE) mPull = pullAt(ev.getY());
			if (mPull != NONE) {
				pulledLayout(mPull).showPulling(Math.abs(ev.getY() - mDownY) >= mPullThreshold);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int pull = mPull;
			mPull = NONE;
			if (pull != NONE) {
				pulledLayout(pull).hide();
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(ev.getY() - mDownY) >= mPullThreshold) {
					refresh(pull == START);
				}
			}
			return true;
		}
		return false;
	}

	private int pullAt(float y) {
		if (mRefreshing) return NONE;
		float dy = y - mDownY;
		if (dy > mTouchSlop && mMode.permitsPullFromStart() && isReadyForPullStart()) return START;
		if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && isReadyForPullEnd()) return END;
		return NONE;
	}

	private LoadingLayout pulledLayout(int pull) {
		return pull == START ? mHeaderLayout : mFooterLayout;
	}
}
