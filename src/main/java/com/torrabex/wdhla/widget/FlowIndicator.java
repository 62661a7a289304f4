/*
 * Draws a row of equal circles as a page indicator, with one circle in the selected color. Colors,
 * radius, spacing and the starting count come from the FlowIndicator styleable attributes, with
 * density-scaled defaults of 4 dp radius and 6 dp spacing. onMeasure and onDraw both use
 * dotsWidth. Subclasses move the row by overriding dotsLeft, which this class anchors at the left
 * padding.
 */
package com.torrabex.wdhla.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.torrabex.wdhla.ui.R;

/**
 * 圆点指示器：画 count 个圆点，选中的一个用 point_seleted_color，其余用 point_normal_color。
 * 圆点从左边距开始排列。
 */
public class FlowIndicator extends View {

	private int mCount;
	private int mSelection;
	private float mRadius;
	private float mSpace;
	private int mNormalColor;
	private int mSelectedColor;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		// Every attribute is optional and falls back to the default given; the TypedArray is
		// recycled once all of them are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlowIndicator);
		mNormalColor = a.getColor(R.styleable.FlowIndicator_point_normal_color, 0xFFCCCCCC);
		mSelectedColor = a.getColor(R.styleable.FlowIndicator_point_seleted_color, 0xFF2E8BE6);
		mRadius = a.getDimension(R.styleable.FlowIndicator_radius, 4 * density);
		mCount = a.getInteger(R.styleable.FlowIndicator_count, 0);
		mSpace = a.getDimension(R.styleable.FlowIndicator_space, 6 * density);
		a.recycle();
	}

	public void setCount(int count) {
		mCount = count;
		// A new count changes the width the view wants, so a layout pass is requested as well as a
		// redraw.
		requestLayout();
		invalidate();
	}

	public void setSeletion(int index) {
		// The index is not range-checked: an index outside 0..count-1 leaves every dot in the
		// normal color.
		mSelection = index;
		invalidate();
	}

	/** 全部圆点所占宽度 */
	private float dotsWidth() {
		// Example: 3 dots of radius 4 with space 6 give 3*8 + 2*6 = 36 pixels. A count of zero or
		// less gives 0 instead of a negative width.
		return mCount > 0 ? mCount * 2 * mRadius + (mCount - 1) * mSpace : 0;
	}

	/** 第一个圆点左缘的 x */
	protected float dotsLeft(float dotsWidth) {
		return getPaddingLeft();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size is the dots plus padding, rounded up; resolveSize then limits it by the
		// parent's measure spec.
		int width = (int) Math.ceil(dotsWidth()) + getPaddingLeft() + getPaddingRight();
		int height = (int) Math.ceil(2 * mRadius) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// x starts at the first circle's center, one radius right of its left edge, and each step
		// adds one diameter plus the space.
		float x = dotsLeft(dotsWidth()) + mRadius;
		// Circles are centered vertically within the area inside the padding.
		float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		for (int i = 0; i < mCount; i++) {
			mPaint.setColor(i == mSelection ? mSelectedColor : mNormalColor);
			canvas.drawCircle(x, y, mRadius, mPaint);
			x += 2 * mRadius + mSpace;
		}
	}
}
