package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.kingyon.library.social.AuthorizeUtils;
import com.lanvidor.entity.UserEntity;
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

	private static LoginActivity social(int button) {
		server();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(button).performClick();
		for (int i = 0; i < 30 && !login.isFinishing(); i++) settle(100);
		return login;
	}

	@Test
	public void forumSignInYieldsTheAppUserRestoredOnTheNextStart() {
		assertTrue(oldSignIn("testuser", "test123").isFinishing());
		assertEquals("1", PreferenceUtils.getStringValue("member_uid", ""));
		assertEquals("testuser", BaseApplication.getInstance().getPostUser().getMember_username());
		UserEntity user = BaseApplication.getInstance().getLsxwUser();
		assertEquals("lsxw-token-1001", user.getToken());

		BaseApplication.getInstance().setLsxwUser(null);
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertEquals("lsxw-token-1001", BaseApplication.getInstance().getLsxwUser().getToken());
		assertEquals("testuser", BaseApplication.getInstance().getLsxwUser().getAccount().getNickname());
	}

	@Test
	public void emptyFieldAndWrongPasswordAreRefused() {
		LoginActivity login = oldSignIn("testuser", "");
		assertEquals("输入错误", ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.password)).setText("wrong123");
		login.findViewById(R.id.login_btn).performClick();
		for (int i = 0; i < 30 && ShadowToast.shownToastCount() < 2; i++) settle(100);
		assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		assertNull(BaseApplication.getInstance().getLsxwUser());
	}

	@Test
	public void weChatAndQqSignInEachYieldAnAppUser() {
		assertTrue(social(R.id.third_login_wechat).isFinishing());
		UserEntity weChat = BaseApplication.getInstance().getLsxwUser();
		assertNotNull(weChat.getToken());
		assertTrue(social(R.id.third_login_qq).isFinishing());
		UserEntity qq = BaseApplication.getInstance().getLsxwUser();
		assertNotNull(qq.getAccount().getObjectId());
		assertNotEquals(weChat.getAccount().getObjectId(), qq.getAccount().getObjectId());
		assertTrue(PreferenceUtils.getStringValue("lsxwUser", "").contains(qq.getToken()));
	}

	@Test
	public void authorisationErrorOrServerDownLeavesNobodySignedIn() {
		AuthorizeUtils.failNext = true;
		LoginActivity login = social(R.id.third_login_wechat);
		assertFalse(login.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		StandInServer.stop();
		login.findViewById(R.id.third_login_qq).performClick();
		settle(1500);
		assertFalse(login.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertNull(BaseApplication.getInstance().getLsxwUser());
	}

	@Test
	public void registerOpensTheForumsRegisterPage() {
		server();
		Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.register_btn).performClick();
		started(RegisterActivity.class);
	}
}
