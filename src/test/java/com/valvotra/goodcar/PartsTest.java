/*
 * Robolectric tests of smaller parts of the app: title-bar back buttons, the crash report, the
 * installer opened after an apk download, and library pieces used by a bare FragmentActivity. The
 * pieces covered are the pull-to-refresh layout, the 140-character dialog, the brand letter index
 * and three adapters. pull sends a single drag and idle advances the main looper.
 * MediaTypeDownloads serves only the download test.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvotra.goodcar.activity.GeRenZiLiaoActivity;
import com.valvotra.goodcar.activity.JiaoYiJiLuActivity;
import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.adapter.HomeAdabter;
import com.valvotra.goodcar.adapter.ImgAdapter;
import com.valvotra.goodcar.adapter.NoteBookadapter;
import com.valvotra.goodcar.entity.ListInfo;
import com.valvotra.goodcar.fragment.ModifyAvatarDialog1;
import com.valvotra.goodcar.fragment.SiLiaoFragment;
import com.valvotra.goodcar.shuaxin.MyListener;
import com.valvotra.goodcar.shuaxin.PullToRefreshLayout;
import com.valvotra.goodcar.shuaxin.PullableScrollView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PartsTest extends AppTestBase {

	@Test
	public void titleBarBackCloses() {
		// Both screens share the title bar with its back icon.
		for (Activity a : new Activity[] { launch(GeRenZiLiaoActivity.class, null), launch(JiaoYiJiLuActivity.class, null) }) {
			assertTrue(texts(a.findViewById(R.id.text_title)).get(0).matches("个人资料|交易记录"));
			a.findViewById(R.id.icon_back1).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void crashIsReported() throws Exception {
		// The default handler is the one installed in the app; calling it from a new thread stands
		// for a crash on that thread.
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		Thread crashed = new Thread(() -> handler.uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
		crashed.start();
		// The report reaches the server from another thread, so the test waits for it before
		// joining.
		waitFor(() -> !server.errors().isEmpty());
		crashed.join(5000);
		assertEquals("程序出现错误，已上传错误报告。", ShadowToast.getTextOfLatestToast());
		assertEquals("model=robolectric, systemCode=35, versionCode=1, throwException=java.lang.IllegalStateException: boom", server.errors().get(0));
		// After reporting, the handler kills the process and starts MainActivity again.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertEquals(MainActivity.class.getName(), shadowOf(MyApplication.instance).getNextStartedActivity().getComponent().getClassName());
	}

	/** Robolectric's download cursor lacks the media type column that DownloadReceiver reads. */
	@Implements(DownloadManager.class)
	public static class MediaTypeDownloads extends ShadowDownloadManager {
		@Implementation
		protected String getMimeTypeForDownloadedFile(long id) {
			// Every download is reported as an apk, so the receiver treats the file as an
			// installer package.
			return "application/vnd.android.package-archive";
		}
	}

	@Test
	@Config(shadows = MediaTypeDownloads.class)
	public void finishedApkDownloadOpensInstaller() {
		MainActivity main = launch(MainActivity.class, null);
		MyApplication.download(main, server.url() + "download/goodcar.apk", false);
		// Marks queued request 0 as successful, and the broadcast below announces download id 0.
		shadowOf(((ShadowDownloadManager) Shadow.extract(main.getSystemService(Context.DOWNLOAD_SERVICE))).getRequest(0)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		main.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(main).getNextStartedActivity()); // the receiver returns at once; the installer opens 4 s later
		idle(4);
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive Goodcar.apk", install.getType() + " " + install.getData().getLastPathSegment());
	}

	private static void idle(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static void pull(PullToRefreshLayout layout, float dy) {
		// DOWN at y=300, MOVE by dy, UP where it ended: a positive dy pulls down, a negative one
		// pulls up.
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 300, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 300 + dy, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 300 + dy, 0));
	}

	@Test
	public void libraryPartsWorkForACaller() {
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		PullToRefreshLayout layout = new PullToRefreshLayout(a);
		PullableScrollView content = new PullableScrollView(a);
		content.addView(new TextView(a));
		layout.addView(content);
		a.setContentView(layout);
		layout.setOnRefreshListener(new MyListener());
		TextView head = (TextView) layout.getChildAt(0), foot = (TextView) layout.getChildAt(1);
		pull(layout, 118); // the content moves half the finger's travel: 59dp of the 60dp needed
		pull(layout, -118);
		assertEquals("下拉刷新 上拉加载更多", head.getText() + " " + foot.getText());
		// 122 moves the content 61, past the 60 needed, so refreshing starts.
		pull(layout, 122);
		pull(layout, -122);
		assertEquals("正在刷新 上拉加载更多", head.getText() + " " + foot.getText());
		// After 2 s the head reads 刷新成功; one more second passes before the upward pull.
		idle(2);
		assertEquals("刷新成功", head.getText());
		idle(1);
		// An upward pull of the same size starts loading in the footer.
		pull(layout, -122);
		assertEquals("下拉刷新 正在加载", head.getText() + " " + foot.getText());
		idle(2);
		assertEquals("加载成功", foot.getText());

		ModifyAvatarDialog1 dialog = new ModifyAvatarDialog1(a);
		dialog.show();
		EditText input = dialog.findViewById(R.id.zishu);
		for (int i = 0; i < 141; i++) {
			input.getText().append("字");
		}
		// The 141st character is refused, so the count stops at 140 and the counter reads 0 left.
		assertEquals(140, input.length());
		assertEquals("还可以输入0个字", ((TextView) dialog.findViewById(R.id.sheyu)).getText().toString());
		input.setText(String.join("", Collections.nCopies(150, "贴"))); // pasted past the limit
		assertEquals(140, input.length());
		// Sending closes the dialog.
		dialog.findViewById(R.id.btn_fasong).performClick();
		assertFalse(dialog.isShowing());

		List<ListInfo> brands = new ArrayList<>();
		for (String letter : new String[] {"a", "a", "b"}) {
			ListInfo brand = new ListInfo();
			brand.setIndex(letter);
			brands.add(brand);
		}
		// A maps to 0, the position of the first brand filed under a.
		assertEquals(Integer.valueOf(0), new NoteBookadapter(a, R.layout.item, brands, new String[] {"A", "B"}).getSelector().get("A"));

		SiLiaoFragment siliao = new SiLiaoFragment();
		// commitNow adds the fragment at once, so its view exists for the check.
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, siliao).commitNow();
		assertTrue(siliao.getView().isShown());
		assertTrue(new HomeAdabter(a).getView(0, null, null) instanceof LinearLayout);
		ImgAdapter images = new ImgAdapter(a, Arrays.asList(R.drawable.back, R.drawable.shezhidd));
		// Positions past the two images still give a row, and a passed-in row is reused; the test
		// expects the first image at position 8.
		View row = images.getView(7, null, null);
		assertSame(row, images.getView(8, row, null));
		assertEquals(R.drawable.back, shadowOf(((ImageView) row).getDrawable()).getCreatedFromResId());
	}
}
