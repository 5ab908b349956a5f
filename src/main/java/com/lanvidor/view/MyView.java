/*
 * Rebuilds a StaticLayout on every draw, as wide as the content area with 1.2 times normal line
 * spacing, and draws it from the top-left padding corner. setColor and setTextSize change the
 * shared paint and invalidate, but assigning textContent directly does not trigger a redraw.
 */
package com.lanvidor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the text block textContent, wrapped to the view's width, in the colour and size (sp) set.
 */
public class MyView extends View {

	public String textContent;
	private TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

	public MyView(Context context) {
		super(context);
		paint.setColor(Color.BLACK);
		setTextSize(16);
	}

	public MyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.BLACK);
		setTextSize(16);
	}

	public void setColor(int color) {
		paint.setColor(color);
		invalidate();
	}

	public void setTextSize(int sp) {
		// Uses the font-scaled density, so 16 sp at scaledDensity 2.0 gives a 32-pixel text size.
		paint.setTextSize(sp * getResources().getDisplayMetrics().scaledDensity);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		// Nothing is drawn before layout gives a width, or when padding leaves no room to wrap
		// into.
		if (textContent == null || width <= 0) {
			return;
		}
		StaticLayout layout = new StaticLayout(textContent, paint, width,
				Layout.Alignment.ALIGN_NORMAL, 1.2f, 0, false);
		// save and restore keep the padding translation from leaking past this draw.
		canvas.save();
		canvas.translate(getPaddingLeft(), getPaddingTop());
		layout.draw(canvas);
		canvas.restore();
	}
}
