package com.handmark.pulltorefresh.library.internal;

import android.view.View;

/**
 * Interface used to denote Views that can have their setEmptyView function (or equivalent) called.
 */
public interface EmptyViewMethodAccessor {
	/**
	 * Calls the setEmptyView function with the View to display
	 * 
	 * @param emptyView - View to be set as the empty View
	 */
	public void setEmptyView(View emptyView);

	/**
	 * Calls the setEmptyView function with the View to display
	 * 
	 * @param emptyView - View to be set as the empty View
	 */
	public void setEmptyViewInternal(View emptyView);
}
