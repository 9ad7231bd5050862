// Stand-in for hongyang's base adapters (com.zhy.adapter): only the members GoodCar calls.
package com.zhy.adapter.abslistview;

import android.util.SparseArray;
import android.view.View;

/** Kept as the row view's tag; finds and caches the row's views by id. */
public class ViewHolder {
	final View mConvertView;
	private final SparseArray<View> views = new SparseArray<View>();

	public ViewHolder(View convertView) {
		mConvertView = convertView;
		convertView.setTag(this);
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = views.get(viewId);
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			views.put(viewId, view);
		}
		return (T) view;
	}
}
