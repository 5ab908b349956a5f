/*
 * Covers start-up and the tab host. After a wait, StartActivity sends a first launch to
 * GuideActivity and sets notFirst, and the guide's start button goes on to MainActivity; pressing
 * back on the start screen means nothing starts later. MainActivity's bottom bar lists five tabs
 * and shows one tab fragment at a time. Back from another tab returns to the first tab, and on the
 * first tab two presses are needed to exit. Launching main also replaces a stale formhash on the
 * signed-in user with the server's value.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvidor.common.Cache;
import com.lanvidor.http.domain.User;
import com.lanvidor.ui.fragment.feedback.child.FeedbackHomeFragment;
import com.lanvidor.ui.fragment.life.child.LifeHomeFragment;
import com.lanvidor.ui.fragment.recommend.RecommendFragment;
import com.lanvidor.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The program's start (splash -> guide or main, the signed-in user's formhash) and the tab host's switching and back rules. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsTheGuideThenMain() {
		server();
		Robolectric.buildActivity(StartActivity.class).setup();
		// Lets 2100 ms pass so the start screen's timed step runs before the started activity is
		// read.
		settle(2100);
		GuideActivity guide = started(GuideActivity.class);
		assertTrue(Cache.getInstance().getBoolean("notFirst", false));
		guide.findViewById(R.id.start).performClick();
		assertTrue(guide.isFinishing());
		started(MainActivity.class);
	}

	@Test
	public void backOnTheSplashOpensNothingLater() {
		server();
		ActivityController<StartActivity> splash = Robolectric.buildActivity(StartActivity.class).setup();
		splash.get().onBackPressed();
		// The activity is destroyed after back and the same 2100 ms are waited; nothing may start
		// afterwards, and the first-launch flag stays unset.
		splash.pause().stop().destroy();
		settle(2100);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(Cache.getInstance().getBoolean("notFirst", false));
	}

	@Test
	public void laterLaunchShowsMainWithFiveTabs() {
		MainActivity main = launchMain();
		StringBuilder titles = new StringBuilder();
		collectTexts(main.findViewById(R.id.bottomBar), titles);
		assertEquals("推荐 反映问题 吃喝玩乐 便民服务 我 ", titles.toString());
		assertTrue(shown(main, RecommendFragment.class));
		assertFalse(shown(main, FeedbackHomeFragment.class));
	}

	@Test
	public void tabsSwitchAndBackReturnsToTheFirstTabThenExits() {
		MainActivity main = launchMain();
		BottomBar bar = (BottomBar) main.findViewById(R.id.bottomBar);
		// Index 2 is the third tab, 吃喝玩乐, whose fragment is LifeHomeFragment.
		bar.setCurrentItem(2);
		settle(300);
		assertTrue(shown(main, LifeHomeFragment.class));
		assertFalse(shown(main, RecommendFragment.class));

		main.onBackPressed();
		settle(300);
		assertTrue(shown(main, RecommendFragment.class));
		assertFalse(shown(main, LifeHomeFragment.class));

		// On the first tab, the first back press only shows the toast and keeps the activity open;
		// the second press finishes it.
		main.onBackPressed();
		assertEquals("再按一次,退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void startRefreshesTheSignedInUsersFormhash() {
		User user = signIn("testuser", "test123");
		String formhash = user.formhash;
		// The current user is given a wrong formhash first, so the assertion passes only if
		// launching main fetched it again from the server.
		user.formhash = "stale";
		User.setCurrentUser(user);
		launchMain();
		assertEquals(formhash, User.getCurrentUser().formhash);
	}

	/**
	 * Looks the fragment up by its class-name tag and, failing that, scans the manager's list,
	 * where the last matching instance wins. It counts as shown only when it is added and not
	 * hidden.
	 */
	private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
		Fragment f = main.getSupportFragmentManager().findFragmentByTag(type.getName());
		if (f == null) {
			for (Fragment each : main.getSupportFragmentManager().getFragments()) if (type.isInstance(each)) f = each;
		}
		return f != null && f.isAdded() && !f.isHidden();
	}

	/**
	 * Depth-first walk that appends each TextView's text followed by a space, so the tab titles
	 * come out in layout order with a trailing space.
	 */
	private static void collectTexts(android.view.View view, StringBuilder out) {
		if (view instanceof TextView) out.append(((TextView) view).getText()).append(' ');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
		}
	}
}
