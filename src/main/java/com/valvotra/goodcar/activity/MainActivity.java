/*
 * Hosts the main screen's five tabs: a click on a tab TextView is matched to its array index, and
 * select(index) adds or shows that tab's fragment and hides the others in a single transaction.
 * Fragments are found again by the tag "tab" plus the index, so one that is already in the
 * fragment manager is reused instead of added a second time. current remembers the shown index, so
 * clicking the active tab again does nothing. On create the screen also starts ServiceSqtz and
 * asks MyApplication to check for updates.
 */
package com.valvotra.goodcar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.fragment.HomeFragment;
import com.valvotra.goodcar.fragment.MineFragment;
import com.valvotra.goodcar.fragment.TongXunluFragment;
import com.valvotra.goodcar.fragment.XiaoxiFragment;
import com.valvotra.goodcar.fragment.YiJianFragment;
import com.valvotra.goodcar.widget.ServiceSqtz;

/**
 * 主界面：底部五个标签（主页、消息、好友、反馈、我的），用 show/hide 切换 Fragment
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private TextView[] tabs;
	/**
	 * -1 means that no tab has been shown yet, so the first select(0) is never skipped.
	 */
	private int current = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		tabs = new TextView[]{
				(TextView) findViewById(R.id.tab_home),
				(TextView) findViewById(R.id.tab_xiaoxi),
				(TextView) findViewById(R.id.tab_haoyou),
				(TextView) findViewById(R.id.tab_fankui),
				(TextView) findViewById(R.id.tab_mine)};
		for (TextView tab : tabs) {
			tab.setOnClickListener(this);
		}
		select(0);
		//好友申请数量
		startService(new Intent(this, ServiceSqtz.class));
		//检测更新
		MyApplication.checkUpdate(this);
	}

	@Override
	public void onClick(View v) {
		// Tabs are compared by identity, so a view that is not one of the tabs selects nothing.
		for (int i = 0; i < tabs.length; i++) {
			if (tabs[i] == v) {
				select(i);
			}
		}
	}

	/**
	 * Any index other than 0 to 3 yields MineFragment, which serves as tab 4.
	 */
	private Fragment newFragment(int index) {
		switch (index) {
			case 0:
				return new HomeFragment();
			case 1:
				return new XiaoxiFragment();
			case 2:
				return new TongXunluFragment();
			case 3:
				return new YiJianFragment();
			default:
				return new MineFragment();
		}
	}

	/**
	 * 切换标签：第一次选中时添加，之后只 show/hide
	 */
	private void select(int index) {
		if (index == current) {
			return;
		}
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		for (int i = 0; i < tabs.length; i++) {
			// The lookup also finds a fragment that is already in the manager under this tag, so
			// it is shown rather than added again.
			Fragment f = fm.findFragmentByTag("tab" + i);
			if (i == index) {
				if (f == null) {
					ft.add(R.id.container, newFragment(i), "tab" + i);
				} else {
					ft.show(f);
				}
			} else if (f != null) {
				ft.hide(f);
			}
			// Every tab is recolored on each pass: blue for the chosen index and gray for the
			// rest.
			tabs[i].setTextColor(ContextCompat.getColor(this, i == index ? R.color.blue : R.color.gray));
		}
		ft.commit();
		current = index;
	}
}
