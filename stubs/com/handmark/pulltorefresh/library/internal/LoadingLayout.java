// Stand-in for the PullToRefresh library's internal.LoadingLayout (the library's package is
// com.handmark.pulltorefresh.library and only two of its files are in the tree): the row shown
// above (header) or below (footer) the list while it is pulled or refreshing, with the label of the
// current state and an optional "last updated" line. It is hidden (GONE) when idle.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;

public class LoadingLayout extends LinearLayout implements ILoadingLayout {
	private final TextView mLabel;
	private final TextView mSubLabel;
	private CharSequence mPullLabel, mReleaseLabel, mRefreshingLabel;

	public LoadingLayout(Context context, CharSequence pullLabel, CharSequence releaseLabel, CharSequence refreshingLabel) {
		super(context);
		mPullLabel = pullLabel;
		mReleaseLabel = releaseLabel;
		mRefreshingLabel = refreshingLabel;
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		setPadding(0, padding, 0, padding);
		mLabel = new TextView(context);
		mSubLabel = new TextView(context);
		mSubLabel.setVisibility(GONE);
		addView(mLabel);
		addView(mSubLabel);
		setVisibility(GONE);
	}

	/** Shown while pulled: the release label once the pull is far enough to refresh. */
	public void showPulling(boolean farEnough) {
		mLabel.setText(farEnough ? mReleaseLabel : mPullLabel);
		setVisibility(VISIBLE);
	}

	public void showRefreshing() {
		mLabel.setText(mRefreshingLabel);
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	@Override
	public void setPullLabel(CharSequence label) {
		mPullLabel = label;
	}

	@Override
	public void setRefreshingLabel(CharSequence label) {
		mRefreshingLabel = label;
	}

	@Override
	public void setReleaseLabel(CharSequence label) {
		mReleaseLabel = label;
	}

	@Override
	public void setLoadingDrawable(Drawable imageDrawable) {
		mLabel.setCompoundDrawablesWithIntrinsicBounds(imageDrawable, null, null, null);
	}

	@Override
	public void setTextTypeface(Typeface typeface) {
		mLabel.setTypeface(typeface);
		mSubLabel.setTypeface(typeface);
	}

	@Override
	public void setLastUpdatedLabel(CharSequence label) {
		mSubLabel.setText(label);
		mSubLabel.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
	}
}
