/*
 * Drives the password-reset screen, reached from the login screen's text_forget link, with the
 * form helpers shared from RegisterTest. One test resets a registered number's password and logs
 * in with the new one; the other walks the refusals.
 */
package com.valvotra.goodcar;

import static com.valvotra.goodcar.RegisterTest.sendCode;
import static com.valvotra.goodcar.RegisterTest.submit;
import static com.valvotra.goodcar.RegisterTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.activity.ResetActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetTest extends AppTestBase {

	private static ResetActivity openReset() {
		LoginActivity login = launch(LoginActivity.class, null);
		login.findViewById(R.id.text_forget).performClick();
		return launch(ResetActivity.class, shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void resetPasswordThenLogInWithIt() {
		ResetActivity reset = openReset();
		sendCode(reset, "13800000003");
		waitForToast("短信验证码已经发送");
		// The code the server issued for this number is what lets the reset go through.
		submit(reset, server.lastCode("13800000003"), "654321", "654321");
		waitForToast("找回密码成功");
		assertTrue(reset.isFinishing());
		passwordKeptPrivate();

		// The new password must now work at login, and the user id for this number is 3.
		LoginActivity login = LoginTest.typeIn("13800000003", "654321");
		assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
		assertEquals("3", MyApplication.userid);
	}

	@Test
	public void formAndServerChecksRefuse() {
		ResetActivity reset = openReset();
		sendCode(reset, "");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		sendCode(reset, "2380000000");
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		// Reset needs a registered number, the reverse of the check on the register screen.
		sendCode(reset, "13900000009");
		waitForToast("该手机号尚未注册");

		type(reset, R.id.shoujihao, "13800000003");
		submit(reset, "", "654321", "654321");
		assertEquals("验证码不能为空！", ShadowToast.getTextOfLatestToast());
		submit(reset, "1", "65432", "65432");
		assertEquals("请输入6-16位登录密码", ShadowToast.getTextOfLatestToast());
		// An empty confirmation reports the empty-password message, as on the register screen.
		submit(reset, "1", "654321", "");
		assertEquals("登录密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(reset, "1", "654321", "654322");
		assertEquals("输入密码不相同", ShadowToast.getTextOfLatestToast());

		sendCode(reset, "13800000003");
		waitForToast("短信验证码已经发送");
		submit(reset, server.lastCode("13800000003") + "1", "654321", "654321");
		waitForToast("验证码错误");
		// A wrong code keeps the reset screen open.
		assertFalse(reset.isFinishing());
	}
}
