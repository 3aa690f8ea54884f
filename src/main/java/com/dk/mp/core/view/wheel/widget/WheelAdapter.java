/*
 * Contract a WheelView reads: how many items there are, and the text of each by index.
 */
package com.dk.mp.core.view.wheel.widget;

/**
 * 滚轮的数据
 */
public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);
}
