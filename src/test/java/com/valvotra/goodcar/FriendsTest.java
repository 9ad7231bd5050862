package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.huanxin.ui.AddContactActivity;
import com.valvotra.goodcar.huanxin.ui.ApplyMessageActivity;
import com.valvotra.goodcar.huanxin.ui.HuanxinChatActivity;
import com.valvotra.goodcar.huanxin.ui.HuanxinContactFragment;
import com.valvotra.goodcar.widget.ServiceSqtz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** Adding a friend, the request badge, accepting, and the friend list with search and chat. */
@Config(qualifiers = "h1000dp") // room for every friend row
public class FriendsTest extends AppTestBase {

	private MainActivity main;

	/** Signs in through LoginActivity; the main screen shows 主页. */
	private ActivityController<MainActivity> signIn(String mobile) {
		MyApplication.removeUser();
		return openMain(waitForStart(LoginTest.typeIn(mobile, "123456")));
	}

	private ActivityController<MainActivity> openMain(Intent intent) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = c.get();
		return c;
	}

	private void openFriends() {
		main.findViewById(R.id.tab_haoyou).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView list() {
		return ((PullToRefreshListView) main.findViewById(R.id.lv_huanxin_contact)).getRefreshableView();
	}

	/** Letter headers and names shown in the friend list (without the pull header). */
	private List<String> rows() {
		List<String> t = texts(list());
		t.removeAll(Arrays.asList("下拉刷新", "正在刷新..."));
		return t;
	}

	private void waitForRows(String... expected) {
		waitFor(() -> rows().equals(Arrays.asList(expected)));
	}

	private void search(String text) {
		((EditText) main.findViewById(R.id.et_huanxin_con_search)).setText(text);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the first friend shown; checks the chat it opens. */
	private void chatWithFirst(String mobile) {
		list().performItemClick(null, 1, 0);
		Intent chat = waitForStart(main);
		assertEquals(HuanxinChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(mobile, chat.getStringExtra("userId"));
	}

	/**
	 * Runs the request count service MainActivity started; its first answer comes while 主页 shows, so
	 * 好友, opened after it, gets the badge from the service's next ask.
	 */
	private ServiceController<ServiceSqtz> badgeShows(String count) {
		ServiceController<ServiceSqtz> service = Robolectric.buildService(ServiceSqtz.class, shadowOf(main).getNextStartedService())
				.create().startCommand(0, 1);
		waitFor(() -> shadowOf(main).getBroadcastIntents().stream()
				.anyMatch(i -> HuanxinContactFragment.ACTION_UPDATEUI.equals(i.getAction())));
		openFriends();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		waitFor(() -> main.findViewById(R.id.fl1).getVisibility() == View.VISIBLE
				&& count.equals(((TextView) main.findViewById(R.id.zi1)).getText().toString()));
		return service;
	}

	/** The friend list stopped the service once it had a count; the system then destroys it. */
	private void serviceStopped(ServiceController<ServiceSqtz> service) {
		assertEquals(ServiceSqtz.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
		service.destroy();
	}

	/** Opens the requests from the badge row and accepts the given rows in turn (lower rows first: the rest keep their places). */
	private void accept(int... rows) {
		main.findViewById(R.id.rl_comm_apply_message).performClick();
		ApplyMessageActivity apply = launch(ApplyMessageActivity.class, waitForStart(main));
		assertEquals(View.GONE, main.findViewById(R.id.fl1).getVisibility());
		ListView requests = (ListView) apply.findViewById(R.id.lv_apply_message);
		waitFor(() -> requests.getChildCount() == rows.length);
		for (int row : rows) {
			requests.getChildAt(row).findViewById(R.id.btn_apply_agree).performClick();
			waitForToast("已同意");
			waitFor(() -> requests.getChildCount() == row);
		}
	}

	private void sendRequest(String mobile) {
		main.findViewById(R.id.tv_comm_add).performClick();
		AddContactActivity add = launch(AddContactActivity.class, waitForStart(main));
		((EditText) add.findViewById(R.id.et_add_phone)).setText(mobile);
		add.findViewById(R.id.btn_add_send).performClick();
	}

	@Test
	public void requestAcceptedMakesBothFriends() {
		signIn("13800000003");
		openFriends();
		main.findViewById(R.id.btn_comm_send_info).performClick();
		assertEquals("smsto:10000", waitForStart(main).getDataString());
		sendRequest("13800000002");
		waitForToast("好友申请已发送");

		ActivityController<MainActivity> b = signIn("13800000002");
		ServiceController<ServiceSqtz> service = badgeShows("1");
		waitForRows("Z", "张三");
		accept(0);
		serviceStopped(service);
		b.pause().resume();
		waitForRows("W", "Wang", "Z", "张三");
		search("wang");
		assertEquals(Arrays.asList("W", "Wang"), rows());
		EditText box = (EditText) main.findViewById(R.id.et_huanxin_con_search);
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) { // tap the clear mark
			box.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, box.getWidth() - box.getPaddingRight() - 1, 5, 0));
		}
		waitForRows("W", "Wang", "Z", "张三");
		search("张");
		assertEquals(Arrays.asList("Z", "张三"), rows());
		chatWithFirst("13800000001");

		signIn("13800000003");
		openFriends();
		assertEquals("[13800000002]", MyApplication.instance.getSharedPreferences("huanxinlistdata", Context.MODE_PRIVATE).getString("huanxinlist", ""));
		waitForRows("L", "李四");
		search("li");
		assertEquals(Arrays.asList("L", "李四"), rows());
		chatWithFirst("13800000002");
	}

	@Test
	public void addContactRefusesBadNumbers() {
		signIn("13800000003");
		openFriends();
		sendRequest("");
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		sendRequest("12345");
		assertEquals("手机号码输入有误", ShadowToast.getTextOfLatestToast());
		sendRequest("13900000000");
		waitForToast("该用户不存在");
		sendRequest("13800000003");
		waitForToast("不能添加自己为好友");
	}

	/** Friend list loads answered so far (each logs its reply). */
	private static int loads() {
		return ShadowLog.getLogsForTag("刷新好友").size();
	}

	/** A friend with an empty name, a count broadcast without extras and a refused reload keep the friend list working. */
	@Test
	public void emptyNameBareBroadcastAndRefusedReload() {
		server.rename("13800000002", "");
		ActivityController<MainActivity> c = signIn("13800000001");
		openFriends();
		waitFor(() -> loads() == 2); // from onCreateView and onResume
		assertEquals(Arrays.asList("#"), rows());
		main.sendBroadcast(new Intent(HuanxinContactFragment.ACTION_UPDATEUI));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0", ((TextView) main.findViewById(R.id.zi1)).getText().toString());
		MyApplication.userid = "999"; // the server refuses the list: its rows go at once, none stays for a tap to miss
		c.pause().resume();
		waitFor(() -> loads() == 3);
		assertEquals(Arrays.asList(), rows());
	}

	/**
	 * A user without a name ("0") files under "#" after the letters and is saved under the mobile; with no
	 * chat contacts stored, search works once the pull-down re-sign-in has fetched them.
	 */
	@Test
	public void othersLastAndPullDownEnablesSearch() throws Exception {
		String mobile = "13900000009";
		new URL(server.url() + "user/send_code?type=register&mobile=" + mobile).openStream().close();
		new URL(server.url() + "user/reg?pwd=123456&mobile=" + mobile + "&code=" + server.lastCode(mobile)).openStream().close();
		signIn(mobile);
		openFriends();
		sendRequest("13800000001");
		waitForToast("好友申请已发送");

		// 张三's stored sign-in opens the app at once, without chat contacts; the password stays from this run's sign-in
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		MyApplication.instance.getSharedPreferences("nameAndpwd", Context.MODE_PRIVATE).edit().putString("username", "13800000001").commit();
		MyApplication.userpsw = "123456";
		MyApplication.instance.getSharedPreferences("huanxinlistdata", Context.MODE_PRIVATE).edit().clear().commit();
		ActivityController<MainActivity> c = openMain(waitForStart(launch(LoginActivity.class, null)));
		ServiceController<ServiceSqtz> service = badgeShows("2");
		accept(1, 0);
		serviceStopped(service);
		c.pause().resume();
		waitForRows("L", "李四", "Z", "赵六", "#", "0");

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		waitFor(() -> !texts(list()).contains("正在刷新..."));
		search("0");
		assertEquals(Arrays.asList("#", "0"), rows());
		chatWithFirst(mobile);
		assertEquals(mobile, MyApplication.dao.getContactList().get(mobile).getNick());
	}
}
