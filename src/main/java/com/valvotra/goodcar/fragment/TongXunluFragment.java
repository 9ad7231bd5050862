/*
 * Shows the "好友" screen through BaseFragment's initView hook, with the title bar's right icon made
 * visible and labelled "添加". The list, click and page-change callbacks are present but have empty
 * bodies.
 */
package com.valvotra.goodcar.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.valvotra.goodcar.R;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.view.IconTextView;

public class TongXunluFragment extends BaseFragment implements View.OnClickListener,ViewPager.OnPageChangeListener{

	/**
	 * Holds the title bar's right-hand icon found in initView, so it stays null until initView has
	 * run.
	 */
	IconTextView icon_right;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), 
                R.layout.activity_tongxunlu, null);
		Helper.blockTopper(view, "好友", false);
		
		icon_right = (IconTextView) view.findViewById(R.id.icon_right);
		// The right icon is switched to VISIBLE here, so the layout may hide it by default.
		icon_right.setVisibility(View.VISIBLE);
		icon_right.setText("添加");
		return view;
	}

	@Override
	public void initList() {
		
	}

	@Override
	public void setOnclick() {

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		
	}

	

}
