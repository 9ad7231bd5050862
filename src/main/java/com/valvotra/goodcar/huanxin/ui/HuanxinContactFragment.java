/*
 * Shows the signed-in user's friends as a list sorted by the first letter of each name's spelling,
 * with search, pull-down refresh and a count badge. The friends come from an HTTP request in
 * refresh, which runs on creation, on resume and whenever the fragment is shown again; each
 * response rebuilds huanxinContactUserList, and setListviewAdapter sorts it and hands it to the
 * adapter. A pull-down refresh instead logs into the chat client and stores its contact list in
 * contactUserStr, which must be non-empty before typing in the search box filters anything. Two
 * broadcast receivers drive the badge: a local one toggles the badge views through updateHandler,
 * and one registered with the activity sets the count; both are registered while the view is
 * created and removed in onDestroyView. Tapping a contact saves its nickname and avatar and opens
 * a chat keyed by its mobile number.
 */
package com.valvotra.goodcar.huanxin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.huanxin.adapter.HuanxinContactListAdapter;
import com.valvotra.goodcar.huanxin.bean.HuanxinUserInfo;
import com.valvotra.goodcar.huanxin.db.CharacterParser;
import com.valvotra.goodcar.huanxin.db.ClearEditText;
import com.valvotra.goodcar.huanxin.db.PinyinComparator;
import com.valvotra.goodcar.util.Tools;
import com.valvotra.goodcar.volley.XutilsRequest;
import com.valvotra.goodcar.volley.XutilsResultCallback;
import com.valvotra.goodcar.widget.ServiceSqtz;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HuanxinContactFragment extends Fragment implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView>,XutilsResultCallback,AdapterView.OnItemClickListener{

	private View view;
	/**
	 * Contact list text with its square brackets removed; while it is empty, typing in the search
	 * box does nothing. Loaded from preferences in initView and replaced after a successful
	 * pull-down login.
	 */
	private String contactUserStr="";
	private PullToRefreshListView lv_huanxin_contact;
	private HuanxinContactListAdapter huanxinContactAdapter;
	private TextView tv_comm_add;
	private RelativeLayout rl_comm_apply_message;
	private ClearEditText etHuanxinConSearch;
    private PinyinComparator pinyinComparator;
    private CharacterParser characterParser;
    /**
     * Passed to the adapter's constructor; every rebuild of this list is followed by
     * notifyDataSetChanged.
     */
    private ArrayList<HuanxinUserInfo> huanxinContactUserList = new ArrayList<HuanxinUserInfo>();
	FrameLayout fl1;
	ImageView quan1;
	TextView zi1;
	private SharedPreferences nameAndpwdPref;
	private String huanxinlist;
	private Button btnCommSendInfo;//客服
	/**
	 * Local receiver that forwards the two badge actions to updateHandler; registered in initView
	 * and removed in onDestroyView.
	 */
	private BroadcastReceiver badgeReceiver;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_huanxin_contact, null);
		// initView must run first, because initData and refresh use lv_huanxin_contact and
		// characterParser, which it sets up.
		initView();
		initData();
		// 注册广播接收者
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(ACTION_UPDATEUI);
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		// 注册广播
		getActivity().registerReceiver(broadcastReceiver,myIntentFilter);
			// onResume also calls refresh, so the first display starts two requests; each success
			// clears the list before adding rows, so the list ends up holding one response's rows,
			// not both.
			refresh();

		return view;
	}


	/**
	 * If result is false, the list stays cleared and the adapter is not rebuilt; a failed request
	 * leaves the list as it was, since onError does nothing.
	 */
	private void refresh() {

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", MyApplication.userid);
		new XutilsRequest(MyApplication.API_URL+"ucenter/myfriends", params, new XutilsResultCallback() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("刷新好友", "onSuccess: "+responseInfo.result);
				// Notifying right after clearing keeps the adapter's count in step with the
				// emptied list before rows are added back.
				huanxinContactUserList.clear();
				if (huanxinContactAdapter != null) {
					huanxinContactAdapter.notifyDataSetChanged();
				}
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					boolean resultInfo = json.getBoolean("result");
					if (resultInfo) {

						JSONArray jsonArr = json.getJSONArray("data");
						for (int j = 0; j < jsonArr.length(); j++) {
							JSONObject jsonObj = jsonArr.getJSONObject(j);
							HuanxinUserInfo hxUserInfo = new HuanxinUserInfo();
							// Each entry needs headimg, mobile and name; getString throws
							// JSONException if any is missing, which stops the loop before
							// setListviewAdapter runs.
							hxUserInfo.setHeadimg(jsonObj.getString("headimg"));
							hxUserInfo.setMobile(jsonObj.getString("mobile"));
							hxUserInfo.setName(jsonObj.getString("name"));
							String pinyin = characterParser.getSelling(jsonObj.getString("name"));
							// The first letter of the spelling decides the section: a spelling
							// starting with "z" files under "Z", and an empty one or one starting
							// with a digit or other symbol files under "#".
							String sortString = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1)
									.toUpperCase();
							// 正则表达式，判断首字母是否是英文字母
							if (sortString.matches("[A-Z]")) {
								hxUserInfo.setSortLetters(sortString.toUpperCase());
							} else {
								hxUserInfo.setSortLetters("#");
							}
							huanxinContactUserList.add(hxUserInfo);
						}
						Log.e("tag", huanxinContactUserList.size() + "");
						setListviewAdapter();

					}
				} catch (JSONException e) {
					Log.i("", "JSONException: " + e.toString());
				}

			}

			@Override
			public void onError(HttpException error) {

			}
		});

	}



	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each receiver is registered once per onCreateView, so each is removed once here.
		getActivity().unregisterReceiver(broadcastReceiver);
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(badgeReceiver);
	}

	private void initView() {
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		fl1  = (FrameLayout) view.findViewById(R.id.fl1);
		quan1  = (ImageView) view.findViewById(R.id.quan1);
		zi1  = (TextView) view.findViewById(R.id.zi1);
		huanxinlist = getActivity().getSharedPreferences("huanxinlistdata", Context.MODE_PRIVATE).getString("huanxinlist", "");
		nameAndpwdPref = getActivity().getSharedPreferences("nameAndpwd", Context.MODE_PRIVATE);
		// Stripping the brackets leaves contactUserStr empty when nothing was cached, which keeps
		// search filtering off.
		contactUserStr = huanxinlist.trim().replace("[", "").replace("]", "");
		Log.e("cont",contactUserStr+"");
		lv_huanxin_contact = (PullToRefreshListView) view.findViewById(R.id.lv_huanxin_contact);
		tv_comm_add = (TextView) view.findViewById(R.id.tv_comm_add);
		rl_comm_apply_message = (RelativeLayout) view.findViewById(R.id.rl_comm_apply_message);
		etHuanxinConSearch = (ClearEditText) view.findViewById(R.id.et_huanxin_con_search);

		btnCommSendInfo = (Button) view.findViewById(R.id.btn_comm_send_info);//客服

		// Only pull-down is enabled, so the list itself never calls onPullUpToRefresh.
		lv_huanxin_contact.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		lv_huanxin_contact.setOnRefreshListener(this);

		tv_comm_add.setOnClickListener(this);
		rl_comm_apply_message.setOnClickListener(this);


		btnCommSendInfo.setOnClickListener(this);


		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		intentFilter.addAction("android.intent.action.CART_BROADCAST_INVISIBLE");
		// Both actions reach this receiver; the arg1 of the message tells updateHandler which one:
		// 1 shows the badge, 2 hides it.
		badgeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals("android.intent.action.CART_BROADCAST")) {
					Message message = updateHandler.obtainMessage();
					message.arg1 = 1;
					updateHandler.sendMessage(message);
				}
				if(action.equals("android.intent.action.CART_BROADCAST_INVISIBLE")) {
					Message message = updateHandler.obtainMessage();
					message.arg1 = 2;
					updateHandler.sendMessage(message);
				}
			}
		};
		broadcastManager.registerReceiver(badgeReceiver, intentFilter);
		etHuanxinConSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // While contactUserStr is empty, no filtering happens and the list keeps showing
                // every friend.
                if(!contactUserStr.equals("")){
					filterData(s.toString());
				}
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
	}



	private void initData() {
		//自动刷新，fragment加载完后
		Handler handler = new Handler();
		// Posted with a 200 ms delay, so the list enters its refreshing state after onCreateView
		// has returned; the pull-down work itself is in onPullDownToRefresh.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				lv_huanxin_contact.setRefreshing();
			}
		};
		handler.postDelayed(runnable, 200);
	}

	/**
	 * Sorts the list in place with pinyinComparator. The adapter and the item click listener are
	 * created only on the first call; later calls only notify the existing adapter.
	 */
	public void setListviewAdapter(){
		Collections.sort(huanxinContactUserList, pinyinComparator);
		if(huanxinContactAdapter==null){
			huanxinContactAdapter = new HuanxinContactListAdapter(getActivity(), huanxinContactUserList);
			lv_huanxin_contact.setAdapter(huanxinContactAdapter);
			lv_huanxin_contact.setOnItemClickListener(this);
		}
		huanxinContactAdapter.notifyDataSetChanged();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		new GetDataTask().execute();
	}

	/**
	 * Logs into the chat client with the saved username and MyApplication.userpsw; on success, the
	 * server contact list goes into MyApplication.fanxinList, into preferences and into
	 * contactUserStr. The result is always null. The one-second sleep runs before onPostExecute
	 * ends the refresh, and nothing in the task waits for the login callback.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			try {
				if (lv_huanxin_contact.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
					EMClient.getInstance().login(nameAndpwdPref.getString("username",""), MyApplication.userpsw, new EMCallBack() {//回调
						@Override
						public void onSuccess() {
							try {
								MyApplication.fanxinList = EMClient.getInstance().contactManager().getAllContactsFromServer();
								MyApplication.instance.getSharedPreferences("fanxinlistdata", Context.MODE_PRIVATE).edit().putString("fanxinlist", MyApplication.fanxinList.toString()).commit();
								// Updating contactUserStr here is what turns on search filtering
								// for a user whose cached list was empty.
								contactUserStr = MyApplication.fanxinList.toString().trim().replace("[", "").replace("]", "");
							} catch (HyphenateException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void onProgress(int progress, String status) {
							
						}
						
						@Override
						public void onError(int code, String message) {
							
						}
					});
				} else if (lv_huanxin_contact.getCurrentMode() == PullToRefreshBase.Mode.PULL_UP_TO_REFRESH) {
				}
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Called after each run of the task, whether or not login succeeded, to close the
			// refresh header.
			lv_huanxin_contact.onRefreshComplete();
			super.onPostExecute(result);
		}
	}


	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}


	/**
	 * Parses the same myfriends response shape as the callback in refresh, into the same list, but
	 * clears the list without notifying the adapter first.
	 */
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		try {
			huanxinContactUserList.clear();
			JSONObject json = new JSONObject(responseInfo.result);
			boolean resultInfo = json.getBoolean("result");
			if(resultInfo){

					JSONArray jsonArr = json.getJSONArray("data");
					for(int j=0;j<jsonArr.length();j++){
						JSONObject jsonObj = jsonArr.getJSONObject(j);
						HuanxinUserInfo hxUserInfo = new HuanxinUserInfo();
						hxUserInfo.setHeadimg(jsonObj.getString("headimg"));
						hxUserInfo.setMobile(jsonObj.getString("mobile"));
						hxUserInfo.setName(jsonObj.getString("name"));
						String pinyin = characterParser.getSelling(jsonObj.getString("name"));
						String sortString = pinyin.substring(0, 1).toUpperCase();
						// 正则表达式，判断首字母是否是英文字母
						if(sortString.matches("[A-Z]")){
							hxUserInfo.setSortLetters(sortString.toUpperCase());
						}else{
							hxUserInfo.setSortLetters("#");
						}
						huanxinContactUserList.add(hxUserInfo);
					}
				Log.e("tag",huanxinContactUserList.size()+"");
				setListviewAdapter();


			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onError(HttpException error) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Log.e("tagcon",position+"");
			// The pull-to-refresh list counts its header row as position 0, so contact positions
			// are one higher than adapter indexes: tapping the first contact gives position 1 and
			// reads item 0.
			HuanxinUserInfo userInfo = (HuanxinUserInfo) huanxinContactAdapter.getItem(position-1);
			if (userInfo!=null) {
				String username = userInfo.getMobile();
				String usernickname = userInfo.getName();
				// The avatar and nickname are saved before the chat opens, keyed by the mobile
				// number, which also serves as the chat userId.
				saveNickAndHeadImg(username, userInfo.getHeadimg(), usernickname);
				Intent intent = new Intent(getActivity(), HuanxinChatActivity.class);
				intent.putExtra("userId", username);
				intent.putExtra("nickname",usernickname);//传递nickname
				startActivity(intent);
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_comm_add:
				startActivity(new Intent(getActivity(), AddContactActivity.class));
				break;
			case R.id.rl_comm_apply_message:
				startActivity(new Intent(getActivity(), ApplyMessageActivity.class));
				break;
			case R.id.btn_comm_send_info://客服

				Intent intent=new Intent();
				intent.setAction(Intent.ACTION_SENDTO);
				// ACTION_SENDTO opens a message compose screen addressed to a fixed number;
				// nothing is sent until the user sends it.
				intent.setData(Uri.parse("smsto:"+ "10000"));
				startActivity(intent);
				break;
			default:
				break;
		}
	}


	/**
	 * A contact matches when its name contains filterStr anywhere or its spelling starts with
	 * filterStr; both tests are case-sensitive. An empty filter reuses huanxinContactUserList
	 * itself rather than a copy. The result is sorted and passed to the adapter, so
	 * huanxinContactAdapter must already have been created by setListviewAdapter.
	 */
	private void filterData(String filterStr){
        ArrayList<HuanxinUserInfo> filterDateList = new ArrayList<HuanxinUserInfo>();
         
        if(TextUtils.isEmpty(filterStr)){
        	filterDateList = huanxinContactUserList;
        }else{
        	filterDateList.clear();
            for(HuanxinUserInfo sortModel : huanxinContactUserList){
                String name = sortModel.getName();
                if(name.indexOf(filterStr) != -1 || characterParser.getSelling(name).startsWith(filterStr)){
                	filterDateList.add(sortModel);
                }
            }
        }
        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);
        huanxinContactAdapter.updateListView(filterDateList);
    }
	
	/**
	 * The avatar URL is MyApplication.API_URL with headImg appended, so headImg must be a path
	 * relative to the API root; e.g. a headImg of "img/a.png" gives API_URL + "img/a.png". A nick
	 * of "0" is replaced by the user id.
	 */
	public void saveNickAndHeadImg(String userId,String headImg,String nick){
		EaseUser user = new EaseUser(userId);
		user.setAvatar(MyApplication.API_URL+ headImg);
		if(nick.equals("0")){
			user.setNick(userId);
		}else {
			user.setNick(nick);
		}
		Tools.saveNickAndHeadImg(userId, user);
	}

	@Override
	public void onResume() {
		super.onResume();
			// Each resume fetches the friends again and, 200 ms later, puts the list back into its
			// refreshing state, repeating what onCreateView and initData did for the first
			// display.
			refresh();
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				lv_huanxin_contact.setRefreshing();
			}
		};
		handler.postDelayed(runnable, 200);
	}


	/**
	 * 启动或切换菜单时调用
	 */
	protected void onVisible() {
		refresh();
	}

	/**
	 * 不启动或不切换菜单时调用,菜单被覆盖不能看到
	 */
	protected void onHidden() {

	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only a change to visible does any work: onVisible fetches the friends again, while
		// onHidden does nothing.
		if (!hidden)
		{
			// 不隐藏时
			onVisible();
		}
		else
		{
			// 隐藏时调用
			onHidden();
		}
	}

	/**
	 * Built with no Looper argument, so it handles messages on the thread that creates the
	 * fragment; any arg1 other than 1 or 2 is ignored. Case 2 hides only fl1 and leaves quan1's
	 * visibility as case 1 set it.
	 */
	public Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.arg1) {
				case 1:
					quan1.setVisibility(View.VISIBLE);
					fl1.setVisibility(View.VISIBLE);
					break;


				case 2:
					fl1.setVisibility(View.GONE);
					break;
			}
		}
	};


	// 刷新UI的广播接收者
	UpdateUIBroadcastReceiver broadcastReceiver;
	/**
	 * The receiver for this action is registered with the activity, not through
	 * LocalBroadcastManager, so senders must broadcast it globally for it to arrive.
	 */
	public static final String ACTION_UPDATEUI = "action.updateUI";

	public class UpdateUIBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 获取Intent中的数据
			Bundle bundle = intent.getExtras();
			// A missing bundle and a missing "count" extra both give 0. E.g. a count of 3 shows
			// "3" and stops ServiceSqtz, while a count of 0 shows "0" and leaves the service
			// running.
			int count = bundle == null ? 0 : bundle.getInt("count");
			// 更新UI
			zi1.setText(count+"");
			if (count!=0){
				Intent i=new Intent(getActivity(),ServiceSqtz.class);
				getActivity().stopService(i);
			}
		}

	}
}
