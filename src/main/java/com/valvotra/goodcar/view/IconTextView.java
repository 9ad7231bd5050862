/*
 * A TextView that takes the shared static typeface when it is constructed, if one has been set by
 * then.
 */
package com.valvotra.goodcar.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 使用图标字体的 TextView（字体由 MyApplication 设置）
 */
public class IconTextView extends TextView {

	/**
	 * Read only in the constructors, so setting it later leaves views that already exist
	 * unchanged.
	 */
	public static Typeface typeface;

	public IconTextView(Context context) {
		super(context);
		init();
	}

	public IconTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		if (typeface != null) {
			setTypeface(typeface);
		}
	}
}
