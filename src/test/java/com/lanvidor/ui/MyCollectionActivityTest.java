/*
 * Signs in with the forum account, opens MyCollectionActivity and checks how its favourites page
 * by calling onPullUpToRefresh directly, as a pull-up gesture would. A tap on a row is then
 * checked through the form_id handed to ForumHtmlActivity.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My forum favourites: two pages of 20 and 5, then no more; a row opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	@Test
	public void favouritesLoadTheirSecondPageAndOpenTheThread() {
		oldSignIn("老网友", "old123");
		MyCollectionActivity screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		settle(1500);
		PullToRefreshListView refresh = screen.findViewById(R.id.mList);
		ListView list = refresh.getRefreshableView();
		// Subtracting 2 removes the list's extra rows, leaving 20 favourites on the first page.
		assertEquals(20, list.getAdapter().getCount() - 2);
		screen.onPullUpToRefresh(refresh);
		settle(1500);
		assertEquals(25, list.getAdapter().getCount() - 2);
		// The third pull follows a short second page of 5 and is checked with no settle, so the
		// no-more toast must appear at once.
		screen.onPullUpToRefresh(refresh);
		assertEquals("无更多数据...", ShadowToast.getTextOfLatestToast());

		// Position 1 is the first favourite after the header, and it must open thread 1025.
		list.performItemClick(null, 1, 0);
		assertEquals("1025", started(ForumHtmlActivity.class).getIntent().getStringExtra("form_id"));
	}
}
