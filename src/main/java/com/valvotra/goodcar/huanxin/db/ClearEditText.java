/*
 * Uses the right compound drawable slot as the clear icon. The constructor and the text watcher
 * add or remove the icon depending on the text length, and onTouchEvent checks that slot to detect
 * a tap on it.
 */
package com.valvotra.goodcar.huanxin.db;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear mark on the right, shown while there is text; touching it clears the text.
 */
public class ClearEditText extends EditText {

	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
		// Bounds must be set because setCompoundDrawables draws a drawable only with explicit
		// bounds.
		clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
		setClearIconVisible(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setClearIconVisible(s.length() > 0);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are kept, and only the right one is replaced.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			float x = event.getX();
			// The icon spans from the start of the right total padding to the inner edge of the
			// plain right padding. For example, width 400, total right padding 60 and right
			// padding 10 give a hit for 340 < x < 390.
			if (x > getWidth() - getTotalPaddingRight() && x < getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event is still passed on, so normal touch handling such as focus and cursor
		// placement continues.
		return super.onTouchEvent(event);
	}
}
