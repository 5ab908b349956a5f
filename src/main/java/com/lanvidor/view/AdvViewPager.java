package com.lanvidor.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The banner pager at the top of a list. While a finger is on it, the list around it does not take
 * the gesture, so sideways swipes turn the banner pages.
 */
public class AdvViewPager extends ViewPager {

	public AdvViewPager(Context context) {
		super(context);
	}

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Sent on every event, not once, because the parent clears this flag when each new gesture
		// starts.
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.dispatchTouchEvent(ev);
	}
}
