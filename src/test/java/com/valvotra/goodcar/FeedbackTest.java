/*
 * Opens MainActivity on its feedback tab and checks the rotating line of feedback texts in
 * tv_didian. Text submitted with surrounding spaces shows up trimmed after the screen restarts, a
 * blank submission is refused, and offline the network hint comes first while the line still
 * rotates from cached texts.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.valvotra.goodcar.activity.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

public class FeedbackTest extends AppTestBase {

	/** Opens MainActivity and taps tab 3 (反馈) or 4 (我的); returns that tab's view. */
	static View openTab(Intent intent, int tab) {
		MainActivity main = launch(MainActivity.class, intent);
		main.findViewById(tab == 3 ? R.id.tab_fankui : R.id.tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Tab fragments are found by the tag "tab" plus the tab number, e.g. "tab3".
		return main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
	}

	static void goOffline() {
		// With no active network the app sees itself as offline.
		shadowOf((ConnectivityManager) MyApplication.instance.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private static void waitForShown(View tab, String text) {
		// texts skips invisible views, so this matches only when exactly that one line is visible.
		waitFor(() -> texts(tab.findViewById(R.id.tv_didian)).equals(Arrays.asList(text)));
	}

	private static void submit(View main, String text) {
		((EditText) main.findViewById(R.id.zishu)).setText(text);
		main.findViewById(R.id.btn_tijiao).performClick();
	}

	@Test
	public void submittedTextRotatesOnFeedbackTab() {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		View main = openTab(null, 3);
		waitForShown(main, "建议增加按价格筛选");
		// The leading and trailing spaces must be gone when the text is shown later.
		submit(main, " 希望增加检测报告 ");
		waitForToast("提交成功");
		// After a successful submit the app restarts MainActivity; the new screen is opened with
		// that intent.
		Intent next = waitForStart((MainActivity) main.getContext());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		View again = openTab(next, 3);
		waitForShown(again, "希望增加检测报告");
		// The new text shows first, then the older one rotates in.
		waitForShown(again, "建议增加按价格筛选");
	}

	@Test
	public void emptyAndOfflineHintsAndOfflineCarouselFromCache() {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		View main = openTab(null, 3);
		waitForShown(main, "建议增加按价格筛选");
		submit(main, "   ");
		assertEquals("请输入意见再提交", ShadowToast.getTextOfLatestToast());
		goOffline();
		// Two seconds of idle time let the app notice the lost network.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		submit(main, "   ");
		// Offline, the network hint wins even over the blank-text hint.
		assertEquals("请打开网络", ShadowToast.getTextOfLatestToast());
		View offline = openTab(null, 3);
		waitForShown(offline, "建议增加按价格筛选");
		// The carousel still rotates through both texts from the cache with no network.
		waitForShown(offline, "秒个车的倒计时很准，赞");
	}
}
