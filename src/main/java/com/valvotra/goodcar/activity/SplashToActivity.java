/*
 * Shows the splash layout, then after one second starts LoginActivity and finishes itself. A
 * Handler runs the delayed task, and onDestroy removes it, so leaving the screen early does not
 * launch the login screen.
 */
package com.valvotra.goodcar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.valvotra.goodcar.R;

/**
 * 启动页：显示1秒后进入登录页
 */
public class SplashToActivity extends Activity {
	private Handler handler = new Handler();
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			startActivity(new Intent(SplashToActivity.this, LoginActivity.class));
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		handler.postDelayed(runnable, 1000);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
