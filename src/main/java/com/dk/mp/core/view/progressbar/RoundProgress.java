/*
 * Draws a grey full ring, a blue arc clockwise from the top in proportion to progress/max, and the
 * percentage in the centre.
 */
package com.dk.mp.core.view.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条，中间显示百分比
 */
public class RoundProgress extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int max = 100;
	private int progress;

	public RoundProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * postInvalidate lets both setters be called from a background thread.
	 */
	public synchronized void setMax(int max) {
		this.max = max;
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		// A value above max is clamped to max; a negative value passes through unchanged.
		this.progress = Math.min(progress, max);
		postInvalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The ring is one twelfth of the view width thick, and the oval is inset by the same
		// amount.
		float stroke = getWidth() / 12f;
		RectF oval = new RectF(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(stroke);
		paint.setColor(Color.LTGRAY);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(Color.rgb(25, 118, 210));
		// A max below 1 counts as 1, avoiding division by zero. For example, progress 30 of 120
		// sweeps 90 degrees.
		canvas.drawArc(oval, -90, 360f * progress / Math.max(max, 1), false, paint);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(getHeight() / 5f);
		paint.setTextAlign(Paint.Align.CENTER);
		// Long arithmetic keeps progress*100 from overflowing, and the division truncates; 30 of
		// 120 shows 25%.
		canvas.drawText(progress * 100L / Math.max(max, 1) + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
	}
}
