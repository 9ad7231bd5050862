/*
 * Checks start-up. The first leadActivity shows one content view and opens SplashToActivity only
 * after a delay, a second launch goes there at once, the splash screen hands over to login, and
 * the application has created its shared services.
 */
package com.valvotra.goodcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.lzy.imagepicker.ImagePicker;
import com.valvotra.goodcar.activity.LoginActivity;
import com.valvotra.goodcar.activity.SplashToActivity;
import com.valvotra.goodcar.activity.leadActivity;
import com.valvotra.goodcar.view.IconTextView;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends AppTestBase {

	@Test
	public void firstRunShowsGuideThenSplashThenLogin() {
		leadActivity lead = launch(leadActivity.class, null);
		assertEquals(1, ((ViewGroup) lead.findViewById(android.R.id.content)).getChildCount());
		assertNull(shadowOf(lead).getNextStartedActivity());
		// Two seconds of main-looper time release the delayed hand-off to the splash screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(SplashToActivity.class.getName(), shadowOf(lead).getNextStartedActivity().getComponent().getClassName());

		SplashToActivity splash = launch(SplashToActivity.class, null);
		// One second is enough for the splash screen to open login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(LoginActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void laterRunOpensSplashAtOnce() {
		// The first launch leaves state behind that makes the second one open the splash screen
		// without waiting.
		launch(leadActivity.class, null);
		leadActivity again = launch(leadActivity.class, null);
		Intent next = shadowOf(again).getNextStartedActivity();
		assertEquals(SplashToActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void applicationStartsWhole() {
		assertNotNull(MyApplication.store);
		assertNotNull(MyApplication.httpService);
		assertNotNull(IconTextView.typeface);
		assertNotNull(Thread.getDefaultUncaughtExceptionHandler());
		assertNotNull(ImagePicker.getInstance());
	}
}
