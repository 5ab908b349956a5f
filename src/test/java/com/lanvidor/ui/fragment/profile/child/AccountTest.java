/*
 * Covers sign-in from the 我 tab, its failure toasts, the profile page and sign-out, reading
 * User.getCurrentUser together with the tab header. meTab selects bottom bar item 4 and returns
 * its ProfileHomeFragment, and header reads the username view of that fragment. In the sign-in and
 * sign-out tests, the same fragment instance is read before and after another activity finishes,
 * so the header has to update in place without the tab being rebuilt.
 */
package com.lanvidor.ui.fragment.profile.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvidor.http.domain.User;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.ProfileActivity;
import com.lanvidor.ui.R;
import com.lanvidor.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in from the 我 tab, its failures, the profile page and signing out. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Item 4 is the 我 tab. The settle lets the tab switch finish before findFragment looks for the
	 * fragment.
	 */
	private static ProfileHomeFragment meTab(MainActivity main) {
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
		settle(300);
		return main.findFragment(ProfileHomeFragment.class);
	}

	private static String header(ProfileHomeFragment me) {
		return ((TextView) me.getView().findViewById(R.id.username)).getText().toString();
	}

	@Test
	public void signInFromTheMeTabChangesTheHeader() {
		ProfileHomeFragment me = meTab(launchMain());
		assertEquals("点击登录", header(me));
		me.getView().findViewById(R.id.profile).performClick();
		AccountActivity login = started(AccountActivity.class);
		((EditText) login.findViewById(R.id.account)).setText("testuser");
		((EditText) login.findViewById(R.id.password)).setText("test123");
		login.findViewById(R.id.login).performClick();
		// Polls for up to 5 s, in 100 ms steps, until the login screen finishes.
		for (int i = 0; i < 50 && !login.isFinishing(); i++) settle(100);

		assertTrue(login.isFinishing());
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		User user = User.getCurrentUser();
		assertEquals("1", user.member_uid);
		assertEquals("test123", user.password);
		// formhash is checked only for its length of 8, not for its value.
		assertEquals(8, user.formhash.length());
		assertEquals("13800000001", user.mobile);
		// This is the fragment fetched before sign-in, so the header must change once the login
		// screen closes.
		assertEquals("testuser", header(me));
	}

	@Test
	public void anEmptyFieldOrAWrongPasswordKeepsTheLoginScreen() {
		server();
		AccountActivity login = Robolectric.buildActivity(AccountActivity.class).setup().get();
		((EditText) login.findViewById(R.id.account)).setText("乐山网友");
		login.findViewById(R.id.login).performClick();
		// With the password empty, the check fails at once, before any network call.
		assertEquals("账号或密码不能为空", ShadowToast.getTextOfLatestToast());

		((EditText) login.findViewById(R.id.password)).setText("wrong");
		login.findViewById(R.id.login).performClick();
		// Waits while the latest toast still starts with 账号, meaning the empty-field message, so
		// the loop ends once the server's answer replaces it.
		for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast().startsWith("账号"); i++) settle(100);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("登录失败，您还可以尝试"));
		assertFalse(login.isFinishing());
		// A failed sign-in keeps the screen open and stores no user.
		assertNull(User.getCurrentUser());
	}

	@Test
	public void theProfileShowsTheCreditsAndSignOutResetsTheMeTab() {
		signIn("testuser", "test123");
		ProfileHomeFragment me = meTab(launchMain());
		assertEquals("testuser", header(me));
		me.getView().findViewById(R.id.profile).performClick();
		ProfileActivity profile = started(ProfileActivity.class);
		// A fixed 1 s settle gives the profile and its credits time to load before they are read.
		settle(1000);
		assertEquals("testuser", ((TextView) profile.findViewById(R.id.nickname)).getText().toString());
		assertEquals("120分", ((TextView) profile.findViewById(R.id.credit0)).getText().toString());
		assertEquals("20点", ((TextView) profile.findViewById(R.id.credit2)).getText().toString());
		assertEquals("0元", ((TextView) profile.findViewById(R.id.credit5)).getText().toString());

		profile.findViewById(R.id.loginOut).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(200);
		assertNull(User.getCurrentUser());
		assertTrue(profile.isFinishing());
		assertEquals("点击登录", header(me));
	}
}
