/*
 * A Gallery that moves to the next item every four seconds after start() is called, by reposting
 * one Runnable to its own message queue. A touch pauses the cycle on press and restarts the
 * four-second wait on release. Detaching from the window drops the pending step, and reattaching
 * resumes it if start() was ever called.
 */
package com.torrabex.wdhla.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 自动轮播的 Gallery：start() 后每隔 INTERVAL 毫秒滚到下一项。
 * length 为实际数据条数，调用者用 position % getLength() 换算数据下标。
 */
public class AutoGallery extends Gallery {

	private static final int INTERVAL = 4000;

	private int mLength;
	private boolean mRunning;

	private final Runnable mNextRunnable = new Runnable() {
		@Override
		public void run() {
			// With zero or one item there is nothing to rotate, but the Runnable still reposts
			// itself, so rotation begins once setLength raises the count.
			if (mLength > 1) {
				// 直接选中下一项，不用 Gallery 的滑动动画
				setSelection(getSelectedItemPosition() + 1);
			}
			postDelayed(this, INTERVAL);
		}
	};

	public AutoGallery(Context context) {
		super(context);
	}

	public AutoGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getLength() {
		return mLength;
	}

	public void setLength(int length) {
		mLength = length;
	}

	/** 开始自动轮播 */
	public void start() {
		mRunning = true;
		// Removing first keeps repeated start() calls from queuing several runnables, which would
		// make items change faster than every four seconds.
		removeCallbacks(mNextRunnable);
		postDelayed(mNextRunnable, INTERVAL);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 用户触摸时暂停，松手后重新计时
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			removeCallbacks(mNextRunnable);
		} else if (mRunning && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
			start();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mRunning) {
			start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		removeCallbacks(mNextRunnable);
		super.onDetachedFromWindow();
	}
}
