package com.lanvidor.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The ViewPager that pagers with a page indicator build on.
 */
public class IndicatorViewPager extends ViewPager {

	/**
	 * Used when created in code. The AttributeSet one serves layouts.
	 */
	public IndicatorViewPager(Context context) {
		super(context);
	}

	public IndicatorViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
