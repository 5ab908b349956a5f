/*
 * Robolectric drives ForumReplyActivity for thread 1001, which is given as a ForumEntity. It
 * checks the shown subject and account, the reply toast, and whether the form finishes. A
 * successful reply is read back by opening the thread through ForumHtmlActivityTest's helpers.
 * Other cases cover a sign-in that fails at send time and a signed-out user.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The reply form for a thread given under _entity: a reply read back with the thread, the empty one refused, sign-in first. */
@RunWith(RobolectricTestRunner.class)
public class ForumReplyActivityTest {

	/**
	 * The entity carries only tid and subject, which is all that the form shows and sends.
	 */
	private static ForumReplyActivity form() {
		ForumEntity thread = new Gson().fromJson("{\"tid\":\"1001\",\"subject\":\"新闻评论：乐山要闻第1期\"}", ForumEntity.class);
		return Robolectric.buildActivity(ForumReplyActivity.class, new Intent().putExtra("_entity", thread)).setup().get();
	}

	/**
	 * Fills in the content, taps the reply button and waits 2 s for the answer.
	 */
	private static void send(ForumReplyActivity form, String text) {
		((EditText) form.findViewById(R.id.forum_reply_edit_content)).setText(text);
		form.findViewById(R.id.title_reply).performClick();
		settle(2000);
	}

	@Test
	public void signedInReplyIsReadBackWithTheThreadAndAnEmptyOneIsRefused() {
		oldSignIn("testuser", "test123");
		ForumReplyActivity form = form();
		assertEquals("新闻评论：乐山要闻第1期", ((TextView) form.findViewById(R.id.forum_reply_txt_subject)).getText().toString());
		// The account line shows the user who signed in through oldSignIn.
		assertEquals("testuser", ((TextView) form.findViewById(R.id.forum_reply_txt_account)).getText().toString());
		send(form, "");
		assertEquals("抱歉，您尚未输入标题或内容", ShadowToast.getTextOfLatestToast());
		// A refused reply keeps the form open so the text can be corrected.
		assertFalse(form.isFinishing());
		send(form, "回复表单的回复");
		assertEquals("回复发布成功", ShadowToast.getTextOfLatestToast());
		// A reply that was sent closes the form.
		assertTrue(form.isFinishing());
		assertTrue(ForumHtmlActivityTest.html(ForumHtmlActivityTest.open("1001")).contains("回复表单的回复"));
	}

	@Test
	public void aFailedSignInAtSendEndsTheProgressAndSaysSo() {
		oldSignIn("testuser", "test123");
		// Without cookies and with no server, the sign-in that is retried at send time fails. The
		// progress dialog must then be closed.
		HttpUtils.clearCookies();
		StandInServer.stop();
		send(form(), "回复");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("权限验证失败,请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signedOutIsAskedToSignIn() {
		server();
		// With no sign-in, the form asks for one instead of sending.
		send(form(), "回复");
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}
}
