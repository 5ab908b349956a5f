/*
 * Drives the older splash screen against the test server. It waits for getAllAds to answer and
 * checks that exactly one advert of type 1 arrived, that MainActivity starts and that the splash
 * finishes. A tap on the advert view first starts NewsInfoDetailedActivity for the advert's news
 * and then main. When the server is stopped and the advert reply is an HTML error page, the tap
 * starts nothing and main still follows.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The older splash: its advert (type Utils.getIndexAdvType()) from getAllAds, then the program's main screen; a tap on the advert opens its target. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Starts the splash and lets getAllAds answer (under Robolectric the fade-in ends on its first frames). */
	private static SplashActivity splash() throws InterruptedException {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Forty rounds of 50 ms give background requests about two seconds of real time, and each
		// round runs whatever they have posted to the main looper.
		for (int i = 0; i < 40; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return splash;
	}

	@Test
	public void showsTheAdvertThenMain() throws Exception {
		server();
		SplashActivity splash = splash();
		assertEquals(1, BaseApplication.getInstance().getAdvList().stream().filter(a -> a.getAdType() == 1).count());
		started(MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void advertTapOpensMainAndTheAdvertsNews() throws Exception {
		server();
		SplashActivity splash = splash();
		splash.findViewById(R.id.spalsh_logo).performClick();
		assertEquals("Z001", started(NewsInfoDetailedActivity.class).getIntent().getStringExtra("newsId"));
		started(MainActivity.class);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void withoutTheServerATapDoesNothingAndMainFollows() throws Exception {
		server();
		StandInServer.stop();
		SplashActivity splash = splash();
		// Hands an HTML error body straight to dealData as the advert reply, with the sign-in pair
		// as its other arguments; the assertions below show the advert then has no target to open.
		splash.dealData("<html><body>502 Bad Gateway</body></html>", "testuser", "test123");
		splash.findViewById(R.id.spalsh_logo).performClick();
		started(MainActivity.class);
		assertNull("the tap opens nothing", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
