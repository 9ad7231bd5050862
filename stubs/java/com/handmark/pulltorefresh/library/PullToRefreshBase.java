// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh.library): only the members GoodCar calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A vertical LinearLayout holding a loading header and the refreshable view. When the refreshable view is at its
 * top (and the mode allows pulling down), a pull down of more than 120dp (the header grows by half the finger's
 * travel, 60dp needed) calls the listener; so does setRefreshing(). onRefreshComplete() hides the header.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_DOWN_TO_REFRESH, PULL_UP_TO_REFRESH, BOTH, DISABLED
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		/**
		 * Nothing in this stub ever calls onPullUpToRefresh, and a pull up never starts a refresh,
		 * so PULL_UP_TO_REFRESH acts like DISABLED here; the library itself refreshes on a pull at
		 * the bottom in that mode.
		 */
		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final TextView headerText;
	private final int threshold;
	private final int touchSlop;
	private Mode mode = Mode.PULL_DOWN_TO_REFRESH;
	private Mode currentMode = Mode.PULL_DOWN_TO_REFRESH;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private boolean refreshing;
	private float startY = -1;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		threshold = (int) (60 * getResources().getDisplayMetrics().density);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		LinearLayout loadingView = new LinearLayout(context);
		loadingView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		refreshableView = createRefreshableView(context, attrs);
		super.addView(refreshableView, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		addLoadingView(loadingView);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top. */
	protected abstract boolean isReadyForPullDown();

	/** Puts the loading header above the refreshable view. */
	protected void addLoadingView(View loadingView) {
		super.addView(loadingView, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode;
		currentMode = mode == Mode.BOTH ? Mode.PULL_DOWN_TO_REFRESH : mode;
	}

	public Mode getCurrentMode() {
		return currentMode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
	}

	/** Shows the header and calls the listener as a pull down would. */
	public void setRefreshing() {
		if (refreshing)
			return;
		refreshing = true;
		currentMode = Mode.PULL_DOWN_TO_REFRESH;
		headerText.setText("正在刷新...");
		setHeaderHeight(threshold);
		if (onRefreshListener != null)
			onRefreshListener.onRefresh(this);
		if (onRefreshListener2 != null)
			onRefreshListener2.onPullDownToRefresh(this);
	}

	public void onRefreshComplete() {
		refreshing = false;
		headerText.setText("下拉刷新");
		setHeaderHeight(0);
	}

	private boolean canPullDown() {
		return !refreshing && (mode == Mode.PULL_DOWN_TO_REFRESH || mode == Mode.BOTH);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getY();
			return false;
		case MotionEvent.ACTION_MOVE:
			return startY != -1 && canPullDown() && e.getY() - startY > touchSlop && isReadyForPullDown();
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = e.getY();
			return canPullDown() && isReadyForPullDown();
		case MotionEvent.ACTION_MOVE:
			if (startY != -1 && canPullDown())
				setHeaderHeight((int) ((e.getY() - startY) / 2));
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean past = e.getActionMasked() == MotionEvent.ACTION_UP && startY != -1
					&& (e.getY() - startY) / 2 >= threshold;
			startY = -1;
			if (canPullDown()) {
				if (past)
					setRefreshing();
				else
					setHeaderHeight(0);
			}
			return true;
		default:
			return true;
		}
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = headerText.getLayoutParams();
		lp.height = Math.max(0, height);
		headerText.setLayoutParams(lp);
		if (!refreshing)
			headerText.setText(lp.height >= threshold ? "释放立即刷新" : "下拉刷新");
	}
}
