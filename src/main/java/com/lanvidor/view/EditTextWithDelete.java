/*
 * Keeps the right compound drawable in step with focus and text. The constructors' init, every
 * text change and every focus change all go through showClear, and only showClear attaches or
 * removes the icon. onTouchEvent relies on that slot being non-null to decide whether a lift over
 * the icon's strip empties the field.
 */
package com.lanvidor.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * An EditText with a clear button at its right end, shown while it has focus and text; a tap on
 * the button empties the field.
 */
public class EditTextWithDelete extends EditText {

	/**
	 * Loaded once per instance in init. Its bounds are set there because setCompoundDrawables
	 * draws with whatever bounds the drawable already has.
	 */
	private Drawable clear;

	public EditTextWithDelete(Context context) {
		super(context);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		clear = getResources().getDrawable(android.R.drawable.ic_delete);
		clear.setBounds(0, 0, clear.getIntrinsicWidth(), clear.getIntrinsicHeight());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showClear();
			}
		});
		// Sets the starting state, since text given to the superclass constructor arrived before
		// the watcher was added.
		showClear();
	}

	private void showClear() {
		Drawable[] d = getCompoundDrawables();
		// Only the right slot (index 2) changes; left, top and bottom are kept. For example, a
		// focused field holding "ab" (length 2) shows the icon, while an empty or unfocused one
		// removes it.
		setCompoundDrawables(d[0], d[1], isFocused() && length() > 0 ? clear : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		showClear();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit zone reaches leftwards from the right padding edge by the icon's width: with
		// width 300, right padding 10 and a 48-pixel icon, a lift at x >= 242 clears. The non-null
		// check makes that strip inert while the icon is hidden, and down and move events still
		// reach the superclass.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clear.getIntrinsicWidth()) {
			// Emptying the text fires afterTextChanged, which removes the icon again; returning
			// true consumes the lift.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
