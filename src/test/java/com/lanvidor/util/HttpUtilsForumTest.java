/*
 * Logs into the forum with a raw form post, then relies on that session for a reply post and
 * checks that the reply shows in the thread view. A second test checks that login() fails with a
 * wrong password and succeeds on the next call once the password is corrected. A third checks that
 * an unreachable host yields an empty string.
 */
package com.lanvidor.util;

import static com.lanvidor.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The raw forum client's three calls, as LoginFragment and ServiceDetailFragment send them. */
@RunWith(RobolectricTestRunner.class)
public class HttpUtilsForumTest {
	/**
	 * Ends in "module=", so each call appends its module name and then that call's own query
	 * parameters.
	 */
	private static final String API = "http://bbs.forum.example/api/mobile/index.php?version=1&mobile=no&module=";

	@Test
	public void loginKeepsTheSessionForAReplyThatTheThreadThenShows() throws Exception {
		server();
		// GBK is both the answer's charset argument and the form entity's encoding, so the Chinese
		// reply text is encoded one way throughout.
		String login = HttpUtils.sendPostMessageSaveCookie2(API + "login&loginsubmit=yes&loginfield=auto", "GBK",
				new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("username", "testuser"),
						new BasicNameValuePair("password", "test123")), "GBK"));
		assertTrue(JSON.parseObject(login).getJSONObject("Variables").getString("auth").length() > 0);

		// The nanoTime suffix makes the text unique per run, so finding it in postlist proves this
		// reply arrived and not one from an earlier run.
		String text = "原始客户端回复" + System.nanoTime();
		String reply = HttpUtils.sendPostMessage(API + "sendreply&replysubmit=yes&tid=1014", "GBK",
				new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("message", text),
						new BasicNameValuePair("mobiletype", "2")), "GBK"));
		assertEquals("post_reply_mod_succeed", JSON.parseObject(reply).getJSONObject("Message").getString("messageval"));

		JSONObject thread = JSON.parseObject(HttpUtils.sendGetMessage(API + "viewthread&tpp=50&page=1&tid=1014", "GBK"));
		assertTrue(thread.getJSONObject("Variables").getJSONArray("postlist").toJSONString().contains(text));
	}

	@Test
	public void aFailedLoginIsTriedAgainOnTheNextCall() {
		server();
		// Cleared first so a session left by another test cannot make the failing login look
		// successful.
		HttpUtils.clearCookies();
		PreferenceUtils.setStringValue("username", "testuser");
		PreferenceUtils.setStringValue("password", "test124");
		// login() reads the credentials from preferences at call time, so changing only the
		// password flips the result on the next call.
		assertFalse(HttpUtils.login());
		PreferenceUtils.setStringValue("password", "test123");
		assertTrue(HttpUtils.login());
		assertTrue(HttpUtils.getCookies().size() > 0);
	}

	@Test
	public void anUnreachableHostGivesAnEmptyAnswer() {
		// No exception escapes here: a failed connection comes back as "".
		assertEquals("", HttpUtils.sendGetMessage("http://127.0.0.1:9/none", "GBK"));
	}
}
