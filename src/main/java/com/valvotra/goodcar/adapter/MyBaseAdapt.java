/*
 * Gives list adapters a shared context and item list. The item count and each item come from list,
 * and an item's id is simply its row position.
 */
package com.valvotra.goodcar.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class MyBaseAdapt<T> extends BaseAdapter {

	protected Context context;
	protected List<T> list = new ArrayList<T>();

	public MyBaseAdapt(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
