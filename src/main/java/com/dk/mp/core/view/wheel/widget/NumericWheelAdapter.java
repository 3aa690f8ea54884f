/*
 * Supplies the consecutive integers from min to max, both included, to a wheel, optionally passed
 * through a String.format pattern.
 */
package com.dk.mp.core.view.wheel.widget;

/**
 * 数字滚轮：min到max，可按format格式化（如"%02d"）
 */
public class NumericWheelAdapter implements WheelAdapter {
	private int min;
	private int max;
	private String format;

	public NumericWheelAdapter(int min, int max) {
		this(min, max, null);
	}

	public NumericWheelAdapter(int min, int max, String format) {
		this.min = min;
		this.max = max;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		// The range is inclusive, so 1 to 12 gives 12 items.
		return max - min + 1;
	}

	@Override
	public String getItem(int index) {
		// Index 0 is min; with "%02d" the value 5 shows as 05.
		return format == null ? Integer.toString(min + index) : String.format(format, min + index);
	}
}
