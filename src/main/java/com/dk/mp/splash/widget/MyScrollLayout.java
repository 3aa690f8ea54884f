/*
 * Container that pages through its children, each sized to the full container. Children sit side
 * by side horizontally, or stacked when the orientation is anything but 0. Dragging scrolls the
 * content directly. On release or cancel, the scroll position is rounded to the nearest page and
 * clamped to the pages that exist.
 */
package com.dk.mp.splash.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 分页滑动的布局：子视图各占一屏，0 横向排列，1 纵向排列，松手后停在最近的一页
 */
public class MyScrollLayout extends ViewGroup {
	private int mOrientation = 0;
	private float lastPos;

	public MyScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmOrientation(int orientation) {
		this.mOrientation = orientation;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Children are measured with exactly the container's own size, so every page fills one
		// screen.
		int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(w, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l, h = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Positions are in content coordinates: child i starts i widths, or i heights, along,
			// and scrolling brings it into view.
			int x = mOrientation == 0 ? i * w : 0;
			int y = mOrientation == 0 ? 0 : i * h;
			child.layout(x, y, x + w, y + h);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float pos = mOrientation == 0 ? event.getX() : event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastPos = pos;
			break;
		case MotionEvent.ACTION_MOVE:
			// The cast truncates each step to whole pixels.
			int delta = (int) (lastPos - pos);
			scrollBy(mOrientation == 0 ? delta : 0, mOrientation == 0 ? 0 : delta);
			lastPos = pos;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int size = mOrientation == 0 ? getWidth() : getHeight();
			int scroll = mOrientation == 0 ? getScrollX() : getScrollY();
			// Rounds to the nearest page: width 720 and scrollX 1100 give (1100 + 360) / 720 = 2,
			// a scroll to 1440. Taking the max with 1 avoids dividing by zero before layout.
			int page = Math.max(0, Math.min(getChildCount() - 1, (scroll + size / 2) / Math.max(size, 1)));
			scrollTo(mOrientation == 0 ? page * size : 0, mOrientation == 0 ? 0 : page * size);
			break;
		}
		return true;
	}
}
