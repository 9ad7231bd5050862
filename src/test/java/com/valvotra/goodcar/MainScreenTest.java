package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;

import com.valvotra.goodcar.activity.MainActivity;
import com.valvotra.goodcar.fragment.HomeFragment;
import com.valvotra.goodcar.fragment.MineFragment;
import com.valvotra.goodcar.fragment.TongXunluFragment;
import com.valvotra.goodcar.fragment.XiaoxiFragment;
import com.valvotra.goodcar.fragment.YiJianFragment;
import com.valvotra.goodcar.widget.ServiceSqtz;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainScreenTest extends AppTestBase {

	@Test
	public void tabsSwitchWithShowHideAndANewerVersionIsOffered() {
		MyApplication.setUser("1", "13800000001", "s3cr3t01");
		server.setVersionCode(2);
		MainActivity main = launch(MainActivity.class, null);
		assertEquals(ServiceSqtz.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("检测到新版本:2", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

		int[] tabs = {R.id.tab_home, R.id.tab_xiaoxi, R.id.tab_haoyou, R.id.tab_fankui, R.id.tab_mine};
		Class<?>[] types = {HomeFragment.class, XiaoxiFragment.class, TongXunluFragment.class, YiJianFragment.class, MineFragment.class};
		for (int i : new int[] {4, 0, 3, 2, 1, 4}) {
			main.findViewById(tabs[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			for (int j = 0; j < tabs.length; j++) {
				Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + j);
				assertTrue(j == i ? types[j].isInstance(f) && !f.isHidden() : f == null || f.isHidden());
			}
		}
	}
}
