/*
 * Robolectric tests of LoginActivity: the form checks, a sign-in and a refused password against
 * the server, a stored user skipping the form, and the register and reset links. typeIn is static
 * so that other tests can sign in through the real screen.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.EditText;

import com.hyphenate.chat.EMClient;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.activity.Regisr2Activity;
import com.valvotra.goodcar.activity.ResetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class LoginTest extends AppTestBase {

	/** Opens the login screen, types the mobile and password and taps 登录. */
	static LoginActivity typeIn(String mobile, String pwd) {
		// Each call launches a new screen, so each check in formChecksRefuseBadInput runs on its
		// own activity.
		LoginActivity login = launch(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.text_loginuser)).setText(mobile);
		((EditText) login.findViewById(R.id.text_loginpass)).setText(pwd);
		// The form checks run within the click, so their toasts can be read at once; server
		// replies come later.
		login.findViewById(R.id.btn_login).performClick();
		return login;
	}

	@Test
	public void seededUserLogsInAndOpensMain() {
		LoginActivity login = typeIn("13800000001", "123456");
		assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		assertEquals("13800000001", MyApplication.mobile);
		// A sign-in also logs the chat client in under the mobile.
		assertEquals("13800000001", EMClient.getInstance().getCurrentUser());
		// The profile name is saved to huanxinMineInfo after the sign-in, hence the wait.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "张三".equals(MyApplication.instance.getSharedPreferences("huanxinMineInfo", Context.MODE_PRIVATE).getString("name", ""));
			}
		});
		passwordKeptPrivate();
	}

	@Test
	public void wrongPasswordShowsServerMessage() {
		LoginActivity login = typeIn("13800000001", "wrong1");
		// The refusal arrives as a toast once the server replies, so the test waits for any toast
		// before checking its text.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A failed sign-in leaves no userid set.
		assertNull(MyApplication.userid);
	}

	@Test
	public void formChecksRefuseBadInput() {
		typeIn("", "123456");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		typeIn("12345", "123456");
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		typeIn("13800000001", "");
		assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void storedUserOpensMainAtOnce() {
		// With a user already stored, LoginActivity opens MainActivity at launch without showing
		// the form.
		MyApplication.setUser("1", "13800000001", "s");
		LoginActivity login = launch(LoginActivity.class, null);
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void linksOpenRegisterAndReset() {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(R.id.icon_right).performClick();
		assertEquals(Regisr2Activity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		login.findViewById(R.id.text_forget).performClick();
		assertEquals(ResetActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}
}
