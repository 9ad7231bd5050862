// Stand-in for hongyang's base adapters (com.zhy.adapter): only the members GoodCar calls.
package com.zhy.adapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/** A ListView adapter of one row layout; rows are reused, subclasses fill each row in convert. */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected int mLayoutId;
	protected List<T> mDatas;

	public CommonAdapter(Context context, int layoutId, List<T> datas) {
		mContext = context;
		mLayoutId = layoutId;
		mDatas = datas;
	}

	protected abstract void convert(ViewHolder holder, T t, int position);

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = convertView == null
				? new ViewHolder(LayoutInflater.from(mContext).inflate(mLayoutId, parent, false))
				: (ViewHolder) convertView.getTag();
		convert(holder, getItem(position), position);
		return holder.mConvertView;
	}
}
