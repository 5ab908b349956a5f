/*
 * Drives the receiver only through broadcasts shaped like JPush's. It checks the results through
 * Robolectric's shadows of the notification manager, the started-activity queue and the log. push
 * builds the nested message and idles the main looper so the receiver has run before any
 * assertion. open fires a notification's intent and carries it through MainActivity to the detail
 * screen, which started then builds for inspection.
 */
package com.lanvidor;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.lanvidor.common.Cache;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.NewsDetailActivity;
import com.lanvidor.ui.PostDetailActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** JPush broadcasts to the manifest's PushReceiver: a custom message becomes a notification that opens its article or post. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static NotificationManager notifications() {
		return (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The broadcast JPush sends for a custom message. */
	private static void push(String title, String content, String newsId, String id) throws Exception {
		// The tests fill exactly one of newsid and id: newsid N003 leads to a news article, id
		// 1013 to a post. The inner object travels as a JSON string under msg_content.
		JSONObject inner = new JSONObject().put("title", title).put("content", content).put("newsid", newsId).put("id", id);
		String message = new JSONObject().put("msg_content", inner.toString()).toString();
		// Each category on a broadcast must be listed in a receiver's intent filter, so this
		// category decides whether the manifest's receiver gets the message at all.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).addCategory("com.lanvidor.ui")
				.putExtra(JPushInterface.EXTRA_MESSAGE, message).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		// Delivery is queued on the main looper, and idling runs the receiver before the caller
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the notification: its intent starts MainActivity, which goes on to the detail screen. */
	private static void open(Notification notification) throws Exception {
		server();
		// Firing the PendingIntent records the activity start in the shadow application instead of
		// launching anything.
		notification.contentIntent.send();
		Intent main = shadowOf(app()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// Set before MainActivity is built, with the same key launchMain sets for a start after
		// the guide.
		Cache.getInstance().putBoolean("notFirst", true);
		Robolectric.buildActivity(MainActivity.class, main).setup();
	}

	@Test
	public void newsPushNotifiesAndOpensTheArticle() throws Exception {
		push("乐山要闻", "头条新闻 3 发布", "N003", "");
		// Exactly one notification must be posted, and its title and text come from the inner
		// JSON.
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("乐山要闻", shadowOf(n).getContentTitle().toString());
		assertEquals("头条新闻 3 发布", shadowOf(n).getContentText().toString());

		open(n);
		NewsDetailActivity news = started(NewsDetailActivity.class);
		// The newsid from the push reaches the detail screen unchanged as the NEWS_ID extra.
		assertEquals("N003", news.getIntent().getStringExtra("NEWS_ID"));
	}

	@Test
	public void postPushOpensThePostWithItsTitle() throws Exception {
		// For a post, the Post object passed on takes its tid from id and its subject from the
		// push title.
		push("热帖", "快来看看", "", "1013");
		open(shadowOf(notifications()).getAllNotifications().get(0));
		PostDetailActivity post = started(PostDetailActivity.class);
		Posts.Post p = (Posts.Post) post.getIntent().getSerializableExtra("POST_KEY");
		assertEquals("1013", p.tid);
		assertEquals("热帖", p.subject);
	}

	@Test
	public void noNotificationWhenTheSettingIsOff() throws Exception {
		// A cached NOTIFICATION value of false must stop the notification from being posted.
		Cache.getInstance().putBoolean("NOTIFICATION", false);
		push("乐山要闻", "头条新闻 3 发布", "N003", "");
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}

	@Test
	public void registrationSetsTheAlias() {
		// Registration is checked only through its log output: "set alias" under the JPush tag.
		app().sendBroadcast(new Intent(JPushInterface.ACTION_REGISTRATION_ID).addCategory("com.lanvidor.ui")
				.putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-1"));
		shadowOf(Looper.getMainLooper()).idle();
		boolean set = false;
		// |= keeps the flag true once any log item matches, whatever items follow.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("JPush")) set |= item.msg.equals("set alias");
		assertTrue(set);
	}
}
