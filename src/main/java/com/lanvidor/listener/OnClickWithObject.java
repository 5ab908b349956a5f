package com.lanvidor.listener;

import android.view.View;

/**
 * A click listener that carries the objects it was made with to onClick(View, Object[]).
 */
public abstract class OnClickWithObject implements View.OnClickListener {

	private Object[] objs;

	/**
	 * With no arguments, onClick receives an empty array rather than null.
	 */
	public OnClickWithObject(Object... objs) {
		this.objs = objs;
	}

	@Override
	public void onClick(View v) {
		onClick(v, objs);
	}

	public abstract void onClick(View v, Object[] objs);
}
