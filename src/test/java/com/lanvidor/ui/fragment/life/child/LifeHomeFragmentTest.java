/*
 * Tests the 吃喝玩乐 tab through MainActivity. Each board's list has its banner as row 0, filled from
 * the board's picture threads and its ads, and the post button hands all five boards to
 * PostActivity with the open one selected. Threads that go into the banner are taken out of the
 * list. If the picture lookup fails after the thread list has arrived, those threads stay in the
 * list until a refresh succeeds.
 */
package com.lanvidor.ui.fragment.life.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.ui.fragment.TabScreens.list;
import static com.lanvidor.ui.fragment.TabScreens.nextStarted;
import static com.lanvidor.ui.fragment.TabScreens.pullDown;
import static com.lanvidor.ui.fragment.TabScreens.row;
import static com.lanvidor.ui.fragment.TabScreens.rows;
import static com.lanvidor.ui.fragment.TabScreens.shown;
import static com.lanvidor.ui.fragment.TabScreens.slideTitle;
import static com.lanvidor.ui.fragment.TabScreens.slides;
import static com.lanvidor.ui.fragment.TabScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.dou361.dialogui.bean.TieBean;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.PostActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.fragment.service.child.ContentFragment;
import com.lanvidor.widget.BottomBar;
import com.youth.banner.Banner;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** 吃喝玩乐: five boards as tabs, each a list with a banner of its picture threads and its slot's ads. */
@RunWith(RobolectricTestRunner.class)
public class LifeHomeFragmentTest {

	private static MainActivity open() {
		MainActivity main = launchMain();
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(2);
		settle(2000);
		return main;
	}

	private static RecyclerView board(MainActivity main) {
		return list(shown(main.getSupportFragmentManager(), ContentFragment.class));
	}

	@Test
	public void boardsListTheirThreadsWithBannersAndThePostButtonOffersThem() {
		MainActivity main = open();
		RecyclerView list = board(main);
		// 嘉州龙门阵 (fid 11): 1028 has a picture and goes to the banner, with the board's one ad
		assertEquals(2, rows(list));
		assertEquals("嘉州龙门阵 帖子 3", title(list, 1));
		// Unlike 反映问题, the banner here is the list's own header row, so it is fetched with
		// row(list, 0).
		Banner banner = (Banner) row(list, 0);
		assertEquals(2, slides(banner));
		assertEquals("嘉州龙门阵 帖子 1  1/2", slideTitle(banner, 0));
		// Row 1 is the first thread row, and it opens PostDetailActivity for thread 1030.
		row(list, 1).performClick();
		Intent post = nextStarted();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1030", ((Posts.Post) post.getSerializableExtra("POST_KEY")).tid);

		LifeHomeFragment home = shown(main.getSupportFragmentManager(), LifeHomeFragment.class);
		TabLayout tabs = (TabLayout) home.getView().findViewById(R.id.tab);
		// Tab index 3 selects the fourth board, whose id is 229 according to the assert below.
		tabs.getTabAt(3).select();
		settle(2000);
		// 行行摄摄 (fid 229): 1037 and 1038 carry pictures
		list = board(main);
		assertEquals(1, rows(list));
		assertEquals("行行摄摄 帖子 3", title(list, 1));
		assertEquals(3, slides((Banner) row(list, 0)));

		home.getView().findViewById(R.id.fab).performClick();
		Intent write = nextStarted();
		assertEquals(PostActivity.class.getName(), write.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<TieBean> boards = (ArrayList<TieBean>) write.getSerializableExtra("CATEGORY_KEY");
		assertEquals(5, boards.size());
		assertEquals(229, boards.get(3).getId());
		assertTrue(boards.get(3).isSelect());
	}

	@Test
	public void aFailedPictureLookupPutsTheThreadBackInTheListAndRefreshStillWorks() throws Exception {
		RecyclerView list = board(open());
		// The refresh request goes out, and the real-time sleep lets the thread list come back
		// while the server is still running.
		pullDown(list);
		// the thread list answers; the server goes down before the picture lookup runs
		Thread.sleep(1500);
		StandInServer.stop();
		try {
			settle(1500);
			// With the picture lookup failed, the picture thread stays a row, giving 3 rows where
			// a working lookup gives 2.
			assertEquals(3, rows(list));
		} finally {
			// The finally block restarts the server even when the assertion fails, so the next
			// refresh can reach it.
			StandInServer.start();
		}
		pullDown(list);
		settle(2000);
		// A working refresh moves the picture thread back into the banner and leaves 2 rows.
		assertEquals(2, rows(list));
	}
}
