/*
 * Registration screen that collects a phone number, an SMS code, a password entered twice and an
 * identity picked from a wheel dialog, then registers, logs in and opens MainActivity. The code
 * button calls user/send_code and, on success, starts a 60-second countdown in which a Timer posts
 * ticks to a Handler that updates the button. The register button validates the fields, maps the
 * identity text to a 1-based number and posts user/reg; success starts a profile request and then
 * user/login. A successful login saves the session and then signs in to EMClient, and both the
 * success and error paths of that sign-in end in startIndex. The shared ProgressDialog pd stays up
 * across this chain until the branch that ends it dismisses it.
 */
package com.valvotra.goodcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.exceptions.HyphenateException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.huanxin.db.DemoDBManager;
import com.valvotra.goodcar.huanxin.db.DemoHelper;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.pickerView.WheelView;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.Judge;
import com.valvotra.goodcar.util.Network;
import com.valvotra.goodcar.util.Store;
import com.valvotra.goodcar.volley.XutilsRequest;
import com.valvotra.goodcar.volley.XutilsResultCallback;

import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles its own clicks and also receives the XutilsRequest profile response through onSuccess
 * and onError.
 */
public class Regisr2Activity extends Activity implements
		View.OnClickListener, XutilsResultCallback {
	String mima22;
	String mima11;
	EditText shengfen;
	EditText shoujihao;
	EditText yanzhengma;
	EditText mima1;
	EditText mima2;
	Button btn_code;
	Button btn_zhuce;
	ViewGroup icon_back1;

	TextView text_left;
	TextView icon_right;

	private ProgressDialog pd;
	String phone;
	/**
	 * Seconds left in the SMS countdown, decremented by the handler (or by getCode's thread) once
	 * per tick.
	 */
	int time = 60;
	private static final String TAG = "Regisr2Activity";
	WheelView wv;
	/**
	 * Position defines the server user_type: entry i is sent as i+1, so the first entry is 1 and
	 * the fourth is 4.
	 */
	private static final String IDENTITIES[] = new String[] { "4s店", "展厅",
			"资源方", "会员" };
	Timer timer = null;
	View outerView;
	/**
	 * Static, so it keeps its value across instances; if the identity text matches no entry, the
	 * value from an earlier assignment (0 at first) is what gets sent.
	 */
	public static int shengfenshuzi;
	String xuanzhong = "";
	/**
	 * Set by the wheel listener when the user scrolls, so the dialog's OK handler can tell a real
	 * choice from the untouched default.
	 */
	boolean check = false;
	Store store;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regisr2);
		Helper.blockTopper(Regisr2Activity.this, "注册", true);
		icon_back1 = (ViewGroup) findViewById(R.id.icon_back1);
		icon_back1.setVisibility(View.VISIBLE);
		icon_back1.setOnClickListener(this);
		text_left = (TextView) findViewById(R.id.text_left);
		text_left.setVisibility(View.VISIBLE);
		store = Store.init(this,"app",Context.MODE_APPEND);

		shengfen = (EditText) findViewById(R.id.shengfen);
		shengfen.setOnClickListener(this);
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		mima1 = (EditText) findViewById(R.id.mima1);
		mima2 = (EditText) findViewById(R.id.mima2);
		// Phone-style keyboards for the number and the numeric SMS code.
		shoujihao.setInputType(InputType.TYPE_CLASS_PHONE);
		yanzhengma.setInputType(InputType.TYPE_CLASS_PHONE);
		btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		btn_code = (Button) findViewById(R.id.btn_code);
		icon_right = (TextView) findViewById(R.id.icon_right);
		btn_code.setOnClickListener(this);
		btn_zhuce.setOnClickListener(this);
		icon_right.setOnClickListener(this);
	}

	String yanzheng;
	String shengfen1;
	boolean isRuning = false;

	@Override
	public void onClick(View v) {
		// Fields are re-read on every click, so the branches below see current text.
		phone = shoujihao.getText().toString().trim();
		mima11 = mima1.getText().toString().trim();
		yanzheng = yanzhengma.getText().toString().trim();
		if (v.getId() == R.id.icon_back1) {
			finish();
			return;
		}
		if (v.getId() == R.id.btn_code) {
			if (Network.isOnline(Regisr2Activity.this) == false) {
				Hint.Short(Regisr2Activity.this, "请打开网络");
				return;
			}
			///判断手机号是否为空和手机号码是否无误
            if (phone.length() == 0) {
                Hint.Short(this, "手机号码不能为空");
                return;
            }
            if (Judge.isMobile(phone) == false) {
                Hint.Short(this, "手机号码输入有误");
                return;
            }
			// Blocks repeat taps while the request is in flight; timerGetcode later disables the
			// button for the countdown as well.
			MyApplication.disableViewOneMinute(v);
			pd =new ProgressDialog(this);
			pd.setMessage("发送中...");
			pd.setCanceledOnTouchOutside(false);
			pd.show();
			AmyRequest.from(this)
					.get("user/send_code")
					.param("mobile",phone)
					.param("type","register")
					.submit(new AmyJsonListener() {
						@Override
						public void onResponse(JSONObject response) throws JSONException {
							onSmsResponse(response);
						}
					});
			return;
		}
		if (v.getId() == R.id.btn_zhuce) {
			if (Network.isOnline(Regisr2Activity.this) == false) {
				Hint.Short(Regisr2Activity.this, "请打开网络");
				return;
			}
			onRegisterButtonClick(v);
			return;
		}
		if (v.getId() == R.id.shengfen) {
			outerView = LayoutInflater.from(this).inflate(R.layout.wheel_view,
					null);
			// The wheel layout is inflated fresh on each tap, and then the listener is attached to
			// that new view.
			wv = (WheelView) outerView.findViewById(R.id.wheel_view_wv);

			// Offset 2 is passed to the wheel together with a starting selection of the first
			// entry.
			wv.setOffset(2);
			wv.setItems(Arrays.asList(IDENTITIES));
			wv.setSeletion(0);
			XuanZhong();
			new AlertDialog.Builder(this).setTitle("请选择身份").setView(outerView)
					.setPositiveButton("OK", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// With no scroll the wheel still shows entry 0, so the default is
							// written out as identity 1; check is cleared so the next opening
							// starts fresh.
							if (check == true) {
								check = false;

							} else {
								shengfenshuzi=1;
								shengfen.setText("4s店");
							}

						}
					}).show();
			return;
		}
		// Anything not handled above, such as icon_right, goes to the app-wide click handler.
		MyApplication.onCommonClick(this, v);
	}

	/**
	 * Dismisses the dialog before parsing; "result" is compared as the string "true", and on
	 * failure "data" holds the message shown.
	 */
	private void onSmsResponse(JSONObject json) throws JSONException {
		pd.dismiss();
		if (json.getString("result").equals("true")){
			//开始倒计时
			timerGetcode();
			Hint.Short(Regisr2Activity.this,"短信验证码已经发送");
		}else {
			Hint.Short(this, json.getString("data"));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the timer so no more ticks are posted to the handler after the screen is gone.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Ticks start at once and repeat every second: from 60, the first tick shows 59 and the
	 * sixtieth reaches 0, resets the label and cancels the timer, which matches the 60000 ms
	 * disable.
	 */
	void timerGetcode(){
		time = 60;
		btn_code.setBackgroundResource(R.drawable.button_submit11);
		MyApplication.disableView(btn_code, 60000);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}
	/**
	 * Created during construction on the UI thread, so the timer's messages are handled there and
	 * may touch the button.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			time--;
			if (time > 0) {
				btn_code.setText(time + "秒");
			} else {
				btn_code.setText("发送验证码");
				btn_code.setBackgroundResource(R.drawable.button_submit_yanzheng
				);
				timer.cancel();
				timer.purge();
			}
		};
	};

	/**
	 * Checks run in a fixed order and the first failure shows a hint and returns, so only one
	 * message appears per tap.
	 */
	private void onRegisterButtonClick(View v) {
		phone = shoujihao.getText().toString().trim();
		mima11 = mima1.getText().toString().trim();
		yanzheng = yanzhengma.getText().toString().trim();
		mima22 = mima2.getText().toString().trim();
		shengfen1 = shengfen.getText().toString().trim();
        ///判断手机号是否为空和手机号码是否无误
        if (phone.length() == 0) {
            Hint.Short(this, "手机号码不能为空");
            return;
        }
        if (Judge.isMobile(phone) == false) {
            Hint.Short(this, "手机号码输入有误");
            return;
        }


        ///输入验证码
		if (yanzheng.length() == 0) {
			Hint.Short(Regisr2Activity.this, "验证码不能为空！");
			return;
		}


        ///判断输入的密码是否为空，长度是否在6-16位间
        if (mima11.length() == 0) {
            Hint.Short(this, "登录密码不能为空");
            return;
        }
        // Bounds are inclusive: 5 characters are rejected, while 6 and 16 are accepted.
        if (mima11.length() < 6 || mima11.length() > 16) {
            Hint.Short(this, "请输入6-16位登录密码");
            return;
        }


		///判断是第二次输入的密码是否为空，输入密码是否相同
		if (mima22.length() == 0){
			Hint.Short(this, "登录密码不能为空");
			return;
		}
		// Both entries are trimmed before comparing, so surrounding spaces do not cause a
		// mismatch.
		if (!mima22.equals(mima11)) {
			Hint.Short(this, "输入密码不相同");
			return;
		}

//		判断用户身份
		if (shengfen1.length()==0){
			Hint.Short(this, "身份不能为空");
			return;
		}
		// Maps the chosen text to its 1-based position, for example the third entry gives 3.
		for (int i = 0; i < IDENTITIES.length; i++) {
			if (shengfen1.equals(IDENTITIES[i])){
				shengfenshuzi = i+1;
			}
		}
		///提交开始===============================================================================
		MyApplication.disableView(v);
        pd = new ProgressDialog(this);
        pd.setMessage("注册中...");
        pd.setCanceledOnTouchOutside(false);
        pd.show();
        // The dialog is not dismissed here; it stays up until the register, login or EMClient
        // callbacks close it.
        AmyRequest.from(this)
				.post("user/reg")
				.param("mobile", phone)
				.param("pwd", mima11)
				.param("code", yanzheng)
				.param("user_type",  shengfenshuzi+"")
				.param("type", "register")
				.submit(new AmyJsonListener() {
					@Override
					public void onResponse(JSONObject response) throws JSONException {
						Log.i(TAG, "onResponse: "+response);
						onRegisterResponse(response);
					}
				});

	}

	/**
	 * "result" is read as a boolean here; on success the dialog stays up through login, and on
	 * failure it is dismissed and the "data" message shown.
	 */
	private void onRegisterResponse(JSONObject json) throws JSONException {
		boolean isResult = json.getBoolean("result");
		if (isResult == true) {
			Hint.Short(Regisr2Activity.this, "注册成功");
			//请求昵称
			requestNicknameFromServer(phone);
			//登录
			AmyRequest.from(this)
					.post("user/login")
					.param("mobile",phone)
					.param("pwd",mima11)
					.submit(new AmyJsonListener() {
						@Override
						public void onResponse(JSONObject response) throws JSONException {
							onLogResponse(response);
						}
					});
			return;
		} else {
			pd.dismiss();
			Hint.Short(Regisr2Activity.this, json.getString("data"));
		}
	}
	//登录自己的服务器--------------------------
	private void onLogResponse(JSONObject response) throws JSONException {
		if (response.getBoolean("result")==true){
			JSONObject jsonObject = response.getJSONObject("data");
			String userId = jsonObject.getString("userid");
			String mobile = jsonObject.getString("mobile");
			String secret = jsonObject.getString("secret");
			String invitecode = jsonObject.getString("invitecode");
			store.put("invitecode",invitecode);
			store.commit();
			MyApplication.setUser(userId,mobile,secret);

			//记住用户名；密码只留在内存里
			SharedPreferences settings = getSharedPreferences("nameAndpwd",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.putString("username", shoujihao.getText().toString().trim());
			// Only the username persists; any stored password is removed and the password is kept
			// in MyApplication.userpsw instead.
			editor.remove("userpsw");
			editor.commit();
			MyApplication.userpsw = mima1.getText().toString().trim();

			//登录到环信服务器
			HXLogin(shoujihao.getText().toString().trim(), mima1.getText().toString().trim());
		}else {
			pd.dismiss();
			Hint.Short(this, response.getString("data"));
		}
	}
	//登录到环信服务器

	public void HXLogin(final String currentUsername, final String currentPassword) {
		// Closes the local chat database before switching the signed-in account.
		DemoDBManager.getInstance().closeDB();
		EMClient.getInstance().login(currentUsername, currentPassword, new EMCallBack() {
			@Override
			public void onSuccess() {
				SharedPreferences settings = getSharedPreferences("huanxinMineInfo",
						MODE_PRIVATE);
				String name = settings.getString("name", "");
				String headimg = settings.getString("headimg", "");
				String mobile = settings.getString("mobile", "");
				//登录成功，同步信息。
				if (!name.equals("0")) {
					DemoHelper.getInstance().getUserProfileManager().updateCurrentUserNickName(name);
				}
				// Avatar URL is the API base plus whatever headimg was saved, which may still be
				// empty if the profile reply has not arrived yet.
				DemoHelper.getInstance().getUserProfileManager().setCurrentUserAvatar(MyApplication.API_URL + headimg);
				DemoHelper.getInstance().setCurrentUserName(mobile);

				// 请求互相关注列表；
				try {
					// If fetching contacts throws, caching is skipped but sign-in still proceeds
					// to the main screen.
					MyApplication.fanxinList = EMClient.getInstance().contactManager().getAllContactsFromServer();

					SharedPreferences settings1 = getSharedPreferences("huanxinlistdata",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = settings1.edit();
					// The list is saved as its toString text, not as structured JSON.
					editor.putString("huanxinlist", MyApplication.fanxinList.toString());
					editor.commit();
					Log.e("login", MyApplication.fanxinList + "");
				} catch (HyphenateException e) {
					e.printStackTrace();
				}
				// ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				pd.dismiss();
				startIndex();
			}

			@Override
			public void onProgress(int progress, String status) {

			}
			@Override
			public void onError(final int code, final String message) {
				// A failed chat sign-in still loads local data and opens the main screen, so
				// registration never stalls here.
				pd.dismiss();
				// ** manually load all local groups and conversations
                EMClient.getInstance().groupManager().loadAllGroups();
				EMClient.getInstance().chatManager().loadAllConversations();
				startIndex();

			}
		});
	}
	//登录结束--------------------------

	// 保存好友接口返回的个人信息
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		SharedPreferences settings = getSharedPreferences("huanxinMineInfo",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try {
			JSONObject jsonObject = new JSONObject(responseInfo.result);
			boolean result = jsonObject.getBoolean("result");
			if (result) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				jsonObject = jsonArray.getJSONObject(0);
				String headimg = jsonObject.getString("headimg");
				editor.putString("headimg",headimg );
				String mobile = jsonObject.getString("mobile");
				editor.putString("mobile",mobile );
				String name = jsonObject.getString("name");
				editor.putString("name", name);
				editor.commit();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Profile request failures are ignored; the chain continues without saved profile data.
	 */
	@Override
	public void onError(HttpException e) {

	}

	//向后台获取昵称-----------------------------------------
	private void requestNicknameFromServer(String phone) {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("mobile", phone);

		//发送请求；
		new XutilsRequest(
					MyApplication.API_URL + "book/getfriend/", params,
				Regisr2Activity.this);
	}

	/**
	 * Opens the main screen with the "tiaozhuan" extra, then finishes so back does not return to
	 * registration.
	 */
	private void startIndex() {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("tiaozhuan","tiaozhuan");
		startActivity(intent);
		finish();
	}

	/**
	 * Thread-based countdown guarded by isRuning; time is decremented before each post, so the
	 * labels run 59 down to 0, and the 0 post restores the button and clears the flag.
	 */
	public void getCode() {
		if (isRuning) {
			return;
		}
		isRuning = true;
		new Thread(new Runnable() {
			public void run() {
				time = 60;
				while (time > 0) {
					time--;
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							btn_code.setText(time + "秒");
							btn_code.setBackgroundResource(R.drawable.button_submit11);
							if (time == 0) {

								btn_code.setBackgroundResource(R.drawable.button_submit
								);
								btn_code.setText("发送验证码");
								isRuning = false;
							}
						}
					});
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 选中回调
	 * */

	public void XuanZhong() {
		// Each scroll writes the item straight into the identity field, so the field changes even
		// before OK is pressed.
		wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				check = true;
				xuanzhong = item;
				shengfen.setText(item);
			}
		});
	}
}
