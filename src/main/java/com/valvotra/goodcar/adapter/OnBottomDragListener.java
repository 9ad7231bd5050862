/*
 * Callback told of a drag at the bottom and whether scrolling reached the end.
 */
package com.valvotra.goodcar.adapter;

public interface OnBottomDragListener {
    void onDragBottom(boolean isScrolled2Bottom);
}
