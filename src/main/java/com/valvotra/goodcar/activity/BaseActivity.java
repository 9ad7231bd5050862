/*
 * Records two lifecycle flags that subclasses read through isAlive and isRunning. Each flag is set
 * only after the superclass callback has run and cleared before the superclass pause or destroy
 * runs, so it is true only inside the stretch its field comment names. onDestroy clears both flags
 * together.
 */
package com.valvotra.goodcar.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valvotra.goodcar.adapter.ActivityPresenter;

/**
 * 基类Activity：initData/initView/initListener/getActivity 由子类实现
 */
public abstract class BaseActivity extends FragmentActivity implements ActivityPresenter {
	private boolean isAlive = false;   //onCreate 到 onDestroy 之间
	private boolean isRunning = false; //onResume 到 onPause 之间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isAlive = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isRunning = true;
	}

	@Override
	protected void onPause() {
		isRunning = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		isAlive = false;
		isRunning = false;
		super.onDestroy();
	}

	@Override
	public boolean isAlive() {
		return isAlive;
	}

	@Override
	public boolean isRunning() {
		return isRunning;
	}
}
