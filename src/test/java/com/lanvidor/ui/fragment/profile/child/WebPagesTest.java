/*
 * Drives the register, forget-password, agreement and binding fragments and checks what they load
 * into their WebView. loaded returns the last URL, either the page address or a javascript:
 * script, so each step is asserted by its exact string. after advances the main looper's clock, so
 * the fragments' delayed steps run in order, and the page's answer is given by calling setTip on
 * the object the fragment registered under the name fragment. pageIn reports the page as finished
 * with the last loaded URL.
 */
package com.lanvidor.ui.fragment.profile.child;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvidor.http.domain.User;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.BindingActivity;
import com.lanvidor.ui.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The forum web pages that register, reset a password and bind a phone. Robolectric's WebView loads
 * nothing, so these follow the code: the page each loads, its field checks, the scripts it sends
 * and what the page's answer (window.fragment.setTip) does. onPageFinished is called as the
 * WebView would once the page is in.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static void type(Fragment f, int id, String text) {
		((EditText) f.getView().findViewById(id)).setText(text);
	}

	private static void click(Fragment f, int id) {
		f.getView().findViewById(id).performClick();
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	private static WebView web(Fragment f, int id) {
		return (WebView) f.getView().findViewById(id);
	}

	private static String loaded(Fragment f) {
		return shadowOf(web(f, R.id.web)).getLastLoadedUrl();
	}

	/**
	 * This uses the last loaded URL, so it has to be called while the page address is still the
	 * last load, before any script is sent.
	 */
	private static void pageIn(Fragment f) {
		WebView web = web(f, R.id.web);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}

	/** The page's timers: runs the main looper's clock on by millis. */
	private static void after(long millis) {
		// idleFor moves the clock forward and runs every task that falls due, which is what the
		// fragments' posted delays wait on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void registerFillsTheForumSignUpPage() {
		server();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.register).performClick();
		RegisterFragment register = account.findFragment(RegisterFragment.class);
		assertEquals("https://bbs.forum.example/member.php?mod=register&mobile=2", loaded(register));
		click(register, R.id.send);
		// Before the page has finished loading, send only asks the user to wait.
		assertEquals("请稍后", toast());
		pageIn(register);

		click(register, R.id.send);
		// After pageIn, send checks the user name first. register checks agreement acceptance and
		// then the verify code, one toast per failure.
		assertEquals("用户名太短", toast());
		click(register, R.id.register);
		assertEquals("请先阅读并同意海棠社区用户协议", toast());
		((CheckBox) register.getView().findViewById(R.id.read)).setChecked(true);
		click(register, R.id.register);
		assertEquals("验证码不能为空", toast());
		type(register, R.id.username, "新用户");
		type(register, R.id.mobile, "13900000009");
		type(register, R.id.password, "12345678");
		click(register, R.id.send);
		// An all-digit password is rejected before anything is sent to the page.
		assertEquals("密码太简单,至少包含一个字符", toast());
		type(register, R.id.password, "abc'12345");
		type(register, R.id.verifyCode, "123456");
		click(register, R.id.register);
		// A code is typed, but none has been requested, so register refuses to submit.
		assertEquals("请先获取验证码", toast());

		click(register, R.id.send);
		// The apostrophe in the password comes out escaped as \' inside the script string.
		assertTrue(loaded(register), loaded(register).startsWith("javascript:{ document.getElementsByClassName('cd-signup')[0].click();"
				+ "document.getElementById('signup-username').value = '新用户';document.getElementById('signup-mobile').value = '13900000009';"
				+ "document.getElementById('signup-password').value = 'abc\\'12345';document.getElementById('send').click();"));
		// After 10 s the fragment loads a script that passes the page's tip text to
		// window.fragment.setTip.
		after(10000);
		assertTrue(loaded(register).contains("window.fragment.setTip(innerText)"));
		((RegisterFragment) shadowOf(web(register, R.id.web)).getJavascriptInterface("fragment")).setTip("验证码已发送，请注意查收");
		assertEquals("验证码已发送，请注意查收", toast());

		click(register, R.id.register);
		assertEquals("javascript:{document.getElementById('signup-verifycode').value = '123456';document.getElementById('registersubmit').click();}", loaded(register));
		WebView page = web(register, R.id.web);
		// After submitting and 15 s of timers, the register fragment has been removed and the
		// sign-in page is visible again.
		after(15000);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.fragment.setTip(innerText)"));
		assertFalse(register.isAdded());
		assertTrue(account.findFragment(LoginFragment.class).isVisible());
	}

	@Test
	public void leavingTheRegisterPageBeforeItsAnswerKeepsTheSignInPage() {
		server();
		ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
		AccountActivity account = controller.get();
		account.findViewById(R.id.register).performClick();
		RegisterFragment register = account.findFragment(RegisterFragment.class);
		pageIn(register);
		((CheckBox) register.getView().findViewById(R.id.read)).setChecked(true);
		type(register, R.id.username, "新用户");
		type(register, R.id.mobile, "13900000009");
		type(register, R.id.password, "abc12345");
		type(register, R.id.verifyCode, "123456");
		click(register, R.id.send);
		click(register, R.id.register);
		controller.pause().resume();  // the waiting dialog closes at the pause
		account.onBackPressed();
		// The timers still run after going back, and they must not finish the activity or hide the
		// sign-in page.
		after(15000);
		assertFalse(account.isFinishing());
		assertTrue(account.findFragment(LoginFragment.class).isVisible());
	}

	@Test
	public void theAgreementShowsTheTextAsset() {
		server();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.register).performClick();
		account.findViewById(R.id.agreement).performClick();
		AgreementFragment agreement = account.findFragment(AgreementFragment.class);
		// The agreement is loaded with loadData, not by URL, so getLastLoadData is read here.
		String html = shadowOf(web(agreement, R.id.text)).getLastLoadData().data;
		assertTrue(html, html.startsWith("<h3>用户协议</h3>"));
	}

	@Test
	public void forgetFillsTheResetPageOnlyForTheValuesTheCodeWasSentFor() {
		server();
		AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
		account.findViewById(R.id.resetPassword).performClick();
		ForgetFragment forget = account.findFragment(ForgetFragment.class);
		assertEquals("http://bbs.newsportal.example/plugin.php?id=zhanmishu_sms:getpassword&mod=mobilegetpasswd&mobile=2", loaded(forget));
		click(forget, R.id.reset);
		assertEquals("请稍后", toast());
		pageIn(forget);
		click(forget, R.id.reset);
		assertEquals("验证码不能为空", toast());
		type(forget, R.id.verifyCode, "123456");
		click(forget, R.id.reset);
		// reset checks the code first and then the user name, so a code alone still fails on the
		// user name.
		assertEquals("用户名太短", toast());

		type(forget, R.id.username, "testuser");
		type(forget, R.id.mobile, "13800000001");
		type(forget, R.id.password, "newpass88");
		type(forget, R.id.confirmPassowrd, "newpass89");
		click(forget, R.id.send);
		// send compares the two passwords before it builds any script.
		assertEquals("两次密码输入不一致", toast());
		// no code was sent for these values: the reset is not submitted
		type(forget, R.id.confirmPassowrd, "newpass88");
		click(forget, R.id.reset);
		assertEquals("请先获取验证码", toast());
		// The loaded URL is still the page address, which shows that no script was sent.
		assertEquals("http://bbs.newsportal.example/plugin.php?id=zhanmishu_sms:getpassword&mod=mobilegetpasswd&mobile=2", loaded(forget));

		click(forget, R.id.send);
		assertEquals("javascript:{ document.getElementById('lostpw_mobileusername').value = 'testuser';document.getElementById('lostpw_mobile').value = '13800000001';"
				+ "document.getElementById('lostpw_passwd').value = 'newpass88';document.getElementById('lostpw_passwd1').value = 'newpass88';"
				+ "document.getElementById('zmspwdsend').click();}", loaded(forget));
		click(forget, R.id.reset);
		assertEquals("javascript:{document.getElementById('sms_verify').value = '123456';document.getElementsByName('get_pwdsubmit')[0].click();}", loaded(forget));
		WebView page = web(forget, R.id.web);
		// After 8 s the tip is read back, and the forget fragment has been removed.
		after(8000);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("window.fragment.setTip(innerText)"));
		assertFalse(forget.isAdded());
	}

	@Test
	public void bindingSignsInOnThePageSendsTheCodeAndWaitsForTheProfile() {
		signIn("testuser", "test123");
		BindingActivity activity = Robolectric.buildActivity(BindingActivity.class).setup().get();
		BindingFragment binding = activity.findFragment(BindingFragment.class);
		click(binding, R.id.send);
		// send checks the mobile number first, and bind checks the code, each without loading
		// anything.
		assertEquals("请输入合法手机号码", toast());
		click(binding, R.id.bind);
		assertEquals("验证码不能为空", toast());

		type(binding, R.id.mobile, "13800000001");
		click(binding, R.id.send);
		assertEquals("http://bbs.newsportal.example/member.php?mod=logging&action=login&mobile=2", loaded(binding));
		// Each step is 3 s apart: the login page, then a script filling in the current user's
		// credentials, the verify page, the send script, and finally the tip read-back.
		after(3000);
		assertEquals("javascript:{document.getElementsByName('username')[0].value='testuser';document.getElementsByName('password')[0].value='test123';"
				+ "document.getElementsByName('submit')[0].click();}", loaded(binding));
		after(3000);
		assertEquals("http://bbs.newsportal.example/plugin.php?id=zhanmishu_sms:verify&mobile=", loaded(binding));
		after(3000);
		assertEquals("javascript:{ document.getElementById('mobileverify_mobile').value = '13800000001';document.getElementById('send').click();}", loaded(binding));
		after(3000);
		assertTrue(loaded(binding).contains("window.fragment.setTip(innerText)"));
		// the page's answer: shown, and the send button is not locked into its countdown
		((BindingFragment) shadowOf(web(binding, R.id.web)).getJavascriptInterface("fragment")).setTip("验证码已发送，请注意查收");
		assertEquals("验证码已发送，请注意查收", toast());
		after(4000);
		assertEquals("获取验证码", ((TextView) binding.getView().findViewById(R.id.send)).getText().toString());

		type(binding, R.id.verifyCode, "654321");
		click(binding, R.id.bind);
		assertEquals("javascript:{document.getElementById('verifycode').value = '654321';document.getElementById('send_verify_Button').click();}", loaded(binding));
		// The stored mobile is cleared so the final check can only pass if the profile loaded
		// after binding brings the number back.
		User.setCurrentUser(withoutMobile(User.getCurrentUser()));
		after(5800);
		after(300);
		// Just over 6 s after bind, the activity must still be open, because it waits for the
		// profile answer that the settle loop then lets arrive.
		assertFalse("left before the profile answered", activity.isFinishing());
		for (int i = 0; i < 50 && !activity.isFinishing(); i++) settle(100);
		assertTrue(activity.isFinishing());
		assertEquals("绑定成功", toast());
		assertEquals("13800000001", User.getCurrentUser().mobile);
	}

	@Test
	public void aWrongCodeLeavesAnUnboundUserUnbound() {
		signIn("乐山网友", "pass2");
		BindingActivity activity = Robolectric.buildActivity(BindingActivity.class).setup().get();
		BindingFragment binding = activity.findFragment(BindingFragment.class);
		type(binding, R.id.mobile, "13900000002");
		click(binding, R.id.send);
		after(15000);
		click(binding, R.id.send);  // during the countdown: nothing is sent, the page stays ready
		type(binding, R.id.verifyCode, "111111");
		click(binding, R.id.bind);
		assertTrue(loaded(binding), loaded(binding).contains("'111111'"));
		// setTip is called on the fragment directly. An error tip is shown, the activity stays
		// open, and the user keeps no mobile.
		binding.setTip("验证码错误");
		after(6000);
		settle(2000);
		assertEquals("验证码错误", toast());
		assertFalse(activity.isFinishing());
		assertNull(User.getCurrentUser().mobile);
	}

	/**
	 * Changes the given User in place and returns the same object.
	 */
	private static User withoutMobile(User user) {
		user.mobile = null;
		return user;
	}
}
