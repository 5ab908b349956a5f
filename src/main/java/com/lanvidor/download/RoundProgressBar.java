/*
 * Draws a circular progress indicator. setMax and setProgress store the range and value under the
 * object's lock and ask for a redraw through postInvalidate, so they can be called off the UI
 * thread. onDraw then paints a light ring, an arc from the top sweeping clockwise in proportion to
 * progress/max, and the whole-number percentage centred inside.
 */
package com.lanvidor.download;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring-shaped progress bar: a grey ring, an arc for the progress and the percentage in the middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setMax(int max) {
        if (max > 0) {
            this.max = max;
            postInvalidate();
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamps into 0..max against the current max: with max 100, -5 becomes 0 and 150 becomes
        // 100.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float ringWidth = 4 * density;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Half the stroke width is taken off so the outer edge of the ring touches the shorter
        // side of the view.
        float radius = Math.min(cx, cy) - ringWidth / 2;

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(Color.parseColor("#DDDDDD"));
        canvas.drawCircle(cx, cy, radius, paint);

        paint.setColor(Color.parseColor("#E5352D"));
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starting at -90 degrees puts the start at twelve o'clock; progress 25 of 100 sweeps 90
        // degrees.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // The cast truncates, so 2 of 3 shows 66%.
        String text = (int) (100f * progress / max) + "%";
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on cy.
        float textY = cy - (paint.descent() + paint.ascent()) / 2;
        canvas.drawText(text, cx, textY, paint);
    }
}
