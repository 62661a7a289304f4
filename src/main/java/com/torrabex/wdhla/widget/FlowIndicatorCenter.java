/*
 * Centers the same dots within the view's padded width by changing only where the first dot
 * starts.
 */
package com.torrabex.wdhla.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 居中排列的圆点指示器（属性与 FlowIndicator 相同）
 */
public class FlowIndicatorCenter extends FlowIndicator {

	public FlowIndicatorCenter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected float dotsLeft(float dotsWidth) {
		// Example: width 100, no padding and dots 36 wide give a left edge of (100 - 36) / 2 = 32.
		return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - dotsWidth) / 2f;
	}
}
