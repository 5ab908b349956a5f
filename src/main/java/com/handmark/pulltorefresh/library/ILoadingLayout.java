package com.handmark.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * Label, image and typeface settings for a pull-to-refresh loading view; each label belongs to one
 * state: pulling, released-to-refresh, or refreshing.
 */
public interface ILoadingLayout {
	/**
	 * Set the label displayed
	 * 
	 * @param label
	 */
	public abstract void setPullLabel(CharSequence label);

	/**
	 * Set the label displayed
	 * 
	 * @param label
	 */
	public abstract void setRefreshingLabel(CharSequence label);

	/**
	 * Set the label displayed
	 * 
	 * @param label
	 */
	public abstract void setReleaseLabel(CharSequence label);

	/**
	 * Sets the drawable to display in the 'Pull to Refresh' View
	 * 
	 * @param imageDrawable
	 */
	public abstract void setLoadingDrawable(Drawable imageDrawable);

	/**
	 * Sets the style of text header, with the supported {@link Typeface}
	 * 
	 * @param typeface
	 */
	public void setTextTypeface(Typeface typeface);

	/**
	 * Sets the Text to display as the Last Updated Text.
	 * 
	 * @param label
	 *            - Label to display
	 */
	public void setLastUpdatedLabel(CharSequence label);
}
