/*
 * Robolectric drives DetailsOtherTopActivity, which is built from a CommonEntity parsed from JSON
 * and passed under "_entity". Each case calls server() first, opens the page, waits with settle(),
 * and then reads rows from the pull-to-refresh list's inner ListView. Taps go through
 * performItemClick and performClick. The activities they start are read back with started() or
 * next(). The shared field page holds the activity most recently opened, so the pull and button
 * calls made after open() act on that instance.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static com.lanvidor.ui.DetailsTopActivityTest.tapBanner;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.dou361.dialogui.bean.TieBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.entity.ChildCategoryEntity;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The category page (DetailsOtherTopActivity): a forum's thread list with 发帖, a news list with its banner, child categories first. */
@RunWith(RobolectricTestRunner.class)
public class DetailsOtherTopActivityTest {

	/**
	 * Set by open() and used afterwards for findViewById and the pull callbacks, so open() must
	 * run first in each case.
	 */
	private DetailsOtherTopActivity page;

	/**
	 * Returns the inner ListView, whose adapter counts the loading rows as well as the data. In a
	 * forum list, index 0 is a loading row and index 1 is the first thread.
	 */
	private ListView open(String entity) {
		page = Robolectric.buildActivity(DetailsOtherTopActivity.class,
				new Intent().putExtra("_entity", new com.google.gson.Gson().fromJson(entity, CommonEntity.class))).setup().get();
		settle(1500);
		return ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/**
	 * Pops the next activity the application started, or null if none was started; each call
	 * consumes one entry.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void forumListOpensThreadsAndPostsForAMember() {
		server();
		// The showType 1807 here is later checked as the id of the board that is passed to the
		// post form.
		ListView rows = open("{\"categoryID\":\"C004\",\"categoryName\":\"论坛\",\"categoryType\":\"2\",\"showType\":\"1807\",\"hasChild\":\"0\",\"systemId\":\"LT01\"}");
		ForumEntity first = (ForumEntity) rows.getAdapter().getItem(1);
		assertEquals("新闻评论：乐山要闻第12期", first.getSubject());
		rows.performItemClick(null, 1, 0);
		assertEquals(first.getTid(), ((ForumEntity) started(ForumHtmlActivity.class).getIntent().getSerializableExtra("_entity")).getTid());

		page.findViewById(R.id.new_post).performClick();
		// While signed out, the 发帖 button starts no activity.
		assertNull("no post form before signing in", next());
		// Clears the toast left by the refused tap before the sign-in.
		ShadowToast.reset();
		oldSignIn("testuser", "test123");
		page.findViewById(R.id.new_post).performClick();
		PostActivity form = started(PostActivity.class);
		// The form receives the board list under ServicePostFragment.CATEGORY_KEY; its first entry
		// carries the category's showType as its id and its name as the shown category.
		List<TieBean> board = (List<TieBean>) form.getIntent().getSerializableExtra(ServicePostFragment.CATEGORY_KEY);
		assertEquals(1807, board.get(0).getId());
		assertEquals("论坛", ((android.widget.TextView) form.findViewById(R.id.category)).getText().toString());
	}

	@Test
	public void loadMoreAfterARefreshAsksForPage2() {
		server();
		ListView rows = open("{\"categoryID\":\"C004\",\"categoryName\":\"论坛\",\"categoryType\":\"2\",\"showType\":\"175\",\"hasChild\":\"0\",\"systemId\":\"LT01\"}");
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
		// The first pull up loads page 2 (40 threads). The pull down reloads page 1 (20 threads).
		// The next pull up must ask for page 2 again, giving 2 + 40 rows, rather than page 3.
		page.onPullUpToRefresh(list);
		settle(800);
		page.onPullDownToRefresh(list);
		settle(800);
		page.onPullUpToRefresh(list);
		settle(800);
		assertEquals("loading rows and threads 1-40", 2 + 40, rows.getAdapter().getCount());
	}

	@Test
	public void childCategoriesThenTheChosenOnesNews() {
		server();
		// With hasChild "1" the list first shows child categories, so index 1 is the first child.
		ListView rows = open("{\"categoryID\":\"C010\",\"categoryName\":\"区县\",\"categoryType\":\"1\",\"hasChild\":\"1\",\"systemId\":\"QX01\"}");
		assertEquals("市中区", ((ChildCategoryEntity) rows.getAdapter().getItem(1)).getCategoryName());
		// Picking a child loads that child's news, together with a banner of three pages.
		rows.performItemClick(null, 1, 0);
		settle(1000);
		ViewPager banner = (ViewPager) page.findViewById(R.id.vpAdv);
		assertEquals(3, banner.getAdapter().getCount());
		// After the child is chosen, index 0 is a loading row, index 1 is the banner and index 2
		// is the first news.
		CommonEntity news = (CommonEntity) rows.getAdapter().getItem(2);
		rows.performItemClick(null, 2, 0);
		assertEquals(news.getSysId(), ((CommonEntity) next().getSerializableExtra("_entity")).getSysId());
	}

	@Test
	public void serverDownLeavesAnEmptyNewsList() {
		server();
		// The server is started and then stopped, so the page's requests get no answer.
		StandInServer.stop();
		ListView rows = open("{\"categoryID\":\"C001\",\"categoryName\":\"头条\",\"categoryType\":\"1\",\"hasChild\":\"0\",\"systemId\":\"TT01\"}");
		assertEquals("loading rows and the banner", 3, rows.getAdapter().getCount());
		// With no news loaded, a tap on the banner's first page must start nothing.
		tapBanner((ViewPager) page.findViewById(R.id.vpAdv), 0);
		assertNull(next());
	}
}
