/*
 * Opens ReplyMeActivity and checks the replies to the signed-in user's comments through the list
 * adapter. Paging is driven by calling onPullUpToRefresh directly. A like is checked by reopening
 * the screen, and the row's title area opens the news it belongs to. Without an app user, only the
 * empty note shows.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Replies to my comments: pages of 20, the comment replied to, like, the news it belongs to. */
@RunWith(RobolectricTestRunner.class)
public class ReplyMeActivityTest {

	private static ReplyMeActivity open() {
		ReplyMeActivity replies = Robolectric.buildActivity(ReplyMeActivity.class).setup().get();
		settle(1000);
		return replies;
	}

	private static ListView list(ReplyMeActivity replies) {
		return ((PullToRefreshListView) replies.findViewById(R.id.reply_me_list)).getRefreshableView();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void repliesListedPagedLikedAndOpenTheirNews() {
		oldSignIn("testuser", "test123");
		ReplyMeActivity replies = open();
		// 22 rows are 20 replies of the first page plus two extra rows. Row 1 is the top reply,
		// and it shows the floor of the comment it answered.
		assertEquals(22, list(replies).getAdapter().getCount());
		View first = list(replies).getAdapter().getView(1, null, list(replies));
		assertEquals("反映过了（第24条回复）", text(first, R.id.content));
		assertEquals(View.VISIBLE, first.findViewById(R.id.floor_view).getVisibility());
		// onPullUpToRefresh is called with null. Two pulls take the count to 27, that is 25
		// replies, so the second page brings 5 and the third brings none.
		for (int pullUp = 0; pullUp < 2; pullUp++) {
			replies.onPullUpToRefresh(null);
			settle(800);
		}
		assertEquals(27, list(replies).getAdapter().getCount());

		// first is the row built before paging. Its like must still reach the server, since the
		// reopened screen shows 1 on the top reply.
		first.findViewById(R.id.up_btn).performClick();
		settle(800);
		replies = open();
		first = list(replies).getAdapter().getView(1, null, list(replies));
		assertEquals("1", text(first, R.id.up_btn));
		// The row's title area starts the news Z003 by newsId.
		first.findViewById(R.id.item_title_layout).performClick();
		assertEquals("Z003", shadowOf(replies).getNextStartedActivity().getStringExtra("newsId"));
	}

	@Test
	public void withoutAnAppUserTheEmptyNoteShows() {
		server();
		// With no user, the empty tips text shows, with a line break between its two parts.
		assertEquals("非常抱歉\n还没有任何人回复你", ((TextView) open().findViewById(R.id.no_data_tips)).getText().toString());
	}
}
