/*
 * Custom view that draws five rows of adapter text around the selected item and moves the
 * selection with vertical drags. Touch moves build up in offset, and each full item height steps
 * currentItem through setCurrentItem. That method wraps or clamps the index and tells the listener
 * only when it really changes. Lifting the finger drops the leftover offset. An adapter must be
 * set before setCurrentItem, which reads its count.
 */
package com.dk.mp.core.view.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 滚轮选择器：上下拖动逐项移动，循环时首尾相接
 */
public class WheelView extends View {
	private static final int VISIBLE_ITEMS = 5;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private WheelAdapter adapter;
	private String label;
	private boolean cyclic;
	private int currentItem;
	private float lastY, offset;
	private OnWheelChangedListener listener;

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * Row height is twice the text size, and the text size scales with the user's font setting.
	 */
	private int itemHeight() {
		return (int) (paint.getTextSize() * 2);
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// Keeps the selection inside a shorter new list without notifying the listener.
		currentItem = Math.min(currentItem, adapter.getItemsCount() - 1);
		invalidate();
	}

	public void setLabel(String label) {
		this.label = label;
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
	}

	public void setOnWheelChangedListener(OnWheelChangedListener listener) {
		this.listener = listener;
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		int count = adapter.getItemsCount();
		// Cyclic wheels wrap with floorMod, so with 12 items -1 becomes 11 and 12 becomes 0; other
		// wheels clamp to the ends.
		index = cyclic ? Math.floorMod(index, count) : Math.max(0, Math.min(count - 1, index));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			if (listener != null) {
				listener.onChanged(this, old, index);
			}
		}
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (adapter == null) {
			return;
		}
		int h = itemHeight(), count = adapter.getItemsCount();
		// Baseline of the middle row, lowered by a third of the text size so the glyphs sit
		// roughly centred.
		float center = getHeight() / 2f + paint.getTextSize() / 3;
		for (int i = -VISIBLE_ITEMS / 2; i <= VISIBLE_ITEMS / 2; i++) {
			// Without cycling, rows before the first item or after the last fall outside the range
			// and are skipped below.
			int index = cyclic ? Math.floorMod(currentItem + i, count) : currentItem + i;
			if (index >= 0 && index < count) {
				paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
				canvas.drawText(adapter.getItem(index), getWidth() / 2f, center + i * h - offset, paint);
			}
		}
		if (label != null) {
			paint.setColor(Color.BLACK);
			canvas.drawText(label, getWidth() - paint.getTextSize(), center, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Upward finger movement makes offset positive and moves to later items.
			offset += lastY - event.getY();
			lastY = event.getY();
			int h = itemHeight();
			// Whole item heights become steps and the rest stays as offset: with a 36-pixel row, a
			// move of 80 gives two steps and leaves 8.
			for (; offset >= h; offset -= h) {
				setCurrentItem(currentItem + 1);
			}
			for (; offset <= -h; offset += h) {
				setCurrentItem(currentItem - 1);
			}
			invalidate();
			break;
		default:
			// Any other action, such as lifting the finger, drops the partial offset so the
			// selected row snaps back to the centre.
			offset = 0;
			invalidate();
		}
		return true;
	}
}
