/*
 * An ImageView subclass that adds no behaviour; both constructors only pass their arguments on to
 * ImageView.
 */
package com.valvotra.goodcar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomImageView extends ImageView {

	public CustomImageView(Context context) {
		super(context);
	}

	public CustomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
