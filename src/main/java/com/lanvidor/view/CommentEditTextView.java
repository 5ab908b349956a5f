/*
 * An EditText that passes each layout pass, with the same bounds, to an optional listener.
 */
package com.lanvidor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class CommentEditTextView extends EditText {
	private layoutChange change;

	public CommentEditTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommentEditTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommentEditTextView(Context context) {
		super(context);
	}

	@Override
	public void layout(int l, int t, int r, int b) {
		super.layout(l, t, r, b);
		// The listener runs after super.layout, so the new bounds are already applied. With no
		// listener set, the view behaves like a plain EditText.
		if (change != null) {
			change.layout(l, t, r, b);
		}
	}

	public void setChange(layoutChange change) {
		this.change = change;
	}

	public interface layoutChange {
		public void layout(int l, int t, int r, int b);
	}
}
