/*
 * Listens to one ViewPager and redraws when a page is selected; taking the position modulo count
 * lets an endlessly looping adapter map back to the real number of images. Dot size and spacing
 * are fixed in dp and converted to pixels once.
 */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 轮播图下方的圆点指示器：画count个圆点，高亮第 (当前页 % count) 个。count为0时什么都不画。
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

	private final Paint paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paintSelected = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;
	private int count;
	private int current;
	private ViewPager viewPager;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// 3 dp radius and 6 dp gap; at density 2 they become 6 px and 12 px.
		radius = 3 * density;
		gap = 6 * density;
		// Unselected dots are half-transparent white (alpha 0x88), the selected one opaque white.
		paintNormal.setColor(0x88FFFFFF);
		paintSelected.setColor(Color.WHITE);
	}

	/** count: 图片张数；pager: 监听它的翻页 */
	public void setViewPager(int count, ViewPager pager) {
		// Removes the listener from any earlier pager, so that pager can no longer move the
		// highlight.
		if (viewPager != null) {
			viewPager.removeOnPageChangeListener(this);
		}
		this.count = count;
		this.viewPager = pager;
		pager.addOnPageChangeListener(this);
		current = count > 0 ? pager.getCurrentItem() % count : 0;
		// requestLayout is needed as well as invalidate, because the measured width depends on
		// count.
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageSelected(int position) {
		if (count > 0) {
			current = position % count;
			invalidate();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Fits count dots and count - 1 gaps: 5 dots at density 1 give 5 * 6 + 4 * 6 = 54 px plus
		// padding; max stops a count of 0 from subtracting a gap.
		int w = getPaddingLeft() + getPaddingRight() + (int) Math.ceil(count * 2 * radius + Math.max(0, count - 1) * gap);
		int h = getPaddingTop() + getPaddingBottom() + (int) Math.ceil(2 * radius);
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (count <= 0) {
			return;
		}
		float total = count * 2 * radius + (count - 1) * gap;
		float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		// Centres the row in the content area; x is the centre of the first dot, and each step
		// adds one diameter plus one gap.
		float x = getPaddingLeft() + (contentWidth - total) / 2 + radius;
		float y = getPaddingTop() + contentHeight / 2;
		for (int i = 0; i < count; i++) {
			canvas.drawCircle(x, y, radius, i == current ? paintSelected : paintNormal);
			x += 2 * radius + gap;
		}
	}
}
