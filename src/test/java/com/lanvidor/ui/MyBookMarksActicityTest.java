/*
 * Opens MyBookMarksActicity under Robolectric and checks its list through the adapter of the
 * PullToRefreshListView. The open helper waits for loading and asserts the expected row count.
 * Rows are tapped by building them with getView and clicking their item_layout, which is how edit
 * mode checks bookmarks and how a plain tap opens the news. The signed-in test deletes two of
 * three bookmarks and then reopens the screen to see the one left.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

/** My bookmarked news: list, edit mode, delete the checked ones, open one. */
@RunWith(RobolectricTestRunner.class)
public class MyBookMarksActicityTest {

	private static ListView list(MyBookMarksActicity marks) {
		return ((PullToRefreshListView) marks.findViewById(R.id.mlists)).getRefreshableView();
	}

	private static MyBookMarksActicity open(int rows) {
		MyBookMarksActicity marks = Robolectric.buildActivity(MyBookMarksActicity.class).setup().get();
		settle(1000);
		// The adapter counts two more rows than there are bookmarks, so three bookmarks give five
		// and none gives two.
		assertEquals(rows + 2, list(marks).getAdapter().getCount());
		return marks;
	}

	/** Taps the n-th bookmark's row (after the pull-to-refresh header), as the list builds it. */
	private static void tap(MyBookMarksActicity marks, int n) {
		// Position n + 1 skips the header at position 0.
		list(marks).getAdapter().getView(n + 1, null, list(marks)).findViewById(R.id.item_layout).performClick();
	}

	@Test
	public void twoOfThreeBookmarksDeletedTheLastOneOpensItsNews() {
		oldSignIn("testuser", "test123");
		MyBookMarksActicity marks = open(3);
		TextView right = (TextView) marks.findViewById(R.id.right_btn);
		// The first click enters edit mode. The second, with nothing checked, only brings a toast
		// and deletes nothing.
		right.performClick();
		right.performClick();
		assertEquals("没有选中数据...", ShadowToast.getTextOfLatestToast());
		// Checks the first bookmark by clicking its freshly built row.
		View row = list(marks).getAdapter().getView(1, null, list(marks));
		row.findViewById(R.id.item_layout).performClick();
		// the second bookmark drawn in the first one's row view, as the list recycles it
		list(marks).getAdapter().getView(2, row, list(marks)).findViewById(R.id.item_layout).performClick();
		// With two bookmarks checked, the right button deletes them. After the wait the count is
		// 3: the one bookmark left plus the two extra rows.
		right.performClick();
		settle(1000);
		assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list(marks).getAdapter().getCount());

		// A fresh screen must show only the remaining bookmark, and tapping it starts its news
		// with newsId Z001.
		marks = open(1);
		tap(marks, 0);
		assertEquals("Z001", shadowOf(marks).getNextStartedActivity().getStringExtra("newsId"));
	}

	@Test
	public void withoutAnAppUserNothingIsListedNorEditable() {
		server();
		// With no user, only the two extra rows exist. The right button must be hidden and the
		// empty layout shown instead.
		MyBookMarksActicity marks = open(0);
		assertFalse(marks.findViewById(R.id.right_btn).isShown());
		assertTrue(marks.findViewById(R.id.no_data_layout).isShown());
	}
}
