/*
 * Drives the registration screen in Robolectric: openRegister reaches it through the login screen,
 * pickIdentity chooses an identity on a wheel dialog, and sendCode and submit fill the form and
 * press its buttons. server.lastCode returns the code the server issued for a number, so one test
 * registers with that code and lands on the main screen, while the other trips each form and
 * server check in turn.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.activity.Regisr2Activity;
import com.valvotra.goodcar.pickerView.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

public class RegisterTest extends AppTestBase {

	/**
	 * Builds the register screen from the intent that the login screen's icon_right click actually
	 * started, so the test also covers that navigation.
	 */
	static Regisr2Activity openRegister() {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(R.id.icon_right).performClick();
		return launch(Regisr2Activity.class, shadowOf(login).getNextStartedActivity());
	}

	static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(android.app.Activity a, int id) {
		return ((EditText) a.findViewById(id)).getText().toString();
	}

	/** Taps the identity field, drags the wheel up by dy pixels like a finger (0 = no drag) and presses OK. */
	private static void pickIdentity(Regisr2Activity reg, int dy) {
		reg.findViewById(R.id.shengfen).performClick();
		// Runs the click's queued main-thread work so the dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		WheelView wv = (WheelView) dialog.findViewById(R.id.wheel_view_wv);
		if (dy > 0) {
			long t = SystemClock.uptimeMillis();
			// The drag starts 10px above the wheel's bottom edge and moves up; with dy 100 the ten
			// moves reach y-10, y-20 … y-100, 500ms apart, and the up comes at 6000ms.
			float x = wv.getWidth() / 2f, y = wv.getHeight() - 10;
			wv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				wv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 500, MotionEvent.ACTION_MOVE, x, y - dy * i / 10f, 0));
			}
			wv.dispatchTouchEvent(MotionEvent.obtain(t, t + 6000, MotionEvent.ACTION_UP, x, y - dy, 0));
			// Advances the main looper by a second so that work posted by the drag runs before OK
			// is pressed.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registration and reset share these fields. */
	static void sendCode(android.app.Activity reg, String mobile) {
		type(reg, R.id.shoujihao, mobile);
		reg.findViewById(R.id.btn_code).performClick();
	}

	/**
	 * Sets all three fields on every call, so each submit starts from exactly the given values.
	 */
	static void submit(android.app.Activity reg, String code, String pwd1, String pwd2) {
		type(reg, R.id.yanzhengma, code);
		type(reg, R.id.mima1, pwd1);
		type(reg, R.id.mima2, pwd2);
		reg.findViewById(R.id.btn_zhuce).performClick();
	}

	@Test
	public void newMobileRegistersWithPrintedCodeAndOpensMain() {
		Regisr2Activity reg = openRegister();
		// A 100px drag lands on the item whose text is 资源方 and whose number is 3, as the asserts
		// below show.
		pickIdentity(reg, 100);
		assertEquals("资源方", text(reg, R.id.shengfen));
		sendCode(reg, "13900000009");
		waitForToast("短信验证码已经发送");
		submit(reg, server.lastCode("13900000009"), "abc12345", "abc12345");
		assertEquals(MainActivity.class.getName(), waitForStart(reg).getComponent().getClassName());
		assertEquals(3, Regisr2Activity.shengfenshuzi);
		assertEquals("13900000009", MyApplication.mobile);
		assertEquals("13900000009", EMClient.getInstance().getCurrentUser());
		// Polled rather than asserted once, because the saved mobile may be written only after
		// later work in the app.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "13900000009".equals(MyApplication.instance.getSharedPreferences("huanxinMineInfo", Context.MODE_PRIVATE).getString("mobile", ""));
			}
		});
		passwordKeptPrivate();
	}

	@Test
	public void formAndServerChecksRefuse() {
		Regisr2Activity reg = openRegister();
		sendCode(reg, "");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		sendCode(reg, "1380000000");
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		sendCode(reg, "13800000001");
		// A number the server already knows is refused, and no code is recorded for it.
		waitForToast("该手机号已注册");
		assertNull(server.lastCode("13800000001"));

		// A leading 2 is also refused at submit, before the code or the passwords are looked at.
		type(reg, R.id.shoujihao, "23900000009");
		submit(reg, "1", "123456", "123456");
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		type(reg, R.id.shoujihao, "13900000009");
		submit(reg, "", "123456", "123456");
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		submit(reg, "1", "", "");
		assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
		// 5 and 17 characters are out of range; the 16-character password below passes the length
		// check and fails only on the empty confirmation.
		submit(reg, "1", "12345", "12345");
		assertEquals("请输入6-16位登录密码", ShadowToast.getTextOfLatestToast());
		submit(reg, "1", "12345678901234567", "12345678901234567");
		assertEquals("请输入6-16位登录密码", ShadowToast.getTextOfLatestToast());
		submit(reg, "1", "1234567890123456", "");
		assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(reg, "1", "1234567890123456", "1234567890123457");
		assertEquals("输入密码不相同", ShadowToast.getTextOfLatestToast());
		submit(reg, "1", "123456", "123456");
		assertEquals("身份不能为空", ShadowToast.getTextOfLatestToast());

		pickIdentity(reg, 0);
		assertEquals("4s店", text(reg, R.id.shengfen));
		sendCode(reg, "13900000009");
		waitForToast("短信验证码已经发送");
		// Appending a digit makes a code that differs from the issued one.
		submit(reg, server.lastCode("13900000009") + "1", "123456", "123456");
		waitForToast("验证码错误");
		assertNull(shadowOf(reg).getNextStartedActivity());
	}
}
