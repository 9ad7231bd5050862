package com.valvotra.goodcar.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.huanxin.ui.HuanxinContactFragment;
import com.valvotra.goodcar.volley.XutilsRequest;
import com.valvotra.goodcar.volley.XutilsResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server how many friend requests wait (ucenter/apply_count). When there are some, it
 * shows the badge (local CART_BROADCAST) and sends the count with HuanxinContactFragment.ACTION_UPDATEUI.
 * It asks again every few seconds until it is stopped, so a friend list opened later still gets the count.
 */
public class ServiceSqtz extends Service {

	private final Handler handler = new Handler();

	private final Runnable ask = new Runnable() {
		@Override
		public void run() {
			askCount();
			handler.postDelayed(this, 5000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.removeCallbacks(ask);
		ask.run();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(ask);
		super.onDestroy();
	}

	private void askCount() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("user_id", MyApplication.userid);
		new XutilsRequest(MyApplication.API_URL + "ucenter/apply_count", params, new XutilsResultCallback() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject json = new JSONObject(responseInfo.result);
					if (json.getBoolean("result")) {
						int count = json.getInt("data");
						if (count > 0) {
							LocalBroadcastManager.getInstance(ServiceSqtz.this)
									.sendBroadcast(new Intent("android.intent.action.CART_BROADCAST"));
							Intent intent = new Intent(HuanxinContactFragment.ACTION_UPDATEUI);
							intent.putExtra("count", count);
							sendBroadcast(intent);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(HttpException error) {
			}
		});
	}
}
