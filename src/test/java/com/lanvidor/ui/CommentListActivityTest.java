/*
 * Opens the screen the way a caller would, with a CommonEntity holding only a sysId under _entity.
 * Rows are read from the list adapter, which the pull-to-refresh list wraps for its header and
 * footer. Before opening, the test adds comments through the server's comment URL so that the
 * article has a second page.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.entity.CommonEntity;

import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older comment list of an article: pages of 20, pull down starts again from the first, replies mark the name. */
@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

	static CommentListActivity open(String sysId) {
		// Gson fills only sysId; every other field of the entity keeps its default.
		CommonEntity item = new com.google.gson.Gson().fromJson("{\"sysId\":\"" + sysId + "\"}", CommonEntity.class);
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, new Intent().putExtra("_entity", item)).setup().get();
		settle(1500);
		return list;
	}

	static ListAdapter rows(CommentListActivity list) {
		PullToRefreshListView view = (PullToRefreshListView) list.findViewById(R.id.comment_list);
		// Unwrapping the HeaderViewListAdapter counts only the screen's own rows, not the header
		// and footer views.
		return ((HeaderViewListAdapter) view.getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	@Test
	public void pagesOfCommentsWithTheAnsweredNameMarked() throws Exception {
		server();
		// 13 seeded comments on Z002, and 8 more: a second page
		for (int i = 0; i < 8; i++) {
			// Each request adds one comment and its response is discarded: 13 seeded plus 8 makes
			// 21.
			new URL("http://mobile.news.example:8083/lsxw/services/commentNews?newsSysID=Z002&newsTitle=Z002&commentContent=c" + i).openStream().close();
		}
		CommentListActivity list = open("Z002");
		// The first page holds 20 rows and pull-up appends the remaining 1, making 21. Pull-down
		// reloads page one, so the count drops back to 20 rather than staying at 21.
		assertEquals(20, rows(list).getCount());
		list.onPullUpToRefresh(null);
		settle(1000);
		assertEquals(21, rows(list).getCount());
		list.onPullDownToRefresh(null);
		settle(1000);
		assertEquals(20, rows(list).getCount());

		// the newest seeded comment answers testuser: "@testuser" is marked
		TextView reply = (TextView) rows(list).getView(8, null, null).findViewById(R.id.comment_content);
		// The first 9 characters are the length of "@testuser", and exactly one colour span may
		// overlap them.
		assertEquals(1, ((Spanned) reply.getText()).getSpans(0, 9, ForegroundColorSpan.class).length);
	}
}
