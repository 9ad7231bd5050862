/*
 * Robolectric tests of MainActivity as a whole. The first switches tabs and checks that the
 * selected fragment is shown while the others are absent or hidden, and that a newer server
 * version is offered. The second opens three tabs, destroys the screen, then sends the cart and
 * badge broadcasts. It checks that the countdown, the badge and the java.util.Timer threads all
 * stop.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.adapter.AdapterHomeCar;
import com.valvotra.goodcar.fragment.HomeFragment;
import com.valvotra.goodcar.fragment.MineFragment;
import com.valvotra.goodcar.fragment.TongXunluFragment;
import com.valvotra.goodcar.fragment.XiaoxiFragment;
import com.valvotra.goodcar.fragment.YiJianFragment;
import com.valvotra.goodcar.huanxin.ui.HuanxinContactFragment;
import com.valvotra.goodcar.widget.ServiceSqtz;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Set;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsSwitchWithShowHideAndANewerVersionIsOffered() {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		// Version 2 is above the app's version 1, so a dialog offers it.
		server.setVersionCode(2);
		MainActivity main = launch(MainActivity.class, null);
		// MainActivity starts the request count service as it launches.
		assertEquals(ServiceSqtz.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本:2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		int[] tabs = {R.id.tab_home, R.id.tab_xiaoxi, R.id.tab_haoyou, R.id.tab_fankui, R.id.tab_mine};
		Class<?>[] types = {HomeFragment.class, XiaoxiFragment.class, TongXunluFragment.class, YiJianFragment.class, MineFragment.class};
		// The order visits every tab and comes back to tab 4, so showing an already-added fragment
		// again is also checked.
		for (int i : new int[] {4, 0, 3, 2, 1, 4}) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < tabs.length; j++) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + j);
				// Fragments carry the tag "tab" plus their index; a tab not yet opened has no
				// fragment (null).
				assertTrue(j == i ? types[j].isInstance(f) && !f.isHidden() : f == null || f.isHidden());
			}
		}
	}

	/** The seconds left of the home list's first car. */
	private static String firstCarTime(Fragment home) throws Exception {
		// Reads the private field adapterHomeCar by reflection, so renaming that field breaks this
		// helper.
		Field adapter = HomeFragment.class.getDeclaredField("adapterHomeCar");
		adapter.setAccessible(true);
		return ((AdapterHomeCar) adapter.get(home)).getDatas().get(0).getLeavetime();
	}

	@Test
	public void closingTheMainScreenStopsItsTimersCountdownAndReceivers() throws Exception {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		// Threads alive before the screen starts are left out of the final check.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		RecyclerView cars = (RecyclerView) main.findViewById(R.id.lv_home);
		waitFor(() -> cars.getAdapter().getItemCount() == 6 && !texts(main.findViewById(R.id.tv_chexing)).isEmpty());
		// Opening 反馈 and 好友 creates their fragments and receivers, so the destroy below must tear
		// them down too.
		main.findViewById(R.id.tab_fankui).performClick();
		waitFor(() -> !texts(main.getSupportFragmentManager().findFragmentByTag("tab3").getView().findViewById(R.id.tv_didian)).isEmpty());
		main.findViewById(R.id.tab_haoyou).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The badge views and the home fragment are kept so they can be checked after destroy.
		View badge = main.findViewById(R.id.fl1);
		TextView count = (TextView) main.findViewById(R.id.zi1);
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("tab0");
		c.pause().stop().destroy();

		String time = firstCarTime(home);
		// Were the receivers still registered, these broadcasts would move the countdown or show
		// the badge with 3.
		LocalBroadcastManager.getInstance(MyApplication.instance).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST"));
		MyApplication.instance.sendBroadcast(new Intent(HuanxinContactFragment.ACTION_UPDATEUI).putExtra("count", 3));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(time, firstCarTime(home));
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals("", count.getText().toString());
		// java.util.Timer names its threads "Timer-N"; each one started since the snapshot must
		// end.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> !before.contains(t) && t.getName().startsWith("Timer-")));
	}
}
