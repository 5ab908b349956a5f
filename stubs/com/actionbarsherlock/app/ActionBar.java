// Stand-in for ActionBarSherlock's app.ActionBar, written from the project's callers: the support
// bar strip of a SherlockActivity. setCustomView inflates the layout into the strip (so its views
// are found by the activity's findViewById at once) and shows it while the custom view is enabled;
// setBackgroundDrawable paints the strip. The strip draws no title or home icon of its own: the
// title and home choices go to the platform action bar, when the theme gives one.
package com.actionbarsherlock.app;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class ActionBar {
	private final Activity mActivity;
	private final FrameLayout mBar;
	private boolean mShowCustom;

	ActionBar(Activity activity, FrameLayout bar) {
		mActivity = activity;
		mBar = bar;
	}

	public void setCustomView(int resId) {
		mBar.removeAllViews();
		LayoutInflater.from(mActivity).inflate(resId, mBar);
		updateVisibility();
	}

	public void setDisplayShowCustomEnabled(boolean showCustom) {
		mShowCustom = showCustom;
		updateVisibility();
	}

	public void setBackgroundDrawable(Drawable d) {
		mBar.setBackground(d);
	}

	public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
		android.app.ActionBar platform = mActivity.getActionBar();
		if (platform != null) platform.setDisplayHomeAsUpEnabled(showHomeAsUp);
	}

	public void setDisplayShowTitleEnabled(boolean showTitle) {
		android.app.ActionBar platform = mActivity.getActionBar();
		if (platform != null) platform.setDisplayShowTitleEnabled(showTitle);
	}

	public void setDisplayShowHomeEnabled(boolean showHome) {
		android.app.ActionBar platform = mActivity.getActionBar();
		if (platform != null) platform.setDisplayShowHomeEnabled(showHome);
	}

	private void updateVisibility() {
		mBar.setVisibility(mShowCustom && mBar.getChildCount() > 0 ? View.VISIBLE : View.GONE);
	}
}
