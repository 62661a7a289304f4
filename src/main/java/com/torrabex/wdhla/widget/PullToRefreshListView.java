/*
 * Adds a pull-down header to a ListView. Touch movement drives the header's padding through four
 * states: DONE, PULL_TO_REFRESH, RELEASE_TO_REFRESH and REFRESHING. onTouchEvent measures how far
 * the finger has moved since the list was at its top, and setState updates the header's padding,
 * arrow, spinner and label. The listener runs on a release past the header height. The list then
 * stays in REFRESHING, ignoring pulls, until the caller calls onRefreshComplete; UIUtils does this
 * after saving the update time.
 */
package com.torrabex.wdhla.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torrabex.wdhla.ui.R;

/**
 * 下拉刷新列表：列表在顶部时下拉头部，超过头部高度后松开即调用 OnRefreshListener.onRefresh()，
 * 刷新结束由 onRefreshComplete() 收起头部。头部为 pull_to_refresh_header，作为不可选的 header view
 * 加入，所以列表位置比数据下标多 1。
 */
public class PullToRefreshListView extends ListView {

	/** 下拉距离与头部位移之比 */
	private static final int RATIO = 2;

	/**
	 * mState always holds exactly one of these states, and setState is the only method that
	 * changes it.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private View mHeaderView;
	private TextView mRefreshText;
	private TextView mUpdatedAtText;
	private ProgressBar mRefreshProgress;
	private ImageView mRefreshImage;
	/**
	 * Measured once, without constraints, in init. A top padding of minus this height hides the
	 * header above the list.
	 */
	private int mHeaderHeight;

	private int mState = DONE;
	/** 本次下拉开始时的 y，-1 表示尚未在顶部开始 */
	private float mStartY = -1;

	private OnRefreshListener mOnRefreshListener;

	public interface OnRefreshListener {
		void onRefresh();
	}

	public PullToRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// The list is passed as parent only to get layout params; the header is attached later
		// through addHeaderView.
		mHeaderView = LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this, false);
		mRefreshText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
		mUpdatedAtText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
		mRefreshProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
		mRefreshImage = (ImageView) mHeaderView.findViewById(R.id.pull_to_refresh_image);
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		// Added as a header that cannot be selected and carries no data, so position 0 is the
		// header and data rows start at 1.
		addHeaderView(mHeaderView, null, false);
		// Starts hidden, with the header padded fully above the top.
		setState(DONE);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mOnRefreshListener = listener;
	}

	/** 设置头部的"最后更新"文字，null 时隐藏 */
	public void setLastUpdated(CharSequence lastUpdated) {
		mUpdatedAtText.setText(lastUpdated);
		mUpdatedAtText.setVisibility(lastUpdated != null ? View.VISIBLE : View.GONE);
	}

	/** 刷新结束，收起头部 */
	public void onRefreshComplete() {
		// A call in any other state is ignored, so it cannot collapse a header the user is still
		// pulling.
		if (mState == REFRESHING) {
			setState(DONE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only if the gesture starts with the first row visible; otherwise -1
			// marks that no start exists yet.
			mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mState == REFRESHING) {
				break;
			}
			// If the list scrolls back to the top during a gesture, the pull starts from that
			// point instead.
			if (mStartY < 0 && getFirstVisiblePosition() == 0) {
				mStartY = ev.getY();
			}
			// The cast applies before the integer division by RATIO. Example: a finger 200 px
			// below mStartY gives distance 100. With a header 80 px tall that is
			// RELEASE_TO_REFRESH, and the header's top padding becomes 20.
			int distance = mStartY < 0 ? 0 : (int) (ev.getY() - mStartY) / RATIO;
			if (distance > 0) {
				setState(distance >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
				mHeaderView.setPadding(0, distance - mHeaderHeight, 0, 0);
				// Consuming the move keeps the ListView from scrolling while the header is being
				// pulled.
				return true;
			} else if (mState != DONE) {
				// Moving back to or above the starting point collapses the header again.
				setState(DONE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mStartY = -1;
			if (mState == RELEASE_TO_REFRESH || mState == PULL_TO_REFRESH) {
				// Only a real ACTION_UP past the threshold refreshes; a cancel or a short pull
				// returns to DONE.
				boolean refresh = mState == RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP;
				setState(refresh ? REFRESHING : DONE);
				// 下拉过程未交给 ListView，这里取消它的按下状态，免得松手时点中条目
				ev.setAction(MotionEvent.ACTION_CANCEL);
				// The event, now a cancel, is passed to ListView once, so it clears its pressed
				// state and any pending item click.
				super.onTouchEvent(ev);
				// The listener runs after the header already shows the spinner, and it may call
				// onRefreshComplete straight away.
				if (refresh && mOnRefreshListener != null) {
					mOnRefreshListener.onRefresh();
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		mState = state;
		switch (state) {
		case DONE:
			mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			mRefreshProgress.setVisibility(View.GONE);
			mRefreshImage.setVisibility(View.VISIBLE);
			// Rotation is reset here; RELEASE_TO_REFRESH turns the arrow by 180 degrees.
			mRefreshImage.setRotation(0);
			mRefreshText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case PULL_TO_REFRESH:
			// Padding is left alone because onTouchEvent sets it right after each change to this
			// state.
			mRefreshImage.setRotation(0);
			mRefreshText.setText(R.string.pull_to_refresh_pull_label);
			break;
		case RELEASE_TO_REFRESH:
			mRefreshImage.setRotation(180);
			mRefreshText.setText(R.string.pull_to_refresh_release_label);
			break;
		case REFRESHING:
			// Zero padding shows the whole header in place while the refresh runs.
			mHeaderView.setPadding(0, 0, 0, 0);
			mRefreshImage.setVisibility(View.GONE);
			mRefreshProgress.setVisibility(View.VISIBLE);
			mRefreshText.setText(R.string.pull_to_refresh_refreshing_label);
			break;
		}
	}
}
