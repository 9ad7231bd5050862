/*
 * Binds each contact row. Glide loads the avatar from MyApplication.API_URL followed by headimg,
 * the name is set, and the letter header appears only on the first row of each run of equal sort
 * letters. The header rule therefore needs the list to be sorted by sort letter.
 */
package com.valvotra.goodcar.huanxin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.adapter.MyBaseAdapt;
import com.valvotra.goodcar.huanxin.bean.HuanxinUserInfo;

import java.util.List;

/**
 * Friend rows (avatar and name) with a letter header where the sort letter changes.
 */
public class HuanxinContactListAdapter extends MyBaseAdapt<HuanxinUserInfo> {

	public HuanxinContactListAdapter(Context context, List<HuanxinUserInfo> list) {
		super(context);
		// The caller's list itself replaces the base class's empty one, so later changes to it
		// appear after notifyDataSetChanged.
		this.list = list;
	}

	public void updateListView(List<HuanxinUserInfo> list) {
		// A new list is swapped in and the rows are redrawn, after which the old list is no longer
		// referenced.
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The three child views are looked up once per new row and cached in the tag, so recycled
		// rows skip findViewById.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_huanxin_contact, null);
			holder = new ViewHolder();
			holder.tvLetter = (TextView) convertView.findViewById(R.id.tv_huanxin_letter);
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_huanxin_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_huanxin_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HuanxinUserInfo user = list.get(position);
		String letter = user.getSortLetters();
		// The header shows on row 0 and wherever the letter differs from the row above, so letters
		// A, A, B give headers on rows 0 and 2. The else branch hides the header on recycled rows.
		if (position == 0 || !letter.equals(list.get(position - 1).getSortLetters())) {
			holder.tvLetter.setVisibility(View.VISIBLE);
			holder.tvLetter.setText(letter);
		} else {
			holder.tvLetter.setVisibility(View.GONE);
		}
		holder.tvName.setText(user.getName());
		Glide.with(context).load(MyApplication.API_URL + user.getHeadimg()).into(holder.ivAvatar);
		return convertView;
	}

	static class ViewHolder {
		TextView tvLetter;
		ImageView ivAvatar;
		TextView tvName;
	}
}
