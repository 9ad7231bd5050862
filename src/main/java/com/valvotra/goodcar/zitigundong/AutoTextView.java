/*
 * A TextSwitcher whose two children are single-line, left-aligned 14sp TextViews built by
 * makeView, used to change one line of text in place.
 */
package com.valvotra.goodcar.zitigundong;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

/**
 * 上下滚动的文字（文字轮播）。setText(text)把text放到下一个TextView并显示它；
 * next()设置向上滚动的进出动画，之后的每次setText都以这个动画切换。
 * 显示的总是最后一次setText的文字。
 */
public class AutoTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {

	/**
	 * Both slide animations last 300 ms.
	 */
	private static final long DURATION = 300;

	private final Animation inUp;
	private final Animation outUp;

	public AutoTextView(Context context) {
		this(context, null);
	}

	public AutoTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// setFactory builds the two children at once, and setText later picks one of them by
		// index, so this must run before any setText.
		setFactory(this);
		// Starts one full own height below (1f) and ends in place, so the new text rises in.
		inUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
		inUp.setDuration(DURATION);
		// Moves from its place to one full own height above (-1f), so the old text leaves upward.
		outUp = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f);
		outUp.setDuration(DURATION);
	}

	@Override
	public View makeView() {
		TextView t = new TextView(getContext());
		t.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
		t.setSingleLine(true);
		// Text longer than the width ends in an ellipsis instead of wrapping.
		t.setEllipsize(TextUtils.TruncateAt.END);
		t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		t.setTextColor(Color.parseColor("#333333"));
		return t;
	}

	/** 把文字放到另一个TextView上并切换过去（按getDisplayedChild()选择，与showNext()一致） */
	@Override
	public void setText(CharSequence text) {
		// With child 0 showing the text goes to child 1, and the reverse; showNext then makes that
		// child the displayed one. Until next() has set animations, the switch has no slide.
		TextView next = (TextView) getChildAt(getDisplayedChild() == 0 ? 1 : 0);
		next.setText(text);
		showNext();
	}

	/** 向上滚动到下一条：切换文字时新文字从下方进入，旧文字向上移出 */
	public void next() {
		setInAnimation(inUp);
		setOutAnimation(outUp);
	}
}
