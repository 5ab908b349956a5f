package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The older splash: its advert (type Utils.getIndexAdvType()) from getAllAds, then the program's main screen; a tap on the advert opens its target. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	@Test
	public void showsTheAdvertThenMain() {
		server();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle(1000);
		assertEquals(1, BaseApplication.getInstance().getAdvList().stream().filter(a -> a.getAdType() == 1).count());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		settle(2500);
		started(MainActivity.class);
		assertTrue(splash.isFinishing());
	}
}
