/*
 * Builds the same back-only screen as GeRenZiLiaoActivity, inflating the same layout with a
 * different header title, and finishes when the back area is tapped.
 */
package com.valvotra.goodcar.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvotra.goodcar.R;
import com.valvotra.goodcar.util.Helper;

public class JiaoYiJiLuActivity extends Activity implements OnClickListener {

	ViewGroup icon_back1;
	ImageView icon_back2;
	TextView text_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to come before setContentView or the window feature request fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_ge_ren_zi_liao);
		Helper.blockTopper(this, "交易记录", true);

		text_left = (TextView) findViewById(R.id.text_left);
		text_left.setVisibility(View.VISIBLE);
		icon_back1 = (ViewGroup) findViewById(R.id.icon_back1);
		icon_back2 = (ImageView) findViewById(R.id.icon_back2);
		icon_back2.setVisibility(View.VISIBLE);
		// The activity itself handles clicks, so onClick below receives them.
		icon_back1.setOnClickListener(JiaoYiJiLuActivity.this);
	}

	@Override
	public void onClick(View v) {
		// Only icon_back1 is handled; other ids do nothing.
		switch (v.getId()) {
		case R.id.icon_back1:
			finish();
			break;
		}
	}

}
