/*
 * Robolectric tests of MainActivity's home tab: the banner, the notice line and title, the tiles,
 * and the car list with its countdowns, paging, refresh and login checks. Most tests start from
 * openHome, which stores user 1 with a chosen secret, launches the screen and waits for the first
 * load. openHome sets the fields main, list and head that the tests read afterwards. The static
 * helpers turn views and started intents into strings: opened gives "screen-class url" and
 * web(path) builds the expected string for a WebActivity page.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.activity.MiaoGeCheActivity;
import com.valvotra.goodcar.activity.WebActivity;
import com.valvotra.goodcar.activity.XinnengyuanActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalTime;

public class HomeTest extends AppTestBase {
	private MainActivity main;
	private RecyclerView list;
	private View head;

	private void openHome(String secret) {
		MyApplication.setUser("1", "13800000001", secret);
		main = launch(MainActivity.class, null);
		list = (RecyclerView) main.findViewById(R.id.lv_home);
		// head is the view holding gengduo; the tiles, banner and notices are looked up inside it.
		head = (View) main.findViewById(R.id.gengduo).getParent();
		// Waits for the first load: 6 adapter items, a 车市行情 title and at least one notice text.
		waitFor(() -> list.getAdapter().getItemCount() == 6 && text(head.findViewById(R.id.gengduo)).startsWith("车市行情")
				&& texts(head.findViewById(R.id.tv_chexing)).size() > 0);
		// Scrolling lays out the car rows, so row() can find them among the attached children.
		list.scrollToPosition(2);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The visible car row whose title starts with the name. */
	static View row(RecyclerView list, String name) {
		// Only attached children are searched, so a row scrolled out of view is not found and the
		// caller must scroll first.
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.title);
			if (t != null && t.getText().toString().startsWith(name)) {
				return list.getChildAt(i);
			}
		}
		// Fails the test with the name that matched no visible row.
		throw new AssertionError(name);
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	static String time(View row) {
		return text(row.findViewById(R.id.timeText));
	}

	/** The started screen (as the package manager resolves the intent) and its url extra. */
	static String opened(Intent intent) {
		// resolveActivity names the screen even for an intent without an explicit component; a
		// missing url extra prints as "null", hence the "Class null" expectations.
		return MyApplication.instance.getPackageManager().resolveActivity(intent, 0).activityInfo.name + " " + intent.getStringExtra("url");
	}

	static String web(String path) {
		return WebActivity.class.getName() + " " + MyApplication.APP_URL + path;
	}

	@Test
	public void homeShowsBannerNoticesTitleAndCountingCarsThatLoadMoreAndOpen() {
		openHome("s3cr3t01");
		ViewPager banner = (ViewPager) head.findViewById(R.id.viewPager_menu);
		banner.getChildAt(0).performClick();
		// The regex accepts any of the three page kinds with a numeric id, whichever notice the
		// first banner page holds.
		assertTrue(opened(shadowOf(main).getNextStartedActivity()).matches(web("(sindex/artlist|grade/index|seckill/index)\\?id=\\d+")));

		String before = time(row(list, "奥迪"));
		int page = banner.getCurrentItem();
		// The 3.5 s of main-looper time drive both the banner's auto-advance and the per-second
		// countdown read before it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
		assertTrue(banner.getCurrentItem() > page);
		// 3 or 4 one-second ticks in 3.5 s
		assertEquals(3.5, LocalTime.parse(before).toSecondOfDay() - LocalTime.parse(time(row(list, "奥迪"))).toSecondOfDay(), 0.5);

		row(list, "奥迪").performClick();
		assertEquals(web("grade/index?id=101"), opened(waitForStart(main)));
	}

	@Test
	public void eachTileOpensItsPageOrScreen() {
		openHome("s3cr3t01");
		// ids[i] pairs with to[i], so both arrays must keep the same length and order.
		int[] ids = {R.id.zxcy, R.id.zhql, R.id.xcxx, R.id.fbppcy, R.id.fbxcxx, R.id.hcjr, R.id.hcbx, R.id.gengduo, R.id.qiandao,
				R.id.fkdjcy, R.id.hcwl, R.id.gglayout};
		String[] to = {web("sindex/artlist"), web("group/index"), web("car/findcar"), XinnengyuanActivity.class.getName() + " null",
				web("car/release_find"), web("supply/loan"), web("supply/safe"), web("sindex/artlist/7"), web("sindex/signin"),
				MiaoGeCheActivity.class.getName() + " null", web("sindex/hcdjt"), web("ucenter/system_art")};
		for (int i = 0; i < ids.length; i++) {
			head.findViewById(ids[i]).performClick();
			assertEquals(to[i], opened(shadowOf(main).getNextStartedActivity()));
		}
	}

	@Test
	public void listPagesToNoMoreChecksTimeOnClickAndRefreshesFromPageOne() {
		openHome("s3cr3t01");
		// Reaching position 5 loads the second page, which brings the count from 6 to 8.
		list.scrollToPosition(5);
		waitFor(() -> list.getAdapter().getItemCount() == 8);
		list.scrollToPosition(7);
		shadowOf(Looper.getMainLooper()).idle();
		// Once the last page is in, the footer reads 没有更多了.
		assertTrue(texts(list).contains("没有更多了"));
		// 大众's activity has ended, so the tap only shows a toast and starts nothing.
		row(list, "大众").performClick();
		waitForToast("活动已结束");
		assertNull(shadowOf(main).getNextStartedActivity());
		row(list, "丰田").performClick();
		assertEquals(web("grade/index?id=105"), opened(waitForStart(main)));

		list.scrollToPosition(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// One gesture with down and event time t: DOWN at y=10, MOVE every 20 px, UP at y=370, a
		// 360 px pull at x=100; the refresh reloads page one, so the count falls back to 6.
		for (int y = 10; y <= 370; y += 20) { // from the title bar: the banner may take the touch
			int action = y == 10 ? MotionEvent.ACTION_DOWN : y == 370 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100, y, 0));
		}
		waitFor(() -> list.getAdapter().getItemCount() == 6);
	}

	@Test
	public void firstStartOfflineAndNoNoticesShowTheHome() throws Exception {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		// The current network info is kept so it can be restored after the offline launch.
		ShadowConnectivityManager net = shadowOf(MyApplication.instance.getSystemService(ConnectivityManager.class));
		NetworkInfo online = MyApplication.instance.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
		net.setActiveNetworkInfo(null);
		MainActivity off = launch(MainActivity.class, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// Offline on a first start nothing is cached yet, so the banner has no pages.
		assertEquals(0, ((ViewPager) off.findViewById(R.id.viewPager_menu)).getAdapter().getCount());

		net.setActiveNetworkInfo(online);
		server.clearNotices();
		MainActivity on = launch(MainActivity.class, null);
		// The productBase key in wenzihuancun marks the end of the load; with the notices cleared,
		// tv_chexing stays empty.
		waitFor(() -> MyApplication.instance.getSharedPreferences("wenzihuancun", Context.MODE_PRIVATE).contains("productBase"));
		Thread.sleep(200); // a rotation would tick at once on its timer's thread
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(on.findViewById(R.id.tv_chexing)).isEmpty());
	}

	@Test
	public void tilesAskForLoginAndOfflineTheCachedBannerNoticesAndTitleShow() {
		openHome("s3cr3t01");
		// Removing the user after the home loaded makes a tile show the login dialog instead of
		// opening its page.
		MyApplication.removeUser();
		head.findViewById(R.id.zxcy).performClick();
		assertEquals("登录提醒", text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)));
		assertNull(shadowOf(main).getNextStartedActivity());

		shadowOf(main.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// This offline launch shows the banner, notices and title cached by openHome's load.
		MainActivity off = launch(MainActivity.class, null);
		waitFor(() -> texts(off.findViewById(R.id.tv_chexing)).size() > 0);
		assertEquals("车市行情：6月新车价格汇总", text(off.findViewById(R.id.gengduo)));
		((ViewGroup) off.findViewById(R.id.viewPager_menu)).getChildAt(0).performClick();
		// Offline, a banner tap and a tile tap give different toasts and start nothing.
		assertEquals("当前网络不可用，请稍候再试", ShadowToast.getTextOfLatestToast());
		off.findViewById(R.id.zxcy).performClick();
		assertEquals("请打开网络", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(off).getNextStartedActivity());
	}

	@Test
	public void a401ReplyRemovesTheUserAndAsksToLogIn() {
		// The wrong secret makes the server answer the row's request with 401.
		openHome("wrong");
		row(list, "奥迪").performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("登录提醒", text(ask.findViewById(R.id.dialog_title)));
		// The 401 reply has already cleared the stored userid.
		assertNull(MyApplication.store("app").getString("userid"));
		// The positive button opens LoginActivity and finishes the main screen.
		ask.findViewById(R.id.dialog_positive).performClick();
		assertEquals(LoginActivity.class.getName() + " null", opened(shadowOf(main).getNextStartedActivity()));
		assertTrue(main.isFinishing());
	}
}
