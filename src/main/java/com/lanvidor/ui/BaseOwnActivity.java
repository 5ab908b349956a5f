package com.lanvidor.ui;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Base of the older screens that draw their own title bar: the platform action bar is hidden, and
 * the app's image loader is at hand.
 */
public abstract class BaseOwnActivity extends FragmentActivity {

	/**
	 * ImageLoader must be initialised before its display calls are used, or they fail.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate runs first so that the window and its action bar exist before hiding.
		super.onCreate(savedInstanceState);
		hideActionbar();
	}

	/** Hides the platform action bar, if the theme gives the screen one. */
	protected void hideActionbar() {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}
	}
}
