// Stand-in for the XRecyclerView library (com.jcodecraeer.xrecyclerview): only the members GoodCar calls.
package com.jcodecraeer.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView whose adapter is wrapped with a pull-refresh row, the added header views and a footer.
 * Load-more: when the footer is on screen after a layout pass or when scrolling stops, and the adapter has rows,
 * onLoadMore is called once until loadMoreComplete(); setNoMore(true) stops it. Pull refresh: pulling down at the
 * top past 60dp (finger moves twice that) and releasing calls onRefresh until refreshComplete().
 */
public class XRecyclerView extends RecyclerView {
	private static final int TYPE_REFRESH = 100000;
	private static final int TYPE_FOOTER = 100001;
	private static final int TYPE_HEADER = 100002;

	private final List<View> headers = new ArrayList<View>();
	private final TextView refreshHeader;
	private final TextView footer;
	private final int threshold;
	private WrapAdapter wrapAdapter;
	private LoadingListener loadingListener;
	private boolean pullRefreshEnabled = true;
	private boolean refreshing;
	private boolean loading;
	private boolean noMore;
	private float lastY = -1;
	private final Runnable checkLoadMore = new Runnable() {
		@Override
		public void run() {
			checkLoadMore();
		}
	};

	public interface LoadingListener {
		void onRefresh();

		void onLoadMore();
	}

	public XRecyclerView(Context context) {
		this(context, null);
	}

	public XRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = getResources().getDisplayMetrics().density;
		threshold = (int) (60 * density);
		refreshHeader = new TextView(context);
		refreshHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		refreshHeader.setText("下拉刷新");
		// 1px rather than 0, so the row stays attached while the list is at its top
		refreshHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, (int) (10 * density), 0, (int) (10 * density));
		footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void addHeaderView(View view) {
		headers.add(view);
		if (wrapAdapter != null)
			wrapAdapter.notifyDataSetChanged();
	}

	@Override
	public void setAdapter(Adapter adapter) {
		wrapAdapter = new WrapAdapter(adapter);
		super.setAdapter(wrapAdapter);
	}

	public void setLoadingListener(LoadingListener listener) {
		loadingListener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void loadMoreComplete() {
		loading = false;
		if (!noMore)
			footer.setText("");
	}

	public void setNoMore(boolean noMore) {
		this.noMore = noMore;
		loading = false;
		footer.setText(noMore ? "没有更多了" : "");
	}

	public void refreshComplete() {
		refreshing = false;
		refreshHeader.setText("下拉刷新");
		setPull(1);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		removeCallbacks(checkLoadMore);
		post(checkLoadMore);
	}

	@Override
	public void onScrollStateChanged(int state) {
		super.onScrollStateChanged(state);
		if (state == SCROLL_STATE_IDLE)
			checkLoadMore();
	}

	private void checkLoadMore() {
		if (loadingListener == null || wrapAdapter == null || loading || noMore || refreshing
				|| wrapAdapter.inner.getItemCount() == 0)
			return;
		if (footer.getParent() != this || footer.getTop() >= getHeight() - getPaddingBottom())
			return;
		loading = true;
		footer.setText("正在加载...");
		loadingListener.onLoadMore();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN)
			lastY = e.getRawY();
		return super.onInterceptTouchEvent(e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		int action = e.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			lastY = e.getRawY();
		} else if (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
			// the move that made the list start dragging is not seen here, so the delta is taken from the last seen event
			if (lastY == -1)
				lastY = e.getRawY();
			float dy = e.getRawY() - lastY;
			lastY = e.getRawY();
			int pulled = refreshHeader.getLayoutParams().height;
			boolean pulling = pullRefreshEnabled && !refreshing && atTop() && (dy > 0 || pulled > 1);
			if (pulling)
				setPull(pulled + (int) (dy / 2));
			if (action == MotionEvent.ACTION_MOVE && pulling)
				return true;
			if (action == MotionEvent.ACTION_UP) {
				lastY = -1;
				if (pullRefreshEnabled && !refreshing && refreshHeader.getLayoutParams().height > 1)
					release();
			}
		} else if (action == MotionEvent.ACTION_CANCEL) {
			lastY = -1;
			if (pullRefreshEnabled && !refreshing && refreshHeader.getLayoutParams().height > 1)
				setPull(1);
		}
		return super.onTouchEvent(e);
	}

	private boolean atTop() {
		return refreshHeader.getParent() == this && refreshHeader.getTop() >= getPaddingTop();
	}

	private void release() {
		if (refreshHeader.getLayoutParams().height >= threshold && loadingListener != null) {
			refreshing = true;
			refreshHeader.setText("正在刷新...");
			setPull(threshold);
			setNoMore(false); // a refresh starts the list over
			loadingListener.onRefresh();
		} else {
			setPull(1);
		}
	}

	private void setPull(int height) {
		ViewGroup.LayoutParams lp = refreshHeader.getLayoutParams();
		lp.height = Math.max(1, height);
		refreshHeader.setLayoutParams(lp);
		if (!refreshing)
			refreshHeader.setText(lp.height >= threshold ? "释放立即刷新" : "下拉刷新");
	}

	/** The caller's adapter behind the refresh row and the header views, followed by the footer. */
	@SuppressWarnings({"unchecked", "rawtypes"})
	private class WrapAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		final Adapter inner;

		WrapAdapter(Adapter inner) {
			this.inner = inner;
			inner.registerAdapterDataObserver(new AdapterDataObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onItemRangeChanged(int start, int count) {
					notifyItemRangeChanged(start + offset(), count);
				}

				@Override
				public void onItemRangeInserted(int start, int count) {
					notifyItemRangeInserted(start + offset(), count);
				}

				@Override
				public void onItemRangeRemoved(int start, int count) {
					notifyItemRangeRemoved(start + offset(), count);
				}

				@Override
				public void onItemRangeMoved(int from, int to, int count) {
					notifyItemMoved(from + offset(), to + offset());
				}
			});
		}

		int offset() {
			return 1 + headers.size();
		}

		@Override
		public int getItemCount() {
			return offset() + inner.getItemCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			if (position == 0)
				return TYPE_REFRESH;
			if (position < offset())
				return TYPE_HEADER + position - 1;
			if (position == getItemCount() - 1)
				return TYPE_FOOTER;
			return inner.getItemViewType(position - offset());
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = null;
			if (viewType == TYPE_REFRESH)
				view = refreshHeader;
			else if (viewType == TYPE_FOOTER)
				view = footer;
			else if (viewType >= TYPE_HEADER && viewType - TYPE_HEADER < headers.size())
				view = headers.get(viewType - TYPE_HEADER);
			if (view == null)
				return inner.onCreateViewHolder(parent, viewType);
			if (view.getLayoutParams() == null)
				view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			return new RecyclerView.ViewHolder(view) {
			};
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			int index = position - offset();
			if (index >= 0 && index < inner.getItemCount())
				inner.onBindViewHolder(holder, index);
		}
	}
}
