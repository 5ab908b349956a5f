// Stand-in for ActionBarSherlock's app.SherlockActivity (its aar's resources clash with appcompat's
// in aapt), written from the project's callers: an Activity whose content sits below a support
// action bar strip. The screen is a vertical LinearLayout: the bar (shown once a custom view is
// set), then the frame that setContentView fills. This holds whichever of setContentView and
// getSupportActionBar().setCustomView comes first; a platform action bar, if the theme gives one,
// stays above both.
package com.actionbarsherlock.app;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class SherlockActivity extends Activity {
	private FrameLayout mBar;
	private FrameLayout mContent;
	private ActionBar mActionBar;

	public ActionBar getSupportActionBar() {
		if (mActionBar == null) {
			installScreen();
			mActionBar = new ActionBar(this, mBar);
		}
		return mActionBar;
	}

	@Override
	public void setContentView(int layoutResID) {
		installScreen();
		mContent.removeAllViews();
		getLayoutInflater().inflate(layoutResID, mContent);
	}

	@Override
	public void setContentView(View view) {
		setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		installScreen();
		mContent.removeAllViews();
		mContent.addView(view, params);
	}

	private void installScreen() {
		if (mContent != null) return;
		LinearLayout screen = new LinearLayout(this);
		screen.setOrientation(LinearLayout.VERTICAL);
		mBar = new FrameLayout(this);
		mBar.setVisibility(View.GONE);
		screen.addView(mBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, barHeight()));
		mContent = new FrameLayout(this);
		screen.addView(mContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		super.setContentView(screen);
	}

	/** The theme's action bar height, 48dp when the theme names none. */
	private int barHeight() {
		TypedValue value = new TypedValue();
		int height = 0;
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, value, true)) {
			height = TypedValue.complexToDimensionPixelSize(value.data, getResources().getDisplayMetrics());
		}
		return height > 0 ? height : (int) (48 * getResources().getDisplayMetrics().density);
	}
}
