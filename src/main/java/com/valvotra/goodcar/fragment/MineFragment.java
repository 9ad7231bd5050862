/*
 * Builds the personal-center screen, whose root is built by initView, which binds every row,
 * registers this fragment as their click listener and fills the header. When online, it requests
 * the notice banner and the user summary; when offline, it shows the company, area and info
 * strings last cached in the "app" Store. onSummaryResponse refreshes that cache on each
 * successful summary, so the offline path shows the last fetched values. A pull on the scroll view
 * runs GetDataTask, which requests the summary again and closes the refresh indicator about a
 * second later. Row clicks tag the view with a "WWW@" path and pass it to
 * MyApplication.onCommonClick, while the logout button runs a confirm, logout and restart
 * sequence.
 */
package com.valvotra.goodcar.fragment;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.EMCallBack;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.dialog.DialogBuilder;
import com.valvotra.goodcar.huanxin.db.DemoHelper;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.Network;
import com.valvotra.goodcar.util.Store;
import com.valvotra.goodcar.util.Tools;
import com.valvotra.goodcar.view.IconTextView;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView>{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty because initView already does all binding and loading.
	 */
	@Override
	public void initList() {
	    	
	}

	@Override
	public void setOnclick() {

	}

	Button btn_tuichu;
	IconTextView icon_right;// 右按钮
	FrameLayout fl1;
	LinearLayout spcdd,xnycdd,mgcdd;
	ImageView quan1;
	TextView zi1;
	
	TextView gongsi, dizhi,renzheng;// 公司 地址renzheng
	ImageView iv_touxiang;
	ViewGroup wddk, wdcx, gerenziliao, dmjl, gerenrenzheng, gongsirenzheng,
	wdppcy, wdxccy, wdsc, wdhy, hyjf, yqhy, wdqb, wddd, xxlb;

	/**
	 * Created in initView and shared by the offline branch, which reads from it, and
	 * onSummaryResponse, which writes to it.
	 */
	Store store;

	private PullToRefreshScrollView scrollView;
	LinearLayout wfbdbj;

	@Override
	public void onClick(View v) {
		// Each id is tested separately with no else, but a view has one id, so at most one branch
		// acts per click.
		if (v.getId() == R.id.btn_tuichu) {
			final DialogBuilder dialog = DialogBuilder.builder(getActivity())
					.setTitle("好车提示").setMessage("确定要退出登录吗?");
			dialog.setPositiveButton("确定", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The confirm dialog is closed before the progress dialog appears, so only one
					// dialog is on screen while logout runs.
					dialog.dismiss();
					// 退出登录
					final ProgressDialog pd = new ProgressDialog(
							getActivity());
					pd.setMessage("退出中...");
					pd.setCanceledOnTouchOutside(false);
					pd.show();

					// The logout call receives a callback; success and failure each close the
					// progress dialog before acting.
					DemoHelper.getInstance().logout(false, new EMCallBack() {

						@Override
						public void onSuccess() {
							pd.dismiss();
							// The stored user is removed before the restart is scheduled, so the
							// relaunched app starts without it.
							MyApplication.removeUser();
							PackageManager pm = getActivity().getPackageManager();
							Intent intent = pm.getLaunchIntentForPackage(getActivity().getPackageName());
							// The launch intent for this package is wrapped for one use, and the
							// alarm set just below fires it.
							PendingIntent restartIntent = PendingIntent.getActivity(getActivity().getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);
							//退出程序
							AlarmManager mgr = (AlarmManager)getActivity().getSystemService(Context.ALARM_SERVICE);
							// The alarm fires 100 ms after now, giving the process time to end
							// before the launch intent brings the app back.
							mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100,
									restartIntent); // 重启应用
	
							// Ends the process at once; the restart depends on the alarm already
							// set above.
							System.exit(0);
							getActivity().finish();

						}

						@Override
						public void onError(int code, String message) {
							pd.dismiss();
							// Shown through a helper that posts the toast to the UI thread; the
							// user stays logged in.
							Tools.runOnUIThreadToast(getActivity(), "退出登录失败！");
						}

						@Override
						public void onProgress(int progress, String status) {

						}
					});

				}
			});
			dialog.setNegativeButton("取消", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();

				}
			});

			dialog.show();
		}
		if (v.getId() == R.id.gerenziliao) {
			// Every row follows this pattern: the view's tag becomes "WWW@" plus a server path,
			// and onCommonClick receives the view carrying that tag.
			v.setTag("WWW@ucenter/uinfo");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wdqb) {
			v.setTag("WWW@ucenter/mywallet");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wddd) {
			v.setTag("WWW@ucenter/myorder");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.xxlb) {
			v.setTag("WWW@ucenter/system_art");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.gerenrenzheng) {
			v.setTag("WWW@ucenter/ucenter_approve");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.gongsirenzheng) {
			v.setTag("WWW@ucenter/commpany_approve");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wdppcy) {
			v.setTag("WWW@ucenter/myrelease");
			MyApplication.onCommonClick(getActivity(), v);
		}
		
		if (v.getId() == R.id.wdxccy) {
			v.setTag("WWW@supply/myfind");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wdsc) {
			v.setTag("WWW@ucenter/mycollection");
			MyApplication.onCommonClick(getActivity(), v);
		}
		
		if (v.getId() == R.id.wdhy) {
			v.setTag("WWW@ucenter/myfriend");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.hyjf) {
			v.setTag("WWW@ucenter/mypoint");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.yqhy) {
			v.setTag("WWW@ucenter/invite");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.dmjl) {
			v.setTag("WWW@ucenter/minglu");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wfbdbj) {
			v.setTag("WWW@supply/my_offer");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wddk) {
			v.setTag("WWW@supply/my_loan");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.wdcx) {
			v.setTag("WWW@supply/my_safe");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.spcdd) {
			v.setTag("WWW@grade/my_order");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.xnycdd) {
			v.setTag("WWW@grade/other_order");
			MyApplication.onCommonClick(getActivity(), v);
		}
		if (v.getId() == R.id.mgcdd) {
			v.setTag("WWW@seckill/my_order");
			MyApplication.onCommonClick(getActivity(), v);
		}
	

	}

	
	@Override
	public View initView() {
		// Inflated with no parent, so the returned view becomes the fragment root through
		// onCreateView.
		View view = View.inflate(getActivity(), R.layout.activity_mine, null);
		Helper.blockTopper(view,"个人中心",false);
		btn_tuichu = (Button) view.findViewById(R.id.btn_tuichu);
		btn_tuichu.setOnClickListener(this);

		icon_right = (IconTextView) view.findViewById(R.id.icon_right);
		// The right header icon is given a background but stays invisible and gets no click
		// listener.
		icon_right.setVisibility(View.INVISIBLE);
		icon_right.setBackgroundResource(R.drawable.shezhidd);

		scrollView = (PullToRefreshScrollView) view
				.findViewById(R.id.scrollView);

		iv_touxiang = (ImageView) view.findViewById(R.id.iv_touxiang);// 头像

		gongsi = (TextView) view.findViewById(R.id.gongsi);// 公司
		dizhi = (TextView) view.findViewById(R.id.dizhi);// 地址

		renzheng = (TextView) view.findViewById(R.id.renzheng);// 认证信息
		
		
		// 公告栏
		fl1 = (FrameLayout) view.findViewById(R.id.fl1);
		// The banner frame, icon and text are set only by onQingQiuResponse.
		quan1= (ImageView)view.findViewById(R.id.quan1);
		zi1 = (TextView) view.findViewById(R.id.zi1);
		
		gerenziliao = (ViewGroup) view.findViewById(R.id.gerenziliao);// 个人资料
		gerenziliao.setOnClickListener(this);
        dmjl =   (ViewGroup) view.findViewById(R.id.dmjl);
        dmjl.setOnClickListener(this);
        
		gerenrenzheng = (ViewGroup) view.findViewById(R.id.gerenrenzheng);// 个人认证
		gerenrenzheng.setOnClickListener(this);

		gongsirenzheng = (ViewGroup) view.findViewById(R.id.gongsirenzheng);// 公司认证
		gongsirenzheng.setOnClickListener(this);

		wdppcy = (ViewGroup) view.findViewById(R.id.wdppcy);// 我的品牌车源
		wdppcy.setOnClickListener(this);


		wdxccy = (ViewGroup) view.findViewById(R.id.wdxccy);// 我的寻车车源
		wdxccy.setOnClickListener(this);

		wddk = (ViewGroup) view.findViewById(R.id.wddk);// 我的贷款
		wddk.setOnClickListener(this);
		
		
		wdcx= (ViewGroup) view.findViewById(R.id.wdcx);
		wdcx.setOnClickListener(this);

		wdsc = (ViewGroup) view.findViewById(R.id.wdsc);// 我的收藏
		wdsc.setOnClickListener(this);

		wdhy = (ViewGroup) view.findViewById(R.id.wdhy);// 我的好友
		wdhy.setOnClickListener(this);

		hyjf = (ViewGroup) view.findViewById(R.id.hyjf);// 会员积分
		hyjf.setOnClickListener(this);

		yqhy = (ViewGroup) view.findViewById(R.id.yqhy);// 邀请会员
		yqhy.setOnClickListener(this);

		wdqb = (ViewGroup) view.findViewById(R.id.wdqb);// 我的钱包
		wdqb.setOnClickListener(this);

		wddd = (ViewGroup) view.findViewById(R.id.wddd);// 我的订单
		wddd.setOnClickListener(this);

		xxlb = (ViewGroup) view.findViewById(R.id.xxlb);// 系统列表
		xxlb.setOnClickListener(this);
		
		wfbdbj = (LinearLayout) view.findViewById(R.id.wfbdbj);
		wfbdbj.setOnClickListener(this);
		
		spcdd =	 (LinearLayout) view.findViewById(R.id.spcdd);
		spcdd.setOnClickListener(this);
		xnycdd =	 (LinearLayout) view.findViewById(R.id.xnycdd);
		xnycdd.setOnClickListener(this);
		mgcdd =	 (LinearLayout) view.findViewById(R.id.mgcdd);
		mgcdd.setOnClickListener(this);

		//缓存
		store = Store.init(getActivity(), "app", Context.MODE_APPEND);
		
		// Online: both requests are sent and their responses fill the header and banner. Offline:
		// no request is sent, the banner keeps its layout default, and the header shows cached
		// strings.
		if(Network.isOnline(getActivity())){
			QingQiu();
			initSummary();
		}else{
			// These keys match those written in onSummaryResponse.
			String  commpany_name = store.getString("commpany_name");
			String  area_str = store.getString("area_str");
			String  info = store.getString("info");
			
			gongsi.setText(commpany_name);
			dizhi.setText(area_str);
			renzheng.setText(info);
		}

		scrollView.setOnRefreshListener(this);
		// Only pull-down refresh is enabled, matching the mode that GetDataTask checks.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		scrollView.setFocusable(true); 
		scrollView.setFocusableInTouchMode(true);
		// Focus is requested on the scroll view itself, which keeps it from going to a child view
		// when the screen opens.
		scrollView.requestFocus();
		return view;
	}
	
	//公告栏
		public void QingQiu(){
			// The JSON response is handed to onQingQiuResponse, which updates the banner.
			AmyRequest.from(getActivity()).get("ucenter/checkorder").submit(new AmyJsonListener() {
			@Override
			public void onResponse(JSONObject jo) throws JSONException {
				onQingQiuResponse(jo);
			    }
		});
	}
	
	private void onQingQiuResponse( JSONObject jo) throws JSONException{
		  if (jo.getBoolean("result")) {
			    String data = jo.getString("data");
			    // A data value of "0" hides the banner frame; any other string is shown in it, for
			    // example "2" shows the text "2" with the icon.
			    if( data.equals("0")){
			    	fl1.setVisibility(View.GONE);
			    }else{
			    	quan1.setVisibility(View.VISIBLE);
			    	zi1.setText(data);
			    	fl1.setVisibility(View.VISIBLE);
			    }
		  } else {
				// On a false result, the data field is read as the message to show.
				Hint.Short(getActivity(), jo.getString("data"));
			  }

		}

	void initSummary() {
		AmyRequest.from(getActivity()).get("ucenter/userinfo").submit(new AmyJsonListener() {
			@Override
			public void onResponse(JSONObject jo) throws JSONException {
				onSummaryResponse(jo);
			}
		});
	}

	void onSummaryResponse(JSONObject jo) throws JSONException {
		// On a false result nothing changes: the header keeps its text and the cache is not
		// written.
		if (jo.getBoolean("result")) {
			JSONObject jd = jo.getJSONObject("data");
			String headimg = jd.getString("headimg");//头像
			String commpany_name = jd.getString("commpany_name");//公司
			String area_str = jd.getString("area_str");//地址
			String info = jd.getString("info");//认证信息
			
            // Empty company or area strings are replaced by placeholder text; an empty info string
            // stays empty.
            if(commpany_name.length()==0){
            	commpany_name = "暂未填写公司名称";
            }
            if(area_str.length()==0){
            	area_str = "暂未填写地址";
            }
            if(info.length()==0){
            	info = "";
            }
            
			gongsi.setText(commpany_name);
			dizhi.setText(area_str);
			renzheng.setText(info);
			
			// The full image URL, APP_URL plus the headimg path, is set as the view's tag and also
			// passed to the loader.
			iv_touxiang.setTag(MyApplication.APP_URL + headimg);
			MyApplication.imageLoader(getActivity(), iv_touxiang, MyApplication.APP_URL + headimg,true,false);
			
			
			  // The placeholders are cached too, so the offline path later shows the same text the
			  // user saw online.
			  store.put("commpany_name", commpany_name);
			  store.put("area_str", area_str);
			  store.put("info", info);
			  store.commit();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// A new task is created for each pull, since an AsyncTask instance can run only once.
		new GetDataTask().execute();

	}

	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {

			try {
				// Reads the mode set in initView, so in this fragment the summary is requested on
				// each pull.
				if (scrollView.getCurrentMode() == PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH) {
					initSummary();
				}
				// The one-second sleep keeps the indicator visible for at least a second;
				// interruption just ends the wait early.
				Thread.sleep(1000);

			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Runs on the UI thread after the sleep and always closes the indicator, whether or
			// not the summary response has come back.
			scrollView.onRefreshComplete();

			super.onPostExecute(result);
		}
	}


}
