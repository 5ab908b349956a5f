package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dradazo.libs.pushforrefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Replies to my comments: pages of 20, the comment replied to, like, the news it belongs to. */
@RunWith(RobolectricTestRunner.class)
public class ReplyMeActivityTest {

	private static ReplyMeActivity open() {
		ReplyMeActivity replies = Robolectric.buildActivity(ReplyMeActivity.class).setup().get();
		settle(1000);
		return replies;
	}

	private static PullToRefreshListView refresh(ReplyMeActivity replies) {
		return (PullToRefreshListView) replies.findViewById(R.id.reply_me_list);
	}

	private static int rows(ReplyMeActivity replies) {
		return refresh(replies).getRefreshableView().getAdapter().getCount() - 2;
	}

	private static View row(ReplyMeActivity replies, int n) {
		ListView list = refresh(replies).getRefreshableView();
		return list.getAdapter().getView(n + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void repliesListedPagedLikedAndOpenTheirNews() {
		oldSignIn("testuser", "test123");
		ReplyMeActivity replies = open();
		assertEquals(20, rows(replies));
		View first = row(replies, 0);
		assertEquals("反映过了（第24条回复）", text(first, R.id.content));
		assertEquals(1, ((ViewGroup) first.findViewById(R.id.floor_view)).getChildCount());
		replies.onPullUpToRefresh(refresh(replies));
		settle(1000);
		assertEquals(25, rows(replies));
		replies.onPullUpToRefresh(refresh(replies));
		settle(500);
		assertEquals(25, rows(replies));

		first.findViewById(R.id.up_btn).performClick();
		assertEquals("1", text(first, R.id.up_btn));
		settle(800);
		first = row(open(), 0);
		assertEquals("1", text(first, R.id.up_btn));
		assertTrue(first.findViewById(R.id.up_btn).isSelected());
		first.findViewById(R.id.item_title_layout).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("Z003", next.getStringExtra("newsId"));
	}

	@Test
	public void withoutAnAppUserTheEmptyNoteShows() {
		server();
		ReplyMeActivity replies = open();
		assertEquals(0, rows(replies));
		assertEquals("非常抱歉\n还没有任何人回复你", ((TextView) replies.findViewById(R.id.no_data_tips)).getText().toString());
	}
}
