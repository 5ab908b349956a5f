/*
 * Tests of the reply, favourite, share and report actions on PostDetailActivity. open() fetches
 * page 1 of a board through Client.php, picks the thread with the wanted tid and starts the
 * activity with it under POST_KEY, as a list row would. It then drains queued activity starts and
 * clears toasts, so each assertion sees only what the following action caused. Each action depends
 * on the signed-in user, so tests sign in or out before opening. A signed-out user is sent to
 * AccountActivity, and a user such as 乐山网友 gets a dialog whose positive button leads to
 * BindingActivity.
 */
package com.lanvidor.ui.fragment.service.child;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.TestSupport.started;
import static com.lanvidor.ui.fragment.service.child.PostPageTest.page;
import static com.lanvidor.ui.fragment.service.child.PostPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;

import com.lanvidor.http.Client;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.BindingActivity;
import com.lanvidor.ui.MyFavoriteActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Replying to, favouriting, sharing and reporting a post from its page. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {

	/** A board's list row as the list sends it to PostDetailActivity. */
	static PostDetailActivity open(String fid, String tid) {
		// Starting the server first lets the fetch below work even after an earlier test stopped
		// it.
		server();
		Posts.Post post = null;
		// toBlocking().value() waits on the test thread for the single response; if no thread on
		// page 1 has this tid, post stays null.
		for (Posts.Post each : Client.php.get(PHPService.class).getPosts(fid, "1").toBlocking().value().Variables.forum_threadlist) {
			if (each.tid.equals(tid)) post = each;
		}
		PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("POST_KEY", post)).setup().get();
		settle(1500);
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
		// Toasts shown while the page loaded are dropped so getTextOfLatestToast() reflects the
		// action alone.
		ShadowToast.reset();
		return activity;
	}

	/**
	 * Returns the class name of the next started activity, or null when nothing was started.
	 */
	static String nextStarted() {
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/**
	 * Types the comment, taps send and waits 1500 ms for the reply request to finish.
	 */
	static void send(PostDetailActivity activity, String comment) {
		((EditText) activity.findViewById(R.id.comment)).setText(comment);
		activity.findViewById(R.id.send).performClick();
		settle(1500);
	}

	@Test
	public void replyAsksForALoginThenForABoundMobile() {
		User.loginOut();
		PostDetailActivity activity = open("43", "1014");
		send(activity, "想说两句");
		assertEquals(AccountActivity.class.getName(), nextStarted());

		signIn("乐山网友", "pass2");
		activity = open("43", "1014");
		send(activity, "想说两句");
		// For a user without a bound mobile, send shows this dialog instead of posting.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals(BindingActivity.class.getName(), nextStarted());
	}

	@Test
	public void replyIsInThePageAfterReload() {
		signIn("testuser", "test123");
		PostDetailActivity activity = open("43", "1014");
		// A comment of only spaces produces no toast at all, so blank input is dropped before any
		// request.
		send(activity, "  ");
		assertNull(ShadowToast.getTextOfLatestToast());

		// nanoTime makes the text unique, so the contains checks cannot be satisfied by a reply
		// left from another run.
		String reply = "回复测试" + System.nanoTime();
		send(activity, reply);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", ((EditText) activity.findViewById(R.id.comment)).getText().toString());
		// A successful reply clears the box but does not rebuild the page; the reply appears only
		// after the refresh below.
		assertFalse(page(activity).contains(reply));

		((com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout) activity.findViewById(R.id.refresh)).startRefresh();
		settle(1500);
		assertTrue(page(activity).contains(reply));

		// The server is not restarted here; tests that need it call server() through open().
		server.StandInServer.stop();  // no network: the reply fails
		send(activity, reply);
		assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aThreadOfFiveRepliesShowsTheFifthAfterLoadMore() {
		User user = signIn("testuser", "test123");
		// Replies 3 to 5 are posted straight through the service so thread 1015 has a fifth reply
		// that only the second load shows.
		for (int i = 3; i <= 5; i++) Client.php.get(PHPService.class).replyPost("1015", "2", user.formhash, "reply" + i, "1").toBlocking().value();
		PostDetailActivity activity = open("43", "1015");
		// Scrolling the WebView is what triggers load more.
		activity.findViewById(R.id.web).scrollTo(0, 10);
		settle(1000);
		assertTrue(page(activity).contains("reply5"));
	}

	@Test
	public void replyToAThreadTheForumNoLongerHasShowsItsMessage() {
		signIn("testuser", "test123");
		server();
		// A Post built locally with a tid the server does not know; the reply's error message from
		// the server is shown as the toast.
		Posts.Post gone = new Posts.Post();
		gone.tid = "9999";
		gone.subject = "已删除的帖子";
		PostDetailActivity activity = Robolectric.buildActivity(PostDetailActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PostDetailActivity.class).putExtra("POST_KEY", gone)).setup().get();
		settle(1500);
		send(activity, "还在吗");
		assertEquals("抱歉，指定的主题不存在或已被删除或正在被审核", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteAddsThePostToMyFavourites() {
		User.loginOut();
		PostDetailActivity activity = open("43", "1015");
		activity.findViewById(R.id.collect).performClick();
		assertEquals(AccountActivity.class.getName(), nextStarted());

		signIn("testuser", "test123");
		activity = open("43", "1015");
		activity.findViewById(R.id.collect).performClick();
		settle(1500);
		assertEquals("信息收藏成功", ShadowToast.getTextOfLatestToast());
		// A second tap on the same post gives the server's already-favourited message rather than
		// a second entry.
		activity.findViewById(R.id.collect).performClick();
		settle(1500);
		assertEquals("抱歉，您已收藏，请勿重复收藏", ShadowToast.getTextOfLatestToast());

		// A fresh MyFavoriteActivity loads the favourites list, whose text is gathered by
		// PostPageTest.text().
		MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		settle(1500);
		assertTrue(text(favourites.findViewById(R.id.recycle)).contains("日常对话 帖子 3"));
	}

	@Test
	public void shareOpensTheShareSheetWithThePost() {
		PostDetailActivity activity = open("43", "1014");
		activity.findViewById(R.id.share).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListAdapter rows = ((AlertDialog) dialog).getListView().getAdapter();
		StringBuilder all = new StringBuilder();
		// Joins every row of the share sheet, one per line; only the part before the first "来自" is
		// compared.
		for (int i = 0; i < rows.getCount(); i++) all.append(rows.getItem(i)).append('\n');
		assertEquals("日常对话 帖子 2\n"
				+ "http://bbs.forum.example/forum.php?mod=viewthread&mobile=2&tid=1014\n"
				+ "http://img.forum.example/logo.png\n", all.substring(0, all.indexOf("来自")));
	}

	@Test
	public void reportNeedsAReasonThenThanksAndGoesBack() {
		User.loginOut();
		PostDetailActivity activity = open("43", "1014");
		activity.findViewById(R.id.report).performClick();
		assertEquals(AccountActivity.class.getName(), nextStarted());

		signIn("testuser", "test123");
		activity = open("43", "1014");
		activity.findViewById(R.id.report).performClick();
		// Report opens ServiceReportFragment inside the same activity instead of starting another
		// one.
		assertTrue(top(activity) instanceof ServiceReportFragment);
		activity.findViewById(R.id.submit).performClick();
		// Submitting with no reason ticked shows a toast and keeps the report form on top.
		assertEquals("请选择举报内容", ShadowToast.getTextOfLatestToast());
		assertTrue(top(activity) instanceof ServiceReportFragment);

		((CheckBox) activity.findViewById(R.id.type1)).setChecked(true);
		activity.findViewById(R.id.submit).performClick();
		assertEquals("举报成功,请等待管理员审核处理", ShadowToast.getTextOfLatestToast());
		// After a successful report the fragment pops back to ServiceDetailFragment.
		assertTrue(top(activity) instanceof ServiceDetailFragment);
	}

	/**
	 * Returns the last fragment in the manager's list that is added and not hidden, or null if
	 * there is none; it relies on the list's order putting the top fragment last.
	 */
	private static Fragment top(PostDetailActivity activity) {
		Fragment top = null;
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden()) top = f;
		}
		return top;
	}
}
