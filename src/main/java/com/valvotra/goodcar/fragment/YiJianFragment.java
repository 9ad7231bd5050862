/*
 * Runs the feedback screen, where a user types an opinion and submits it, while a rotating text
 * banner shows server-supplied messages. initView requests the banner texts; wenzi parses them,
 * serializes them into SharedPreferences and starts a 2-second Timer. When the device is offline,
 * the last cached list is read back and rotated by a second Timer and Handler pair. Both timers
 * post to Handlers so that only the UI thread touches the AutoTextView, and onDestroyView cancels
 * both. Submitting sends user_id and content to info/info_add and, on success, opens MainActivity.
 */
package com.valvotra.goodcar.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.entity.WenZiInfo1;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Base64;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.Network;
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
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * [意见反馈页面-文字轮播效果]
 */
public class YiJianFragment extends BaseFragment implements View.OnClickListener {
	EditText zishu;// 输入反馈内容
	Button btn_tijiao;// 提交按钮
	AutoTextView tv_didian;// 文字轮播
	Store store;
	private SharedPreferences imglist;
	private SharedPreferences alltasklist;
	String info;
	List<WenZiInfo1> WenZilist;// 定义一个文字轮播的list
	Timer timer;// 定义定时器
	/**
	 * Counts ticks from 1 upward. The handler shows element time1 - 1, then wraps this counter to
	 * 0 after the last element.
	 */
	int time1 = 0;// 当前轮播位置
	ArrayList<View> outViews;
	CharSequence text;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			time1++;
			if (time1 >= 0) {
				int index = time1;
				String info = WenZilist.get(index - 1).getInfo();

				tv_didian.setText(info);
				if (time1 >= WenZilist.size()) {
					time1 = 0;
				}
				// next() is called after setText on every tick, so the AutoTextView switches to
				// the new text.
				tv_didian.next();

			} else {
				timer.cancel();
				timer.purge();
			}

		};
	};

	List<WenZiInfo1> readCache;// 接收缓存文字信息的list
	Timer timer2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View initView() {
		View view = View.inflate(getActivity(), R.layout.activity_yijian, null);
		// 标题栏
		Helper.blockTopper(view, "意见反馈", false);

		// The store is read later in onClick for the "userid" value sent with the feedback.
		store = Store.init(getActivity(), "app",
				Context.MODE_APPEND);

		zishu = (EditText) view.findViewById(R.id.zishu);// 内容输入

		tv_didian = (AutoTextView) view.findViewById(R.id.tv_didian);
		btn_tijiao = (Button) view.findViewById(R.id.btn_tijiao);
		btn_tijiao.setOnClickListener(this);// 提交点击事件
		// 默认调用文字轮播的方法
		WenZiLunBo();
		// 如果无网络
		if (!Network.isOnline(getActivity())) {
			// The request started just above runs independently of this check, so the cache only
			// supplies text while the device is offline.
			readCache = readTextCache();
			// 调用缓存的方法
			if (readCache != null && !readCache.isEmpty()) {
				startCachedTextRotation();
			}
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (timer != null) {
			timer.cancel();
		}
		if (timer2 != null) {
			timer2.cancel();
		}
	}

	private void WenZiLunBo() {
		String url = "info/info_show";
		// The network reply arrives in the listener, so the list and its timer exist only after a
		// response; until then WenZilist is null.
		AmyRequest.from(getActivity()).get(url)
				.submit(new AmyJsonListener() {
					
					@Override
					public void onResponse(JSONObject response) throws JSONException {
						wenzi(response);
					}
				});
	}

	// 拿到json数据进行解析
	public void wenzi(JSONObject response) throws JSONException {
		// A new list is built on each response, replacing any earlier one.
		WenZilist = new ArrayList<WenZiInfo1>();

		boolean result = response.getBoolean("result");
		if (result) {
			JSONArray dataArray = response.getJSONArray("data");
			for (int i = 0; i < dataArray.length(); i++) {
				WenZiInfo1 w = new WenZiInfo1();
				JSONObject object = dataArray.getJSONObject(i);
				String info = object.getString("info");
				w.setInfo(info);// 将轮播的数据set到list
				WenZilist.add(w);
			}
			// The cache is overwritten even when the data array is empty, so the next offline read
			// can get an empty list; initView skips rotation in that case.
			saveTextCache(WenZilist, "yijian", 0);// 将轮播文字存入缓存
			// An empty list is not rotated, because the handler would call get(0) on it.
			if (!WenZilist.isEmpty()) {
				startTextRotation();
			}

		}
	}

	// 开启文字轮播定时器
	void startTextRotation() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 2 * 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_tijiao:// 点击提交

			// 获取数据
			String content = zishu.getText().toString().trim();
			// 将按钮进行锁屏处理
			MyApplication.disableView(v);

			String id = store.getString("userid");

			if (!Network.isOnline(getActivity())) {
				Hint.Short(getActivity(), "请打开网络");
				return;
			}
			if (content.length() == 0) {
				Hint.Short(getActivity(), "请输入意见再提交");
				return;
			}

			// 提交数据到服务器
			String infoadd = "info/info_add";
			// Both fields are sent as query parameters of a GET request.
			AmyRequest.from(getActivity()).get(infoadd)
					.param("user_id", id)
					.param("content", content)
					.submit(new AmyJsonListener() {
						
						@Override
						public void onResponse(JSONObject response) throws JSONException {
							onTiJiaoResponse(response);
						}
					});

		
			break;

		}
	}

	// 返回提交数据
	private void onTiJiaoResponse(JSONObject response) throws JSONException {
		boolean result = response.getBoolean("result");
		if (result) {
			Hint.Short(getActivity(), "提交成功");
			// 跳转主页面
			Intent intent = new Intent(getActivity(), MainActivity.class);
			// MainActivity receives the "tiaozhuan" extra with the same string as its value.
			intent.putExtra("tiaozhuan", "tiaozhuan");
			startActivity(intent);

		} else {
			Hint.Short(getActivity(), "提交失败");
		}
	}

	// 缓存文字信息
	private void saveTextCache(List<WenZiInfo1> tasks, String biaoshi, int index) {
		// The file name comes from biaoshi. readTextCache reads the same "yijian" file and
		// "productBase" key.
		imglist = getActivity().getSharedPreferences(biaoshi, Context.MODE_WORLD_READABLE);
		// 创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// 创建对象输出流，并封装字节流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			// 将对象写入字节流
			oos.writeObject(tasks);
			// 将字节流编码成base64的字符窜
			// Base64 turns the serialized bytes into a string for SharedPreferences. Every stored
			// element must be Serializable, or writeObject throws an IOException, caught below.
			String productBase = new String(
					Base64.encode(baos.toByteArray()));

			SharedPreferences.Editor editor = imglist.edit();
			editor.putString("productBase", productBase);
			// index is stored under "pagesize"; the only caller passes 0.
			editor.putInt("pagesize", index);
			editor.commit();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i("ok", "存储成功 ，值：" + index);
	}

	// 读取缓存的文字信息
	private List<WenZiInfo1> readTextCache() {
		// Stays null if deserialization throws, so callers must check for null as well as for an
		// empty list.
		List<WenZiInfo1> lis = null;
		imglist = getActivity().getSharedPreferences("yijian",
				Context.MODE_WORLD_READABLE);
		String productBase = imglist.getString("productBase", "");
		if (productBase == "") {
			return null;
		} else {
			byte[] base64 = null;
			try {
				// 读取字节
				base64 = Base64.decode(productBase);
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			/* ByteArrayInputStream base64是上边程序中Base64.decode的处理结果 */
			ByteArrayInputStream bais = new ByteArrayInputStream(base64);
			ObjectInputStream ois;
			try {
				ois = new ObjectInputStream(bais);
				try {
					// The cast is unchecked, so a stored object of another list element type would
					// only fail later, when an element is read.
					lis = (List<WenZiInfo1>) ois.readObject();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			Log.i("ok", "缓存读取成功");
		}
		return lis;
	}

	/**
	 * Tick counter for the cached-text rotation. It follows the same 1-based-then-wrap scheme as
	 * time1, but over readCache.
	 */
	int time2 = 0;

	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			time2++;
			if (time2 >= 0) {
				int index = time2;
				// readCache comes from readTextCache and is only rotated when non-null and
				// non-empty, so index - 1 stays within its bounds.
				String info = readCache.get(index - 1).getInfo();

				tv_didian.setText(info);
				if (time2 >= readCache.size()) {
					time2 = 0;
				}
				tv_didian.next();
			} else {
				timer2.cancel();
				timer2.purge();
			}

		};
	};

	void startCachedTextRotation() {
		// Uses a separate Timer so onDestroyView can cancel the cached rotation independently of
		// the online one.
		timer2 = new Timer();
		timer2.schedule(new TimerTask() {
			@Override
			public void run() {
				handler1.sendEmptyMessage(0);
			}
		}, 0, 2 * 1000);
	}

	@Override
	public void initList() {

	}

	@Override
	public void setOnclick() {

	}

}
