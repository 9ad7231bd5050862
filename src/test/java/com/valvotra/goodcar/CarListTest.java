/*
 * Drives the car list screens against the stub server: the new-energy list loads a second page
 * when its end is shown and then shows an end marker, and the flash-sale list counts down in red,
 * opens items with time left and refuses an expired one. A third test checks that the web screen
 * loads its URL with a USER header and shows the passed title.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.valvotra.goodcar.HomeTest.opened;
import static com.valvotra.goodcar.HomeTest.row;
import static com.valvotra.goodcar.HomeTest.text;
import static com.valvotra.goodcar.HomeTest.time;
import static com.valvotra.goodcar.HomeTest.web;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.valvotra.goodcar.activity.MiaoGeCheActivity;
import com.valvotra.goodcar.activity.WebActivity;
import com.valvotra.goodcar.activity.XinnengyuanActivity;
import com.valvotra.goodcar.util.Encoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class CarListTest extends AppTestBase {

	/**
	 * Waits until at least 5 rows are bound; that is page 1, and page 2 only loads once the end
	 * scrolls into view.
	 */
	private RecyclerView open(Activity screen) {
		RecyclerView list = (RecyclerView) screen.findViewById(R.id.carlist);
		waitFor(() -> list.getAdapter().getItemCount() >= 5); // page 1 (page 2 follows when the end shows)
		return list;
	}

	@Test
	public void newEnergyListLoadsMoreOpensGradePageAndCloses() {
		XinnengyuanActivity screen = launch(XinnengyuanActivity.class, null);
		RecyclerView list = open(screen);
		// Showing row 4 reaches the end of page 1, which triggers page 2; the list then holds 7
		// rows.
		list.scrollToPosition(4);
		waitFor(() -> list.getAdapter().getItemCount() == 7);
		list.scrollToPosition(6);
		// Idling lets the list bind the rows for position 6 before their texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texts(list).contains("没有更多了"));
		View row = row(list, "众泰");
		// New-energy rows have no countdown, so the time view is invisible but keeps its space.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.timeText).getVisibility());
		row.performClick();
		assertEquals(web("grade/other?id=205"), opened(shadowOf(screen).getNextStartedActivity()));
		screen.findViewById(R.id.icon_back2).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void flashSaleListCountsDownInRedOpensWithTimeLeftAndNotAtZero() {
		MiaoGeCheActivity screen = launch(MiaoGeCheActivity.class, null);
		RecyclerView list = open(screen);
		View row = row(list, "本田");
		// A running countdown is drawn in the red color resource.
		assertEquals(ContextCompat.getColor(screen, R.color.red), ((TextView) row.findViewById(R.id.timeText)).getCurrentTextColor());
		assertTrue(time(row).startsWith("00:29:"));
		row.performClick();
		assertEquals(web("seckill/index?id=301"), opened(shadowOf(screen).getNextStartedActivity()));
		list.scrollToPosition(4);
		// Row 4 is bound only after the scroll, so the test waits until the 别克 text appears.
		waitFor(() -> texts(list).toString().contains("别克"));
		row(list, "别克").performClick(); // no countdown
		assertEquals(web("seckill/index?id=304"), opened(shadowOf(screen).getNextStartedActivity()));
		list.scrollToPosition(0);

		// ticks run a little late now and then
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(960));
		// 960 s is 16 minutes, so 00:29:xx turns into 00:13:xx; the pattern also allows 00:14 in
		// case a tick lags.
		assertTrue(time(row(list, "本田")).matches("00:1[34]:\\d\\d"));
		assertEquals("已过期", time(row(list, "日产")));
		// Once expired, a click only shows the 已过期 toast and starts no screen.
		row(list, "日产").performClick();
		assertEquals("已过期", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(screen).getNextStartedActivity());
		screen.findViewById(R.id.icon_back1).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void webPageLoadsTheUrlWithTheUserHeaderAndCloses() {
		// User 1 with password s3cr3t01 is signed in, so the header value below can be worked out.
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		String url = server.url() + "grade/index?id=101";
		Intent browse = new Intent("com.valvotra.goodcar.intent.BROWSER").putExtra("url", url).putExtra("title", "车源详情");
		assertEquals(web("grade/index?id=101"), opened(browse));
		WebActivity web = launch(WebActivity.class, browse);
		WebView view = (WebView) web.findViewById(R.id.webview);
		assertEquals(url, shadowOf(view).getLastLoadedUrl());
		// The USER header is the MD5 of "id:password" followed by the id, here md5("1:s3cr3t01") +
		// "1".
		assertEquals(Encoder.md5("1:s3cr3t01") + "1", shadowOf(view).getLastAdditionalHttpHeaders().get("USER"));
		assertEquals("车源详情", text(web.findViewById(R.id.text_title)));
		web.findViewById(R.id.icon_back1).performClick();
		assertTrue(web.isFinishing());
	}
}
