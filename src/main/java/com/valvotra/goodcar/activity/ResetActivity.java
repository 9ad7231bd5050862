/*
 * Lets a user reset a forgotten password using their phone number, an SMS code and a new password
 * typed twice. onClick reads the inputs and dispatches on the clicked view's id. The code button
 * checks the network and phone, then sends a GET to user/send_code. Only on success does
 * timerGetcode start a 60-second countdown, in which a Timer posts one message per second to
 * handler. The submit button runs onResetButtonClick, which validates the form and posts user/reg
 * with type reset; success closes the screen. getCode is a second, thread-based countdown that
 * shares the time field and btn_code.
 */
package com.valvotra.goodcar.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valvotra.goodcar.MyApplication;
import com.valvotra.goodcar.R;
import com.valvotra.goodcar.network.AmyJsonListener;
import com.valvotra.goodcar.network.AmyRequest;
import com.valvotra.goodcar.util.Helper;
import com.valvotra.goodcar.util.Hint;
import com.valvotra.goodcar.util.Judge;
import com.valvotra.goodcar.util.Network;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetActivity extends Activity implements View.OnClickListener{
	ViewGroup icon_back1;
	EditText shoujihao;
	EditText mima1;
	EditText mima2;
	EditText yanzhengma;
	
	Button btn_zhuce;
	Timer timer;
	String phone,mima11,yanzheng,mima22;
	Button btn_code;
	TextView icon_right;
	/**
	 * Seconds left on the countdown; reset to 60 by timerGetcode and getCode, and decremented by
	 * handler and by getCode's thread.
	 */
	int time = 60;
	TextView text_left;
	/**
	 * Set while getCode's thread is counting, so a second call returns at once; cleared when that
	 * count reaches 0.
	 */
	boolean isRuning;
	
	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch
	 * btn_code; each message is one countdown tick.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// Decrementing before the check means the first tick, sent with zero delay, already
			// shows 59秒; after 60 ticks time is 0 and the button label is restored.
			time--;
			if (time > 0) {
				btn_code.setText(time+"秒");
			} else {
				btn_code.setText("发送验证码");
				btn_code.setBackgroundResource(R.drawable.button_submit_yanzheng);
				// Stops further ticks; otherwise time would go negative and the label would be
				// rewritten every second.
				timer.cancel();
				timer.purge();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset);
		Helper.blockTopper(this, "找回密码", true);
		icon_back1=(ViewGroup) findViewById(R.id.icon_back1);
		icon_back1.setVisibility(View.VISIBLE);
		icon_back1.setOnClickListener(this);
		text_left = (TextView) findViewById(R.id.text_left);
		text_left.setVisibility(View.VISIBLE);
		shoujihao = (EditText) findViewById(R.id.shoujihao);
		yanzhengma = (EditText) findViewById(R.id.yanzhengma);
		mima1 = (EditText) findViewById(R.id.mima1);
		mima2 = (EditText) findViewById(R.id.mima2);
		
		shoujihao.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		yanzhengma.setInputType(EditorInfo.TYPE_CLASS_PHONE);
		btn_zhuce = (Button) findViewById(R.id.btn_zhuce);
		btn_code =(Button) findViewById(R.id.btn_code);
		icon_right = (TextView) findViewById(R.id.icon_right);

		btn_code.setOnClickListener(this);
		btn_zhuce.setOnClickListener(this);
		icon_right.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Read on every click, even back; onResetButtonClick rereads them itself.
		phone = shoujihao.getText().toString().trim();
		mima11 = mima1.getText().toString().trim();
		yanzheng = yanzhengma.getText().toString().trim();
		if(v.getId() == R.id.icon_back1){
			finish();
		}
		else if(v.getId() == R.id.btn_code){
			if (!Network.isOnline(this)) {
					Hint.Short(this, "请打开网络");
			}else{
				if (phone.length() == 0) {
					Hint.Short(this, "手机号码不能为空");
				} else if (!Judge.isMobile(phone)) {
					Hint.Short(this, "手机号码输入有误");
				} else {
					// The countdown starts only in onSmsResponse on a positive reply, so a failed
					// send leaves the button ready to retry.
					AmyRequest.from(this)
					.get("user/send_code")
					.param("mobile", phone)
					.param("type", "reset")
					.submit(new AmyJsonListener() {
						@Override
						public void onResponse(JSONObject result) throws JSONException {
							onSmsResponse(result);
						}
					});
				}
			}
		}
		else if(v.getId() == R.id.btn_zhuce){
			if (!Network.isOnline(this)) {
				
				Hint.Short(this, "请打开网络");
			}else{
				onResetButtonClick(v);
			}
			
		}
		
	}
	/**
	 * Android's org.json getString coerces a boolean to "true", so either a JSON boolean or the
	 * string "true" counts as sent; otherwise the server's "data" text is shown.
	 */
	private void onSmsResponse(JSONObject result) throws JSONException {
		if (result.getString("result").equals("true")) {
			timerGetcode();
			Hint.Short(this, "短信验证码已经发送");
		} else {
			Hint.Short(this,result.getString("data"));
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer stays null until the first successful send, and cancelling it stops ticks from
		// reaching handler after the screen closes.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * Resets time to 60 and swaps the background. It then disables btn_code for 60000 ms, matching
	 * 60 ticks at 1000 ms, and schedules ticks with no initial delay.
	 */
	void timerGetcode() {
		time = 60;
		btn_code.setBackgroundResource(R.drawable.button_submit11);
		MyApplication.disableView(btn_code, 60000);
			timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's own thread, so it only posts an empty message and
				// leaves the view update to handler.
				handler.sendEmptyMessage(0);
			}
		}, 0, 1000);
	}

	//提交找回密码
	private void onResetButtonClick(final View v) {
		phone = shoujihao.getText().toString().trim();
		mima11 = mima1.getText().toString().trim();
		yanzheng = yanzhengma.getText().toString().trim();
		mima22 = mima2.getText().toString().trim();
		// Checks run in order: phone empty, phone format, code empty, password empty, length,
		// confirmation empty, match. The first failure shows its hint and returns.
		if (phone.length() == 0) {
			Hint.Short(this, "手机号码不能为空");
			return;
		} else if (!Judge.isMobile(phone)) {
			Hint.Short(this, "手机号码输入有误");
			return;
		}else if(yanzheng.length()==0){
			Hint.Short(this, "验证码不能为空！");
			return;
		}	
		 else if (mima11.length() == 0) {
			Hint.Short(this, "登录密码不能为空");
			return;
		}		
		 else if (mima11.length() <6  || mima11.length() >16) {
			Hint.Short(this, "请输入6-16位登录密码");
			return;
		} 
		else if (mima22.length() == 0) {
			Hint.Short(this, "登录密码不能为空");
			return;
		}	
		 else if (!mima22.equals(mima11)) {
			Hint.Short(this, "输入密码不相同");
			return;
		} 
		else {
			// Disables the submit button before the request so repeated taps don't post twice.
			MyApplication.disableView(v);
			// Only mima11 is sent, since the match check above guarantees mima22 equals it.
			AmyRequest.from(this)
			.post("user/reg")
			.param("mobile", phone)
			.param("pwd", mima11)
			.param("code", yanzheng)
			.param("type", "reset")
			.submit(new AmyJsonListener() {
				@Override
				public void onResponse(JSONObject result) throws JSONException {
					onResetResponse(result);
				}
			});
		}
	}
	private void onResetResponse(JSONObject result) throws JSONException {
		// On true it shows success and returns to login by finishing; otherwise the server's
		// "data" message is shown.
		if (result.getBoolean("result")) {
			Hint.Short(this, "找回密码成功");
			this.backToLogin();
		} else {
			Hint.Short(this, result.getString("data"));
		}
	}
	private void backToLogin() {
			finish();
	}
	/**
	 * Each pass of the loop decrements time, posts a UI update and sleeps one second, giving 60
	 * passes from 60.
	 */
	public void getCode() {
        if (isRuning)
            return;
        isRuning = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                time = 60;
                while (time > 0) {
                    time--;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	// The posted Runnable reads time when it runs on the main thread, not
                        	// when it was posted.
                        	btn_code.setText(time+"秒");
                        	btn_code.setBackgroundResource(R.drawable.button_submit11);
                            if (time == 0) {
                            	btn_code.setBackgroundResource(R.drawable.button_submit);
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
}
