/*
 * Drives FeedbackActivity through submit(), which fills in the title and content, taps the send
 * button and waits. It then checks the toast, whether the activity is finishing, and, in the
 * successful case, the forum's thread list, fetched over plain HTTP, to find the new thread at its
 * top. The three cases cover a signed-in post, a sign-in that fails at submit time, and the form's
 * own checks.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvidor.util.HttpUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** Feedback: a new thread in forum 175 from title and content; the form's own checks. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	/**
	 * Each call builds a fresh form, so the checks in one case do not share state with each other.
	 */
	private static FeedbackActivity submit(String title, String content) {
		FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) form.findViewById(R.id.forum_edit_title)).setText(title);
		((EditText) form.findViewById(R.id.forum_edit_content)).setText(content);
		form.findViewById(R.id.title_fx).performClick();
		settle(2500);
		return form;
	}

	@Test
	public void signedInFeedbackIsANewThreadInForum175() throws Exception {
		oldSignIn("testuser", "test123");
		// nanoTime makes the title unique, so the read-back finds this post and not one left from
		// an earlier run.
		String title = "反馈 " + System.nanoTime();
		assertTrue(submit(title, "夜里路灯太暗").isFinishing());
		assertEquals("新主题发布成功", ShadowToast.getTextOfLatestToast());
		// The forum answers in GBK. The "\\A" delimiter makes the Scanner return the whole body as
		// one token, and the newest thread is element 0 of forum_threadlist.
		try (InputStream in = new URL("http://bbs.news.example/api/mobile/index.php?module=forumdisplay&fid=175").openStream()) {
			JsonObject first = new JsonParser().parse(new Scanner(in, "GBK").useDelimiter("\\A").next()).getAsJsonObject()
					.getAsJsonObject("Variables").getAsJsonArray("forum_threadlist").get(0).getAsJsonObject();
			assertEquals(title, first.get("subject").getAsString());
			assertEquals("testuser", first.get("author").getAsString());
		}
	}

	@Test
	public void aFailedSignInAtSubmitEndsTheProgressAndSaysSo() {
		oldSignIn("testuser", "test123");
		// Clearing the cookies and stopping the server makes the sign-in that the form retries at
		// submit time fail. The progress dialog must then close and the failure must be reported.
		HttpUtils.clearCookies();
		StandInServer.stop();
		submit("主题", "内容");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("权限验证失败,请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formChecksTitleContentAndSignIn() {
		server();
		submit("", "内容");
		assertEquals("请填写主题", ShadowToast.getTextOfLatestToast());
		// Content made only of a space counts as empty.
		submit("主题", " ");
		assertEquals("请填写内容", ShadowToast.getTextOfLatestToast());
		// The sign-in is checked only after the title and the content have passed.
		submit("主题", "内容");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
