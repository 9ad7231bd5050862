/*
 * Builds the "消息" screen as a two-tab pager: a Huanxin conversation list and a QunLiaoFragment.
 * One conversation-list instance is created with the fragment and shared by the pager and by every
 * refresh trigger. That shared instance is refreshed when the fragment resumes, when it becomes
 * unhidden, and when a RefreshChat event with isRef() true arrives. The fragment registers with
 * the default EventBus in onCreate and unregisters in onDestroy.
 */
package com.valvotra.goodcar.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.event.RefreshChat;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.custom.TabSwipPager;
import com.valvotra.goodcar.huanxin.ui.HuanxinConversationListFragment;
import com.valvotra.goodcar.util.Helper;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XiaoxiFragment extends BaseFragment {
	private ArrayList<Fragment> fragmentsList;
	private String[] tags;
	private LinearLayout llTabSwipPager;
	private TabSwipPager tabSwipPager;
	private ImageButton left_imbt, right_imbt;
	private TextView title;
	/**
	 * Created once with the fragment, so the refreshes in onResume, onVisible and ref all act on
	 * the same instance that initData puts into the pager.
	 */
	private HuanxinConversationListFragment huanxinconverFg=new HuanxinConversationListFragment();
	private static final String TAG = "XiaoxiFragment";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(null);
		Log.i(TAG, "onCreate: ");
		EventBus.getDefault().register(this);

		
	}

	private void initData() {
		Log.i(TAG, "initData: ");
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(huanxinconverFg);
		fragmentsList.add(new QunLiaoFragment());
		// Tab titles pair with fragmentsList by position, so both arrays must keep the same order
		// and length (two here).
		tags=new String[]{"私聊","好车小秘书"};
	}

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.activity_xiaoxi, null);
		
		Helper.blockTopper(view, "消息");
		
		// initData must run before setFragmentList, because it fills fragmentsList and tags.
		initData();
		llTabSwipPager = (LinearLayout) view.findViewById(R.id.llTabSwipPager);
		tabSwipPager = new TabSwipPager(getActivity()
				.getApplicationContext(), getActivity()
				.getSupportFragmentManager(), llTabSwipPager);
		// If the pager rejects the fragments and titles, the whole host activity is finished, not
		// just this fragment.
		if (!tabSwipPager.setFragmentList(fragmentsList, tags)) {
			System.out.println("初始化失败");
			getActivity().finish();
		}
		

		
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		huanxinconverFg.refresh();
	}

	@Override
	public void initList() {

	}

	@Override
	public void setOnclick() {

	}


	protected void onHidden(){
	}
	protected void onVisible(){
		huanxinconverFg.refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden){
			onVisible();
		}else{
			onHidden();
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// The isRegistered check stops unregister from being called on a subscriber that is not
		// registered.
		if (EventBus.getDefault().isRegistered(this)){
			EventBus.getDefault().unregister(this);
		}
	}

	/**
	 * MAIN delivery runs the refresh on the UI thread whichever thread posted the event.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void ref(RefreshChat event) {
		if (event.isRef()) {
			huanxinconverFg.refresh();
		}

	}
}
