/*
 * Builds the home screen: a recycler list of cars under a header with a banner pager, a rotating
 * notice line, a "more" article link and a grid of shortcut tiles. initView inflates the views and
 * wires the clicks. It then starts requests for notices, the "more" article, banners (through
 * mHandler message 1), brands and the first car page. Banner, notice and brand responses are
 * written to SharedPreferences as Base64 text of a Java-serialized list, and the offline branch of
 * initView reads them back. Notices rotate on Timers that post to main-thread Handlers, and
 * onDestroyView cancels both timers and calls the car adapter's stopTime.
 */
package com.valvotra.goodcar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.tongxunlu.PinyinComparator1;
import com.viewpagerindicator.AutoScrollViewPager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.ImagePagerAdapter;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.activity.MiaoGeCheActivity;
import com.valvotra.goodcar.activity.WebActivity;
import com.valvotra.goodcar.activity.XinnengyuanActivity;
import com.valvotra.goodcar.adapter.AdapterHomeCar;
import com.valvotra.goodcar.adapter.NoteBookadapter;
import com.valvotra.goodcar.entity.CarInfo;
import com.valvotra.goodcar.entity.HomeInfo;
import com.valvotra.goodcar.entity.ListInfo;
import com.valvotra.goodcar.entity.WenZiInfo;
import com.valvotra.goodcar.huanxin.db.CharacterParser;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Base64;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.NetUtil;
import com.valvotra.goodcar.util.Network;
import com.valvotra.goodcar.util.Pinyin4j;
import com.valvotra.goodcar.util.Store;
import com.valvotra.goodcar.zitigundong.AutoTextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ScrollView> {
    private static final String TAG = "HomeFragment";
    /**
     * Message code that LongPressHandler compares against msg.what before it hides tv_show.
     */
    static final int press = 1;
    PayDemoActivity pay = new PayDemoActivity();
	 private SwipeRefreshLayout swipeLayout;
	 /**
	  * Rotation counter for the online notices. After each tick it holds the 1-based position of
	  * the notice just shown, and it goes back to 0 once the last notice has been shown.
	  */
	 int time1 = 0;
	private ImageView iv_icon_right1;
	private View headView;
	private ImageView imageView1;
	private RelativeLayout gglayout;
	private AdapterHomeCar adapterHomeCar;
	AutoScrollViewPager viewPager;
	CirclePageIndicator indicator;
	TextView text_right;
	AutoTextView tv_chexing,tv_didian,tv_shijian;
	XRecyclerView lv_home;
	ViewGroup zxcy,zhql,xcxx,fbppcy,fbxcxx,hcjr,hcbx,fkdjcy,qiandao ,hcwl;
	String encode;
	CharSequence text;
	/**
	 * Id of the notice currently on screen. Both handler and handler2 write it.
	 */
	private int nowGunDongId=0;
	/**
	 * Preference handle that every notice and banner cache read or write reassigns, so it keeps no
	 * state between calls.
	 */
	private SharedPreferences imglist;
	/**
	 * Preference handle for the brand cache in file "list". saveBrandCache and readBrandCache
	 * reassign it.
	 */
	private SharedPreferences alltasklist,alltasklist3;
	TextView gengduo;//更多
	/**
	 * Article id taken from the sindex/art response and appended to the "more" route in onClick.
	 * Until that response arrives it is null, and string concatenation turns it into the text
	 * "null".
	 */
	String idGengDuo;
	/**
	 * timer drives the online notice rotation and timer2 the cached one. Each stays null until its
	 * start method runs.
	 */
	Timer timer,timer2;
	/**
	 * Notices read back from the notice cache while offline. handler2 indexes into this list.
	 */
	List<WenZiInfo> readCache3;
	/**
	 * Brand list, filled by onPoolLoad from the network or by readBrandCache while offline.
	 */
	List<ListInfo> list1;
	/**
	 * Banner entries (image and URL) that feed the ImagePagerAdapter.
	 */
	List<HomeInfo> list;
	/**
	 * Notices parsed by wenzi from api/notice. handler indexes into this list.
	 */
	List<WenZiInfo> WenZilist;
	ArrayList<View> allListView;
	ArrayList<View> outViews;
	Store store;
	private boolean scrollFlag = false;// 标记是否滑动
	private int lastVisibleItemPosition = 0;// 标记上次滑动位置
	static final int timeout = 2 * 1000;
	private TextView tv_show;
	private SharedPreferences imglist3;
	 private CharacterParser characterParser;
	 private PinyinComparator1 pinyinComparator;
	/**
	 * Section letters handed to NoteBookadapter. "#" collects brands whose name does not begin
	 * with a Latin letter.
	 */
	private String[] indexes = new String[]{"#","A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
	int height=45;
	int time2 = 0;
	NoteBookadapter adapters;
	/**
	 * Orders brands by their index letter using String.compareTo. "#" is code 35 and sorts before
	 * "A" to "Z" (65 to 90), so the "#" group comes first.
	 */
	static class PriceComparator implements Comparator<ListInfo> {

		@Override
		public int compare(ListInfo lhs, ListInfo rhs) {
			return lhs.getIndex().compareTo(rhs.getIndex());
		}

	}
	/**
	 * Number of the car page last requested. getCar increments it before the request, so a value
	 * of 0 means the next request asks for page 1.
	 */
	private int page = 0;
	/**
	 * The "more" flag from the last successful car page. When it is false the list is marked as
	 * having no more pages.
	 */
	private boolean more = true;

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View initView() {
		// The list header is a separate inflated view. Every tile, the banner and the notice views
		// are looked up in headView, not in this root view.
		View view=View.inflate(getActivity(), R.layout.activity_home, null);
		lv_home = (XRecyclerView) view.findViewById(R.id.lv_home);
		headView = View.inflate(getActivity(), R.layout.homehead, null);
		// The header is added before the adapter is set, so it scrolls as the first row above the
		// car items.
		lv_home.addHeaderView(headView);
		// A staggered grid with one span lays the cars out as a single vertical column.
		lv_home.setLayoutManager(new StaggeredGridLayoutManager(1,StaggeredGridLayoutManager.VERTICAL));
		Helper.blockTopper(headView, "主页", false);
		characterParser=CharacterParser.getInstance();
		// Store "app" supplies the "userid" passed to every click check and holds the cached
		// "more" title under "gengduo1".
		store = Store.init(getActivity(), "app", Context.MODE_APPEND);
		iv_icon_right1 = (ImageView) headView.findViewById(R.id.iv_icon_right1);
		iv_icon_right1.setVisibility(View.VISIBLE);
		text_right = (TextView) headView.findViewById(R.id.text_right);
		text_right.setVisibility(View.VISIBLE);
		text_right.setText("签到");

		imageView1 = (ImageView) headView.findViewById(R.id.imageView1);
		imageView1.setVisibility(View.VISIBLE);
		zxcy = (ViewGroup) headView.findViewById(R.id.zxcy);
		zxcy.setOnClickListener(this);
		zhql = (ViewGroup) headView.findViewById(R.id.zhql);
		zhql.setOnClickListener(this);
		xcxx=(ViewGroup)headView.findViewById(R.id.xcxx);
		xcxx.setOnClickListener(this);
		fbppcy=(ViewGroup)headView.findViewById(R.id.fbppcy);
		fbppcy.setOnClickListener(this);
		fbxcxx=(ViewGroup)headView.findViewById(R.id.fbxcxx);
		fbxcxx.setOnClickListener(this);
		hcjr=(ViewGroup)headView.findViewById(R.id.hcjr);
		hcjr.setOnClickListener(this);
		hcbx=(ViewGroup)headView.findViewById(R.id.hcbx);
		hcbx.setOnClickListener(this);
		gengduo=(TextView)headView.findViewById(R.id.gengduo);
		gengduo.setOnClickListener(this);

		fkdjcy=(ViewGroup)headView.findViewById(R.id.fkdjcy);
		fkdjcy.setOnClickListener(this);
		hcwl=(ViewGroup)headView.findViewById(R.id.hcwl);
		hcwl.setOnClickListener(this);
		gglayout = (RelativeLayout) headView.findViewById(R.id.gglayout);
		gglayout.setOnClickListener(this);

		qiandao=(ViewGroup)headView.findViewById(R.id.qiandao);
		qiandao.setOnClickListener(this);



		// The car adapter starts empty. getCar fills its getDatas() list page by page.
		ArrayList<CarInfo> list = new ArrayList<>();
		adapterHomeCar = new AdapterHomeCar(getActivity(), R.layout.zuixincheyuan, list, true,0);

		ArrayList<ListInfo> list1 = new ArrayList<>();
		// The brand adapter also starts empty. onPoolLoad or the offline cache read later replaces
		// its contents through change.
		adapters = new NoteBookadapter(getActivity(), R.layout.item, list1,indexes);


		lv_home.setAdapter(adapterHomeCar);
		adapterHomeCar.setItemOnClick(new AdapterHomeCar.ItemOnClick() {
			@Override
			public void click(final CarInfo carInfo) {

				// A car opens only if leavetime is above zero or the car has no time limit. getCar
				// sets hasTime only when leavetime is not "0". So "0" gives hasTime false and res
				// true, "120" gives true, and "-5" with hasTime true gives false and shows the
				// expired toast. parseLong throws on text that is not a number.
				boolean res = Long.parseLong(carInfo.getLeavetime()) > 0||!carInfo.isHasTime();
				if(res) {
					// The check_time request runs inside the ClickDo callback that
					// NetUtil.checkCanClick receives along with the stored user id.
					NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
						@Override
						public void clickDo() {

							AmyRequest.from(getActivity()).get("api/check_time?id=" + carInfo.getId() + "&type=1")
									.submit(new AmyJsonListener() {
										@Override
										public void onResponse(JSONObject response) throws JSONException {
											// Status 200 opens the grade page for this car id in
											// the browser. Any other status shows the server's msg
											// as a toast.
											if (response.getInt("status") == 200) {
												MyApplication.startBrowser(getActivity(),MyApplication.APP_URL + "grade/index?id=" + carInfo.getId(),null);
											} else Toast.makeText(getActivity(), response.getString("msg"), Toast.LENGTH_SHORT).show();
										}
									});

						}
					});
				}else Toast.makeText(getActivity(), "已过期", Toast.LENGTH_SHORT).show();
			}
		});

		// 首页图片
		viewPager = (AutoScrollViewPager) headView.findViewById(R.id.viewPager_menu);
		indicator = (CirclePageIndicator) headView.findViewById(R.id.activity_home_cpi_indicator);

		// The worker thread only posts message 1. mHandler then runs loadLoopImage on the thread
		// the handler was created on and starts another thread for the brand request.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Log.e("1111", "111111111");
				Message msg = new Message();
				msg.what = 1;
				mHandler.sendMessage(msg);
			}
		}).start();
		tv_didian=(AutoTextView)headView.findViewById(R.id.tv_didian);
		tv_chexing=(AutoTextView)headView.findViewById(R.id.tv_chexing);
		tv_shijian=(AutoTextView)headView.findViewById(R.id.tv_shijian);
		WenZiLunBo();
		initGengDuo();

			// Only the offline case fills views from the caches here. When online, the requests
			// started above fill the same views from their callbacks.
			if (!Network.isOnline(getActivity())) {
				// 离线显示界面
				this.list1 = readBrandCache();// 读缓存列表
				adapters.change(this.list1,indexes);

				// 离线显示滚动图片
				this.list = readBannerCache();// 读缓存Banner
				// readBannerCache returns null when nothing has been stored or deserializing
				// failed. An empty list keeps the pager adapter and the indicator count (0) valid.
				if (this.list == null) {// 还没有缓存过
					this.list = new ArrayList<>();
				}
				// 滚动图片
				viewPager.startAutoScroll();
				viewPager.setInterval(2500);
				viewPager.setStopScrollWhenTouch(true);
				viewPager.setAdapter(new ImagePagerAdapter(getActivity(), this.list).setInfiniteLoop(true));
				indicator.setViewPager(this.list.size(), viewPager);
				// Title that onGengDuoResponse stored on an earlier run.
				String s = store.getString("gengduo1");
				gengduo.setText(s);
				// 离线滚动文字
				readCache3 = readNoticeCache();//读缓存文字
				// The rotation starts only with at least one cached notice, because handler2 reads
				// readCache3 by position on its first tick.
				if (readCache3 != null && !readCache3.isEmpty()) {
					startCachedNoticeRotation();
				}
			}
		getIndexView();
		lv_home.setLoadingListener(new XRecyclerView.LoadingListener() {
			@Override
			public void onRefresh() {
				// Resetting to 0 makes getCar request page 1, and page 1 clears the existing car
				// data before the new items are added.
				page = 0;
				loadPoolData();
				getCar();

			}

			@Override
			public void onLoadMore() {
				// Load-more uses the running page counter, so each call asks for the page after
				// the last successful one.
				getCar();
			}
		});
		getCar();
		return view;

	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Each Timer runs its own thread and would keep posting to its handler after the view is
		// gone. Either one is null if its rotation never started.
		if (timer != null) {
			timer.cancel();
		}
		if (timer2 != null) {
			timer2.cancel();
		}
		adapterHomeCar.stopTime();
	}

	private void WenZiLunBo() {
		AmyRequest.from(getActivity()).get("api/notice").submit(new AmyJsonListener(){
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				Log.i("HomeFragment", "onResponse: "+response);
				wenzi(response);
			}
		});
	}


	/**
	 * Parses each entry of "data" into a notice with its title, its id (sent as text and parsed to
	 * int) and its addtime. On a JSONException the entries parsed so far are kept and still
	 * cached.
	 */
	public void wenzi(JSONObject jsonObject) {
		WenZilist = new ArrayList<>();
		try {
			JSONArray array = jsonObject.getJSONArray("data");
			JSONObject object ;
			for (int i = 0; i <array.length() ; i++) {
				WenZiInfo wenZiInfo = new WenZiInfo();
				object=array.getJSONObject(i);
				String content = object.getString("title");
				int id = Integer.parseInt(object.getString("id"));
				String time = object.getString("addtime");
				wenZiInfo.setName(content);
				wenZiInfo.setId(id);
				wenZiInfo.setTime(time);
				WenZilist.add(wenZiInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The list is cached even when it is empty, so an empty response overwrites notices cached
		// earlier.
		saveNoticeCache(WenZilist,"wenzihuancun",0);
		// Rotation starts only with at least one notice, because handler indexes WenZilist from
		// its first tick.
		if (!WenZilist.isEmpty()) {
			startNoticeRotation();
		}
	}

	/**
	 * The task fires immediately and then every 2000 ms. It runs on the Timer thread, so it only
	 * posts message 0 and leaves the view updates to handler on the main thread.
	 */
	void startNoticeRotation() {
		 timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 0, 2000);
    }
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// With 3 notices, successive ticks set time1 to 1, 2 and 3 and show items 0, 1 and 2.
			// At 3 the counter reaches size and is reset to 0, so the next tick shows item 0
			// again.
			time1 = time1 + 1;
			if (time1 >= 0) {
				String name = WenZilist.get(time1 - 1).getName();
				nowGunDongId = WenZilist.get(time1 - 1).getId();
				String time = WenZilist.get(time1 - 1).getTime();
				// The notice title goes to tv_chexing and its addtime to tv_shijian.
				tv_chexing.setText(name);
				tv_shijian.setText(time);
				if (time1 >= WenZilist.size()) {
					time1 = 0;
				}
				tv_chexing.next();
				tv_chexing.next();			
			} else {
				timer.cancel();
				timer.purge();
			}

		}
	};
	  
	/**
	 * Java serialization writes the whole list, so every element class has to be Serializable.
	 * Otherwise writeObject throws an IOException, which is caught here, and nothing is stored.
	 * commit writes synchronously before returning.
	 */
	private void saveNoticeCache(List<WenZiInfo> list, String string, int pagesize) {
		imglist=getActivity().getSharedPreferences(string, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(list);
			String productBase = new String(Base64.encode(baos.toByteArray()));


			SharedPreferences.Editor editor = imglist.edit();// 获取编辑器
			editor.putString("productBase", productBase);
			editor.putInt("pagesize", pagesize);
			editor.commit();// 提交修改
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 缓存
		Log.i("ok", "存储成功 ，值：" + pagesize);
	}
	/**
	 * Reads the cache that saveNoticeCache writes. The preference file "wenzihuancun" and the key
	 * "productBase" must match the writer. If decoding or deserializing fails, the method returns
	 * null.
	 */
	private List<WenZiInfo> readNoticeCache() {
		// Same file name that wenzi passes to saveNoticeCache.
		imglist=getActivity().getSharedPreferences("wenzihuancun", Context.MODE_PRIVATE);
		String productBase = imglist.getString("productBase", "");
		if (productBase == "") {
			return null;
		}
		byte[] base64 = null;
		try {
			base64 = Base64.decode(productBase);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		ByteArrayInputStream bais = null;

		bais = new ByteArrayInputStream(base64);
		ObjectInputStream ois;
		List<WenZiInfo> group = null;
		try {
			ois = new ObjectInputStream(bais);
			try {
				group = (List<WenZiInfo>) ois.readObject();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 缓存
		Log.i("ok", "缓存读取成功");
		return group;
	}
	/**
	 * Starts the offline notice rotation. It uses timer2, so it does not replace a timer started
	 * by startNoticeRotation.
	 */
	void startCachedNoticeRotation() {
		 timer2 = new Timer();
       timer2.schedule(new TimerTask() {
           public void run() {
               handler2.sendEmptyMessage(0);
           }
       }, 0, 2000);
   }
	
	@SuppressLint("HandlerLeak")
	private Handler handler2 = new Handler() {
		public void handleMessage(Message msg) {
			// Works like handler but walks readCache3 with its own counter time2, so the online
			// and cached rotations never share a position.
			time2 = time2 + 1;		
			if (time2 >= 0) {
				String name = readCache3.get(time2 - 1).getName();
				nowGunDongId = readCache3.get(time2 - 1).getId();
				String time = readCache3.get(time2 - 1).getTime();
				tv_chexing.setText(name);
				tv_shijian.setText(time);
				if (time2 >= readCache3.size()) {
					time2 = 0;
				}
				tv_chexing.next();
				tv_chexing.next();	
			} else {
				timer2.cancel();
				timer2.purge();
			}
		}
	};

	@Override
	public void setOnclick() {

	}

	/**
	 * Hides tv_show when it receives the press message code.
	 */
	class LongPressHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == press)
				tv_show.setVisibility(View.INVISIBLE);
		}
	}
	
	

	/**
	 * Every branch except qiandao runs its action inside NetUtil.checkCanClick with the stored
	 * user id. Most actions set a "WWW@route" tag on the clicked view and pass the view to
	 * MyApplication.onCommonClick. fbppcy, fkdjcy and gglayout start an activity instead.
	 */
	@Override
	public void onClick(View v) {
        if(v.getId() == R.id.zxcy){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@sindex/artlist");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});
		}else if(v.getId() == R.id.zhql){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@group/index");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});
		}else if(v.getId() == R.id.xcxx){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@car/findcar");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});
			
		}else if(v.getId() == R.id.fbppcy){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					startActivity(new Intent(getActivity(), XinnengyuanActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});

		}else if(v.getId() == R.id.fbxcxx){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@car/release_find");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});


		}else if(v.getId() == R.id.hcjr){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@supply/loan");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});


		}else if(v.getId() == R.id.hcbx){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@supply/safe");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});


		}else if(v.getId() == R.id.gengduo){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					// Route built from idGengDuo, which onGengDuoResponse sets.
					v.setTag("WWW@sindex/artlist/"+idGengDuo);
					MyApplication.onCommonClick(getActivity(), v);
				}
			});


		}else if(v.getId() == R.id.qiandao){
			// Sign-in is the one tile that goes to onCommonClick without the checkCanClick step.
			v.setTag("WWW@sindex/signin");
			MyApplication.onCommonClick(getActivity(), v);

		}else if(v.getId() == R.id.fkdjcy){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					startActivity(new Intent(getContext(), MiaoGeCheActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				}
			});


		}else if(v.getId() == R.id.hcwl){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					v.setTag("WWW@sindex/hcdjt");
					MyApplication.onCommonClick(getActivity(), v);
				}
			});


		}else if(v.getId() == R.id.gglayout){
			NetUtil.checkCanClick(getActivity(), store.getString("userid"), new NetUtil.ClickDo() {
				@Override
				public void clickDo() {
					Intent intent = new Intent(getActivity(), WebActivity.class);
					// WebActivity receives the full address in the "url" extra, built from the API
					// base and the path.
					intent.putExtra("url",MyApplication.API_URL + "ucenter/system_art");
					startActivity(intent);
				}
			});


		}
	}

	/**
	 * Shows the response's "data" text as a toast when it is not empty. Then, if "result" is true,
	 * it tags the zxcy view with the release route and hands it to onCommonClick.
	 */
	private void pingpcy(JSONObject jsonObject) throws JSONException{
		if(jsonObject.getString("data").length() != 0) {
			Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
		}
		if (jsonObject.getBoolean("result")) {
			zxcy.setTag("WWW@car/release");
			MyApplication.onCommonClick(getActivity(), zxcy);
		}
	}

	/**
	 * Same toast-then-act pattern as pingpcy, but a true "result" starts MiaoGeCheActivity.
	 */
	private void FKDJ(JSONObject jsonObject) throws JSONException {
		if (jsonObject.getString("data").length() != 0) {
			Toast.makeText(getActivity(), jsonObject.getString("data"), Toast.LENGTH_SHORT).show();
		}
		if (jsonObject.getBoolean("result")) {
			startActivity(new Intent(getContext(), MiaoGeCheActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}

	public void getIndexView() {

	}

	/**
	 * Handles only what == 1. The banner request is submitted here, and the brand request is
	 * submitted from a new background thread.
	 */
	@SuppressLint("HandlerLeak")
	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadLoopImage();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loadPoolData();
					}
				}).start();

				break;

			default:
				break;
			}

		}

	};

	private void loadLoopImage() {
		AmyRequest.from(getActivity()).get("sindex/getbanner").submit(new AmyJsonListener() {
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				onLoopImage(response);
			}
		});
	}


	/*
	 * 滚动图片
	 */
	public void onLoopImage(JSONObject jsonObject) {
		// Both lists are created fresh for each response. When "result" is false they stay empty
		// and the pager keeps its previous adapter.
		list = new ArrayList<HomeInfo>();
		allListView = new ArrayList<>();
		Log.i(TAG, "onLoopImage: "+jsonObject.toString());
		try {
			if (jsonObject.getBoolean("result")) {
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject banner = array.getJSONObject(i);
					String loopImage = banner.getString("img");
					String loopUrl = banner.getString("url");
					list.add(new HomeInfo(loopImage, loopUrl));
				}
				// The cache is written before the pager is updated, so the next offline start
				// shows this same banner set.
				saveBannerCache(list, "home", 0);
				viewPager.startAutoScroll();
				viewPager.setInterval(2500);
				viewPager.setStopScrollWhenTouch(true);
				// With an infinite-loop adapter, the pager wraps from the last banner back to the
				// first.
				viewPager.setAdapter(new ImagePagerAdapter(getActivity(), list).setInfiniteLoop(true));
				indicator.setViewPager(list.size(), viewPager);
				Log.i(TAG, "onLoopImage: loadOk");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the banner cache that readBannerCache reads back. Both sides must use file "home" and
	 * key "productBase".
	 */
	private void saveBannerCache(List<HomeInfo> list, String string, int pagesize) {
		imglist=getActivity().getSharedPreferences(string, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(list);
			String productBase = new String(Base64.encode(baos.toByteArray()));


			SharedPreferences.Editor editor = imglist.edit();// 获取编辑器
			editor.putString("productBase", productBase);
			editor.putInt("pagesize", pagesize);
			editor.commit();// 提交修改
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 缓存
		Log.i("ok", "存储成功 ，值：" + pagesize);
	}
	/**
	 * Mirror of readNoticeCache for banners in file "home". It returns null when nothing is stored
	 * or deserializing fails.
	 */
	private List<HomeInfo> readBannerCache(){
		imglist=getActivity().getSharedPreferences("home", Context.MODE_PRIVATE);
		String productBase = imglist.getString("productBase", "");
		if (productBase == "") {
			return null;
		}
		byte[] base64 = null;
		try {
			base64 = Base64.decode(productBase);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		ByteArrayInputStream bais = null;
		
		bais = new ByteArrayInputStream(base64);
		ObjectInputStream ois;
		List<HomeInfo> group = null;
		try {
			ois = new ObjectInputStream(bais);
			try {
				group = (List<HomeInfo>) ois.readObject();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 缓存
		Log.i("ok", "缓存读取成功");
		return group;
	}


	/*
         * 获取品牌列表
         */
	private void loadPoolData() {
		AmyRequest.from(getActivity()).get("sindex/getbrand").submit(new AmyJsonListener() {
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				onPoolLoad(response);
			}
		});
	}

	/**
	 * For each brand, the first character of characterParser.getSelling(name) is uppercased. If
	 * that character is A to Z, the index becomes the first character of the trimmed name's Hanyu
	 * pinyin; otherwise it is "#". The list is then cached, sorted with PriceComparator and handed
	 * to the brand adapter.
	 */
	public void onPoolLoad(JSONObject jsonObject) throws JSONException {


		list1=new ArrayList<>();
		if (jsonObject.getBoolean("result")) {
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				ListInfo infos=new ListInfo();
				JSONObject object=array.getJSONObject(i);
				String id=object.getString("id");

				String name = object.getString("name");
				String image = object.getString("img");
                infos.setId(id);
                infos.setImg(image);
				infos.setName(name.trim());

				String sortString = characterParser.getSelling(name).substring(0, 1).toUpperCase();
				if (sortString.matches("[A-Z]")){
					infos.setIndex(String.valueOf(Pinyin4j.getHanyuPinyin(name.trim()).charAt(0)));// 正则表达式，判断首字母是否是英文字母
				}else{
					infos.setIndex("#");
				}
				list1.add(infos);
			}
			// The cache is saved before sorting, so it keeps the server order. The offline path
			// passes the cached list to the adapter without sorting it.
			saveBrandCache(list1, "list", 0);
			Collections.sort(list1,new PriceComparator());
			adapters.change(list1,indexes);
		}
		// Runs whether or not "result" is true, so a pull-to-refresh always ends its refreshing
		// state once the brands respond.
		lv_home.refreshComplete();

	}

	/**
	 * Uses key "productBase64", unlike the other two caches. readBrandCache must read that same
	 * key from file "list".
	 */
	private void saveBrandCache(List<ListInfo> list, String string, int pagesize) {
		alltasklist=getActivity().getSharedPreferences(string, Context.MODE_PRIVATE);
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ObjectOutputStream oos;
		try {
			oos = new ObjectOutputStream(baos);
			oos.writeObject(list);
			String productBase = new String(Base64.encode(baos.toByteArray()));


			SharedPreferences.Editor editor = alltasklist.edit();// 获取编辑器
			editor.putString("productBase64", productBase);
			editor.putInt("pagesize", pagesize);
			editor.commit();// 提交修改
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 缓存
		Log.i("ok", "存储成功 ，值：" + pagesize);
	}
	/**
	 * Reads key "productBase64" from file "list". It returns null when nothing is stored or
	 * deserializing fails.
	 */
	private List<ListInfo> readBrandCache(){
		alltasklist=getActivity().getSharedPreferences("list", Context.MODE_PRIVATE);
		String productBase = alltasklist.getString("productBase64", "");
		if (productBase == "") {
			return null;
		}
		byte[] base64 = null;
		try {
			base64 = Base64.decode(productBase);
		} catch (UnsupportedEncodingException e1) {

			e1.printStackTrace();
		}
		ByteArrayInputStream bais = null;
		
		bais = new ByteArrayInputStream(base64);
		ObjectInputStream ois;
		List<ListInfo> group = null;
		try {
			ois = new ObjectInputStream(bais);
			try {
				group = (List<ListInfo>) ois.readObject();
				
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} catch (StreamCorruptedException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("ok", "缓存读取成功");
		return group;
	}


	@Override
	public void initList() {

	}
	/**
	 * The counter is incremented before the request. From 0 the first call asks for page 1 and the
	 * next for page 2. The callback reads the field, not the number that was sent.
	 */
	void getCar() {
		AmyRequest.from(getActivity()).get("api/lists?page=" + ++page).submit(new AmyJsonListener() {
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				Log.i(TAG, "onResponse: " + page + "___" + response);
				// Status is compared as text, so both 200 and "200" from the server match.
				if (response.getString("status").equals("200")) {
					JSONArray array = response.getJSONArray("data");
					// Stored before the items are added and used below to choose between
					// loadMoreComplete and setNoMore.
					more = response.getBoolean("more");
					// Only page 1 replaces the list. Later pages append to it.
					if (page == 1)
						adapterHomeCar.getDatas().clear();
					for (int i = 0; i < array.length(); i++) {
						CarInfo info = new CarInfo();
						JSONObject jsonObject = new JSONObject(array.get(i).toString());
						info.setId(jsonObject.getString("id"));
						info.setTitle(jsonObject.getString("name"));//车名
						info.setImage(jsonObject.getString("img"));
						info.setZhidaojia(jsonObject.getString("value"));//指导价
						info.setChekujia(jsonObject.getString("price"));  //车库价
						info.setLeavetime(jsonObject.getString("leavetime"));
						// Any leavetime other than "0" marks the car as time-limited, which the
						// click check above depends on.
						if (!info.getLeavetime().equals("0"))
							info.setHasTime(true);
						Log.i(TAG, "onResponse: leaveTime___" + info.getLeavetime());
						adapterHomeCar.getDatas().add(info);
					}
					// Notify once after the whole page is added, not once for each item.
					adapterHomeCar.notifyDataSetChanged();
					if (more)
						lv_home.loadMoreComplete();
					else//没有更多
						lv_home.setNoMore(true);
				} else {
					//这一页没取到，下次再取
					--page;
					lv_home.loadMoreComplete();
				}
			}
		});
	}

	/**
	 * doInBackground returns null and onPostExecute only calls super, so running this task changes
	 * nothing on screen.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * Pull-to-refresh callback from the ScrollView listener interface. It only runs GetDataTask.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		new GetDataTask().execute();
	}

	/**
	 * Fetches the article shown on the "more" link. The response goes to onGengDuoResponse.
	 */
	void initGengDuo() {
		AmyRequest.from(getActivity()).get("sindex/art").submit(new AmyJsonListener() {
			@Override
			public void onResponse(JSONObject response) throws JSONException {
				onGengDuoResponse(response);
			}
		});
	}
        /*
		*更多
		 */

	void onGengDuoResponse(JSONObject jsonObject) throws JSONException{
        // On a true "result" it keeps the article id for the "more" route and shows the title. It
        // also saves the title under "gengduo1" so the offline start can display it. A false
        // "result" leaves the previous id and text in place.
        if (jsonObject.getBoolean("result")) {
			JSONObject object1 =jsonObject.getJSONObject("data");
				idGengDuo = object1.getString("id");
				String title = object1.getString("title");
				gengduo.setText(title);
				store.put("gengduo1",title);
				 store.commit();
			}
	}

}
