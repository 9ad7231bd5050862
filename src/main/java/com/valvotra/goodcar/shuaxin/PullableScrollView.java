/*
 * ScrollView that reports whether it sits at its top or bottom edge, so a pull-to-refresh layout
 * can tell when pulling may start.
 */
package com.valvotra.goodcar.shuaxin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView，继承自ScrollView,实现了Pullable接口
 * 
 */
public class PullableScrollView extends ScrollView implements Pullable {
	
	
    public PullableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PullableScrollView(Context context) {
        super(context);
    }

    @Override
    public boolean canPullDown() {
        if (getScrollY() == 0)
            return true;
        else
            return false;
    }

    @Override
    public boolean canPullUp() {
        
        // Needs a first child. With a child 1500 px tall in a 1000 px view, this is true once
        // scrolled to 500; a child shorter than the view makes it always true.
        if (getScrollY() >= (getChildAt(0).getHeight() - getMeasuredHeight()))
            return true;
        else
            return false;
    }

}
