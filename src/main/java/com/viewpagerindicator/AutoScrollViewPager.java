/*
 * A single message kind on a main-looper Handler drives the cycle: each delivery moves one page
 * and schedules the next one. sendScrollMessage removes any pending message first, so at most one
 * is queued however often scrolling is restarted.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 自动轮播的ViewPager：startAutoScroll()后每隔interval毫秒翻到下一页（最后一页之后回到第一页）。
 * setStopScrollWhenTouch(true)时，手指按下停止轮播，抬起后继续。
 */
public class AutoScrollViewPager extends ViewPager {

	public static final long DEFAULT_INTERVAL = 1500;
	private static final int SCROLL_WHAT = 0;

	private long interval = DEFAULT_INTERVAL;
	private boolean isAutoScroll = false;
	private boolean stopScrollWhenTouch = true;
	private boolean isStopByTouch = false;

	/**
	 * Bound to the main looper, so page changes run on the UI thread whatever thread started the
	 * scrolling.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SCROLL_WHAT) {
				scrollOnce();
				// Rescheduling happens even when scrollOnce moved nothing, so scrolling picks up
				// once pages are added.
				sendScrollMessage(interval);
			}
		}
	};

	public AutoScrollViewPager(Context context) {
		super(context);
	}

	public AutoScrollViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** 开始自动轮播，第一次翻页在interval之后 */
	public void startAutoScroll() {
		isAutoScroll = true;
		sendScrollMessage(interval);
	}

	/**
	 * Private: from outside only a touch stops the cycle.
	 */
	private void stopAutoScroll() {
		isAutoScroll = false;
		handler.removeMessages(SCROLL_WHAT);
	}

	/** 翻页间隔（毫秒），从下一次排期起生效 */
	public void setInterval(long interval) {
		this.interval = interval;
	}

	public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
		this.stopScrollWhenTouch = stopScrollWhenTouch;
	}

	private void sendScrollMessage(long delay) {
		handler.removeMessages(SCROLL_WHAT);
		handler.sendEmptyMessageDelayed(SCROLL_WHAT, delay);
	}

	private void scrollOnce() {
		PagerAdapter adapter = getAdapter();
		// With no adapter, or one page or none, there is nothing to move.
		if (adapter == null || adapter.getCount() <= 1) {
			return;
		}
		int next = getCurrentItem() + 1;
		// Example: 3 pages with page 2 showing gives next = 3, so it jumps back to page 0 without
		// animation; any other page slides forward.
		if (next >= adapter.getCount()) {
			setCurrentItem(0, false);
		} else {
			setCurrentItem(next, true);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (stopScrollWhenTouch) {
			int action = ev.getActionMasked();
			// A touch stops only a running cycle and marks that it did, so lifting or cancelling
			// restarts only what the touch stopped, never a pager that was not started.
			if (action == MotionEvent.ACTION_DOWN && isAutoScroll) {
				isStopByTouch = true;
				stopAutoScroll();
			} else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isStopByTouch) {
				isStopByTouch = false;
				startAutoScroll();
			}
		}
		// The event is always passed on, so swiping still works while scrolling is paused.
		return super.dispatchTouchEvent(ev);
	}
}
