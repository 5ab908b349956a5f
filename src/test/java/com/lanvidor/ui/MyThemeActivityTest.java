/*
 * Signs in with the forum account, opens MyThemeActivity and pages through the user's threads with
 * direct onPullUpToRefresh calls, checking the count after each load. It then taps a row to open
 * ForumHtmlActivity and uses the right button to open PostActivity with the board list.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My forum threads: pages of 20 until the last, a row opens its thread, 发帖 opens the post form with its boards. */
@RunWith(RobolectricTestRunner.class)
public class MyThemeActivityTest {

	@Test
	public void threadsLoadTheirNextPagesOpenTheThreadAndThePostForm() {
		oldSignIn("老网友", "old123");
		MyThemeActivity screen = Robolectric.buildActivity(MyThemeActivity.class).setup().get();
		settle(1500);
		PullToRefreshListView refresh = screen.findViewById(R.id.mlists);
		ListView list = refresh.getRefreshableView();
		// Each round checks the count and then pulls up: 20, then 40, then 55, with the last page
		// holding 15. The pull after 55 brings the no-more toast that is checked after the loop.
		for (int count : new int[] {20, 40, 55}) {
			assertEquals(count, list.getAdapter().getCount() - 2);
			screen.onPullUpToRefresh(refresh);
			settle(1500);
		}
		assertEquals("无更多数据...", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 1, 0);
		// Row 1 is the first thread after the header, and its form_id is 2055.
		assertEquals("2055", started(ForumHtmlActivity.class).getIntent().getStringExtra("form_id"));
		screen.findViewById(R.id.right_btn).performClick();
		// The boards travel as a serializable list under ServicePostFragment.CATEGORY_KEY, and 14
		// are expected.
		List<?> boards = (List<?>) started(PostActivity.class).getIntent().getSerializableExtra(ServicePostFragment.CATEGORY_KEY);
		assertEquals(14, boards.size());
	}
}
