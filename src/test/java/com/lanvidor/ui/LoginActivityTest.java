/*
 * Drives LoginActivity under Robolectric by clicking its buttons, then checks the latest toast,
 * whether the screen finishes, the app user held by BaseApplication and the values kept through
 * PreferenceUtils. Each test starts either from login(), which runs server() before building the
 * screen, or from oldSignIn. The tap helper clicks a button and then waits for the result. One
 * test also builds SplashActivity to check that the kept user comes back, and the last checks that
 * RegisterActivity's WebView keeps its page across a pause and a resume.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.kingyon.library.social.AuthorizeUtils;
import com.lanvidor.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The older sign-in: forum account, QQ/WeChat through the sign-in stand-in, the app user kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private static LoginActivity tap(LoginActivity login, int button) {
		login.findViewById(button).performClick();
		// Waits for at most 20 rounds of settle(100) and stops as soon as the screen is finishing.
		// A successful sign-in therefore returns early, while a refused one uses the whole wait
		// before the assertions run.
		for (int i = 0; i < 20 && !login.isFinishing(); i++) settle(100);
		return login;
	}

	private static LoginActivity login() {
		// server() runs before the activity is built, so the screen's setup happens after it.
		server();
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	@Test
	public void forumSignInYieldsTheAppUserRestoredOnTheNextStart() {
		assertTrue(oldSignIn("testuser", "test123").isFinishing());
		assertEquals("1", PreferenceUtils.getStringValue("member_uid", ""));
		// Clearing the in-memory user leaves only what was kept in preferences. The token read
		// after SplashActivity starts must therefore come from that restore and not from the
		// sign-in.
		BaseApplication.getInstance().setLsxwUser(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("lsxw-token-1001", BaseApplication.getInstance().getLsxwUser().getToken());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() {
		// An empty password is refused with a toast. The same screen is then tried with a wrong
		// password, which must leave it open and set no user.
		LoginActivity login = oldSignIn("testuser", "");
		assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.password)).setText("wrong123");
		tap(login, R.id.login_btn);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(BaseApplication.getInstance().getLsxwUser());
	}

	@Test
	public void weChatAndQqSignInEachYieldAnAppUser() {
		// Each third-party button is tried on a fresh screen. The two accounts must differ, and
		// the kept lsxwUser preference must hold the later one, so the second sign-in replaces the
		// first.
		assertTrue(tap(login(), R.id.third_login_wechat).isFinishing());
		String weChat = BaseApplication.getInstance().getLsxwUser().getAccount().getObjectId();
		assertTrue(tap(login(), R.id.third_login_qq).isFinishing());
		String qq = BaseApplication.getInstance().getLsxwUser().getAccount().getObjectId();
		assertNotEquals(weChat, qq);
		assertTrue(PreferenceUtils.getStringValue("lsxwUser", "").contains(qq));
	}

	@Test
	public void authorisationErrorOrServerDownLeavesNobodySignedIn() {
		// failNext makes the next authorisation fail, and that must leave a dialog showing.
		AuthorizeUtils.failNext = true;
		LoginActivity login = tap(login(), R.id.third_login_wechat);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// With StandInServer stopped, the other button is tried, and then dealData gets an HTML
		// error page instead of a reply. After that, the latest dialog must be closed, the screen
		// must stay open and no user may be set.
		StandInServer.stop();
		tap(login, R.id.third_login_qq);
		login.dealData("<html><body>502 Bad Gateway</body></html>", "testuser", "test123");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
		assertNull(BaseApplication.getInstance().getLsxwUser());
	}

	@Test
	public void registerOpensTheForumsRegisterPageAndKeepsTheUsersPageOnReturn() {
		login().findViewById(R.id.register_btn).performClick();
		RegisterActivity register = started(RegisterActivity.class);
		WebView page = register.findViewById(R.id.webviewshow);
		// The page is steered to this address. After onPause and onResume the WebView must still
		// report it, not the page it first opened.
		String next = "http://bbs.news.example/member.php?mod=logging&action=login&mobile=2";
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, next);
		register.onPause();
		register.onResume();
		assertEquals(next, page.getUrl());
	}
}
