/*
 * Gives subclass fragments a fixed setup order: onCreateView gets the root view from initView,
 * then calls initList and setOnclick, and returns that root, leaving the inflater and container
 * unused.
 */
package com.valvotra.goodcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class  BaseFragment extends Fragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = initView();
		// Runs after initView, so data setup can rely on the views it has already bound.
		initList();
		setOnclick();
		return view;
	}
	public abstract View initView();//初始化View
	public abstract void initList();//初始化data
	public abstract void setOnclick();//控件点击事件
	//toast方法
    public void Toast(String msg){
    	// Needs the fragment to be attached, since the toast uses getActivity as its context.
    	Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    public View findView(int id,View view){
    	return view.findViewById(id);
    }
}
