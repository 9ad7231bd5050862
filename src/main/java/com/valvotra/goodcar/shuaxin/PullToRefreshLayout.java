/*
 * A layout whose Pullable child can be dragged down to refresh or up to load more, with head and
 * foot tip views created in code. dispatchTouchEvent tracks the drag in pullDownY or pullUpY,
 * moves between the state constants and calls the listener on release. onLayout then places the
 * head above the content and the foot below it, shifted by the drag. While REFRESHING, LOADING or
 * DONE, new drags are ignored until refreshFinish or loadmoreFinish sets DONE and hide resets
 * everything one second later.
 */
package com.valvotra.goodcar.shuaxin;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载的布局。子控件中实现了Pullable的那个是内容；头部（刷新）和底部（加载更多）在代码里生成。
 * 内容能下拉时往下拉，拉过头部高度（60dp）后松手调用onRefresh，不足则弹回；
 * 内容能上拉时往上拉，拉过底部高度（60dp）后松手调用onLoadMore。内容移动的距离是手指移动距离的一半。
 * refreshFinish / loadmoreFinish 显示结果，1秒后收起。
 */
public class PullToRefreshLayout extends RelativeLayout {

	public interface OnRefreshListener {
		/** 刷新操作 */
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		/** 加载操作 */
		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	/**
	 * Result codes for refreshFinish and loadmoreFinish; any value other than SUCCEED shows the
	 * failure text.
	 */
	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	// 状态
	private static final int INIT = 0;
	private static final int RELEASE_TO_REFRESH = 1;
	private static final int REFRESHING = 2;
	private static final int RELEASE_TO_LOAD = 3;
	private static final int LOADING = 4;
	private static final int DONE = 5;

	/** 手指移动距离与内容移动距离之比 */
	private static final float RATIO = 2;
	/** 结果显示多久后收起 */
	private static final long HIDE_DELAY = 1000;

	private int state = INIT;
	private OnRefreshListener mListener;
	private final TextView headView;
	private final TextView footView;
	private final int headHeight;
	/** 下拉距离（>=0）和上拉距离（<=0） */
	private float pullDownY = 0;
	private float pullUpY = 0;
	/**
	 * Y of the previous event, so that each move adds only its own step.
	 */
	private float lastY;

	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			// Resetting both distances and laying out again slides the content back to 0, which
			// hides the tips.
			pullDownY = 0;
			pullUpY = 0;
			changeState(INIT);
			requestLayout();
		}
	};

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The 60dp height is used both as the tip height and as the pull distance needed to
		// trigger.
		headHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
				getResources().getDisplayMetrics());
		headView = createTip();
		footView = createTip();
		addView(headView);
		addView(footView);
		changeState(INIT);
	}

	private TextView createTip() {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, headHeight));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** 刷新结束，result: SUCCEED 或 FAIL */
	public void refreshFinish(int result) {
		headView.setText(result == SUCCEED ? "刷新成功" : "刷新失败");
		finish();
	}

	/** 加载结束，result: SUCCEED 或 FAIL */
	public void loadmoreFinish(int result) {
		footView.setText(result == SUCCEED ? "加载成功" : "加载失败");
		finish();
	}

	private void finish() {
		state = DONE;
		// Any earlier pending hide is dropped, so the one-second delay counts from the latest
		// finish.
		removeCallbacks(hide);
		postDelayed(hide, HIDE_DELAY);
	}

	private void changeState(int to) {
		state = to;
		// DONE has no case, so the result text set by the finish methods stays until hide runs.
		switch (state) {
		case INIT:
			headView.setText("下拉刷新");
			footView.setText("上拉加载更多");
			break;
		case RELEASE_TO_REFRESH:
			headView.setText("释放立即刷新");
			break;
		case REFRESHING:
			headView.setText("正在刷新");
			break;
		case RELEASE_TO_LOAD:
			footView.setText("释放立即加载");
			break;
		case LOADING:
			footView.setText("正在加载");
			break;
		}
	}

	/** 实现了Pullable的子控件 */
	private View getPullableView() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Pullable) {
				return getChildAt(i);
			}
		}
		// Returns null when no child implements Pullable; touch handling and layout then fall back
		// to plain RelativeLayout behavior.
		return null;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getPullableView();
		if (content == null) {
			return super.dispatchTouchEvent(ev);
		}
		Pullable pullable = (Pullable) content;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Halved by RATIO: a finger move of 100 px moves the content 50 px, so with a head of
			// 120 px the finger must travel 240 px to trigger.
			float dy = (ev.getY() - lastY) / RATIO;
			lastY = ev.getY();
			// Moves during refreshing, loading or the result display go to the children unchanged.
			if (state != INIT && state != RELEASE_TO_REFRESH && state != RELEASE_TO_LOAD) {
				break;
			}
			// An active pull-down keeps priority even when the finger reverses; a new one starts
			// only when no pull-up is active, the finger moves down and the content says it can be
			// pulled down.
			if (pullDownY > 0 || (pullUpY == 0 && dy > 0 && pullable.canPullDown())) {
				// Clamped at 0, so dragging back past the start ends the pull instead of turning
				// it into a pull-up.
				pullDownY = Math.max(0, pullDownY + dy);
				changeState(pullDownY >= headHeight ? RELEASE_TO_REFRESH : INIT);
			} else if (pullUpY < 0 || (dy < 0 && pullable.canPullUp())) {
				pullUpY = Math.min(0, pullUpY + dy);
				changeState(-pullUpY >= headHeight ? RELEASE_TO_LOAD : INIT);
			} else {
				break;
			}
			requestLayout();
			// 正在拉动时不让内容滚动或响应点击
			ev.setAction(MotionEvent.ACTION_CANCEL);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == RELEASE_TO_REFRESH) {
				// Holds the content exactly one head height down while the listener refreshes.
				pullDownY = headHeight;
				changeState(REFRESHING);
				requestLayout();
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == RELEASE_TO_LOAD) {
				pullUpY = -headHeight;
				changeState(LOADING);
				requestLayout();
				if (mListener != null) {
					mListener.onLoadMore(this);
				}
			} else if (state == INIT && (pullDownY != 0 || pullUpY != 0)) {
				// 没拉够，弹回
				pullDownY = 0;
				pullUpY = 0;
				requestLayout();
			}
			break;
		}
		// The event always reaches the children, and returning true keeps the rest of the gesture
		// coming here even if no child consumed ACTION_DOWN.
		super.dispatchTouchEvent(ev);
		return true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View content = getPullableView();
		if (content == null) {
			return;
		}
		// Only one of the two is nonzero at a time; for example, pullUpY=-60 lifts the content by
		// 60 px and brings the foot into view below it.
		int y = (int) (pullDownY + pullUpY);
		int width = r - l;
		// The head sits directly above the content, so at y 0 it lies above the top edge, out of
		// view.
		headView.layout(0, y - headView.getMeasuredHeight(), width, y);
		content.layout(0, y, content.getMeasuredWidth(), y + content.getMeasuredHeight());
		int bottom = y + content.getMeasuredHeight();
		footView.layout(0, bottom, width, bottom + footView.getMeasuredHeight());
	}
}
