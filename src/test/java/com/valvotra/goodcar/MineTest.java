/*
 * Robolectric tests of the 我的 tab: the profile rows, the order notice and the avatar for a seeded
 * user, the wallet page and sign-out. A second test covers placeholder texts, a cached avatar,
 * pull-to-refresh and the values shown offline. CHAT stands in for the chat client's callback on
 * both login and logout.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.huanxin.db.DemoHelper;
import com.valvotra.goodcar.util.FileStore;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MineTest extends AppTestBase {

	/** Company, address and info as the user centre shows them. */
	private static String profile(View tab) {
		// texts of the parent of gongsi as a list string, e.g. "[company, address, info]".
		return texts((View) tab.findViewById(R.id.gongsi).getParent()).toString();
	}

	/** On sign-out, does what the logout's callback does before its System.exit(0). */
	private static final EMCallBack CHAT = new EMCallBack() {
		// Clears the stored user only once the chat client has no current user, so on login
		// nothing happens.
		public void onSuccess() {
			if (EMClient.getInstance().getCurrentUser() == null) {
				MyApplication.removeUser();
			}
		}

		// Errors are ignored, so a failed logout would leave the user stored and the assertions
		// below would fail.
		public void onError(int code, String message) {
		}

		public void onProgress(int progress, String status) {
		}
	};

	@Test
	public void profileShowsRowsOpenPagesAndLogoutLeavesLogin() {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		// Logs the chat client in so the logout below has a user to sign out.
		EMClient.getInstance().login("13800000001", "123456", CHAT);
		View mine = FeedbackTest.openTab(null, 4);
		waitFor(() -> "[好车汽车贸易有限公司, 北京市朝阳区建国路88号, 认证4s店]".equals(profile(mine)));
		waitFor(() -> "[您有1个订单待确认，请尽快处理]".equals(texts(mine.findViewById(R.id.fl1)).toString()));
		waitFor(() -> FileStore.imageExists(server.url() + "public/img/avatar.png", false));

		mine.findViewById(R.id.wdqb).performClick();
		Intent page = shadowOf(MyApplication.instance).getNextStartedActivity();
		// The wallet opens through the BROWSER action with the page url, started from the
		// application context.
		assertEquals("com.valvotra.goodcar.intent.BROWSER " + server.url() + "ucenter/mywallet", page.getAction() + " " + page.getStringExtra("url"));

		mine.findViewById(R.id.btn_tuichu).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定要退出登录吗?"));
		// Calls logout directly with CHAT instead of confirming the dialog.
		DemoHelper.getInstance().logout(false, CHAT);
		assertNull(EMClient.getInstance().getCurrentUser());
		assertNull(MyApplication.store("app").getString("userid"));
		// With no stored user, LoginActivity stays on the form.
		assertNull(shadowOf(launch(LoginActivity.class, null)).getNextStartedActivity());
	}

	@Test
	public void placeholdersAvatarCacheRefreshAndOfflineValues() {
		// User 2 has no company or address, so the placeholders show.
		MyApplication.setUser("2", "13800000002", "s3cr3t02");
		FileStore.imageSave(server.url() + "public/img/avatar.png", Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), false);
		View mine = FeedbackTest.openTab(null, 4);
		String placeholders = "[暂未填写公司名称, 暂未填写地址, 个人车商]";
		waitFor(() -> placeholders.equals(profile(mine)));
		ImageView avatar = mine.findViewById(R.id.iv_touxiang);
		// The 3-pixel width shows that the avatar came from the bitmap saved in FileStore.
		assertEquals(3, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

		((TextView) mine.findViewById(R.id.gongsi)).setText("");
		((PullToRefreshScrollView) mine.findViewById(R.id.scrollView)).setRefreshing();
		// The refresh reloads the profile, which restores the cleared company text.
		waitFor(() -> placeholders.equals(profile(mine)));

		FeedbackTest.goOffline();
		// Opened offline, the tab still shows the values loaded earlier.
		assertEquals(placeholders, profile(FeedbackTest.openTab(null, 4)));
	}
}
