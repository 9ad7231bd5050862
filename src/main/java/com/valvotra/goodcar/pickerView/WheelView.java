/*
 * A vertical picker built on ScrollView. setItems fills an inner LinearLayout with offset blank
 * rows, then one row per item, then offset blank rows, so scrolling to index*itemHeight puts item
 * index in the middle. onScrollChanged recolors the middle row while scrolling. When a touch ends,
 * scrollCheck polls every 50 ms until scrollY stops changing, then snaps to the nearest row,
 * stores selectedIndex and calls the listener. setOffset has to be called before setItems, because
 * the blank rows are built there.
 */
package com.valvotra.goodcar.pickerView;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 竖直滚轮选择器。上下各留offset个空行，中间一行是选中项；高度为 (2*offset+1) 行，每行40dp。
 * 手指抬起、滚动停下后对齐到最近的一项，并回调 onSelected(index, item)，
 * index 是该项在 setItems 所给列表中的下标（从0开始，不含offset）。
 */
public class WheelView extends ScrollView {

	public interface OnWheelViewListener {
		void onSelected(int selectedIndex, String item);
	}

	/**
	 * Polling interval in milliseconds; the scroll counts as settled once two checks 50 ms apart
	 * see the same scrollY.
	 */
	private static final long CHECK_DELAY = 50;

	private final LinearLayout views;
	private final int itemHeight;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex = 0;
	private int lastScrollY;
	private OnWheelViewListener onWheelViewListener;

	private final Runnable scrollCheck = new Runnable() {
		@Override
		public void run() {
			int y = getScrollY();
			// Still moving, for example during a fling, so the position is saved and checked again
			// later.
			if (y != lastScrollY) {
				lastScrollY = y;
				postDelayed(this, CHECK_DELAY);
				return;
			}
			// Rounds to the nearest row: with itemHeight 120 px, y=170 gives (170+60)/120 = 1, so
			// the wheel snaps to 120.
			int index = (y + itemHeight / 2) / itemHeight;
			// Clamped to the last item; with an empty list the index becomes -1, and nothing is
			// selected or reported.
			if (index > items.size() - 1) {
				index = items.size() - 1;
			}
			if (index < 0) {
				return;
			}
			// Scrolls only when the wheel rests part of a row off; smoothScrollTo triggers
			// onScrollChanged, which recolors as it moves.
			if (y != index * itemHeight) {
				smoothScrollTo(0, index * itemHeight);
			}
			selectedIndex = index;
			updateItems(index);
			if (onWheelViewListener != null) {
				onWheelViewListener.onSelected(index, items.get(index));
			}
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setVerticalScrollBarEnabled(false);
		// 40dp converted to pixels for the display density; every row and the measured height use
		// this value.
		itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	/** 选中项上下各显示几行 */
	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		// Copied, so later changes to the caller's list cannot shift indexes under the wheel.
		items = new ArrayList<String>(list);
		views.removeAllViews();
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		for (String item : items) {
			views.addView(createView(item));
		}
		for (int i = 0; i < offset; i++) {
			views.addView(createView(""));
		}
		// Colors the rows for the current selectedIndex, so setSeletion works before or after
		// setItems.
		updateItems(selectedIndex);
		requestLayout();
	}

	/** 选中第position项（setItems列表中的下标） */
	public void setSeletion(final int position) {
		selectedIndex = position;
		updateItems(position);
		// Posted so that the scroll runs after the rows have been laid out.
		post(new Runnable() {
			@Override
			public void run() {
				scrollTo(0, position * itemHeight);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener onWheelViewListener) {
		this.onWheelViewListener = onWheelViewListener;
	}

	private TextView createView(String item) {
		TextView tv = new TextView(getContext());
		tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		tv.setGravity(Gravity.CENTER);
		tv.setText(item);
		return tv;
	}

	/** 选中的一行用深色，其余浅色 */
	private void updateItems(int index) {
		for (int i = 0; i < views.getChildCount(); i++) {
			TextView tv = (TextView) views.getChildAt(i);
			// Child index i counts the leading blank rows, so item index is the child at index +
			// offset.
			tv.setTextColor(i == index + offset ? Color.parseColor("#0288ce") : Color.parseColor("#bbbbbb"));
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Uses the same rounding as scrollCheck to find the item under the middle row while the
		// user drags.
		updateItems((t + itemHeight / 2) / itemHeight);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height is fixed at 2*offset+1 rows whatever the parent asks; offset 1 gives 3 rows,
		// or 360 px at itemHeight 120.
		int height = itemHeight * (offset * 2 + 1);
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = super.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			lastScrollY = getScrollY();
			// Removing any pending check first keeps one polling chain per touch.
			removeCallbacks(scrollCheck);
			postDelayed(scrollCheck, CHECK_DELAY);
		}
		return result;
	}
}
