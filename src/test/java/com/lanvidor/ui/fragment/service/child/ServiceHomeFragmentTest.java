/*
 * Tests the 便民服务 tab: it opens the tab from the bottom bar, reads the first board's list and
 * banner, switches to the second board's tab, then taps the post button. The shown ContentFragment
 * is looked up again after each tab change, because each board has its own fragment and list. The
 * post button's intent carries the board choices, with the current tab's board selected.
 */
package com.lanvidor.ui.fragment.service.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.ui.fragment.TabScreens.list;
import static com.lanvidor.ui.fragment.TabScreens.nextStarted;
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
import com.lanvidor.ui.R;
import com.lanvidor.widget.BottomBar;
import com.youth.banner.Banner;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 便民服务: four boards as tabs, each a list with a banner; the post button offers the four boards. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHomeFragmentTest {

	@Test
	public void boardsListTheirThreadsWithBannersAndThePostButtonOffersThem() {
		MainActivity main = launchMain();
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(3);
		settle(2000);
		RecyclerView list = list(shown(main.getSupportFragmentManager(), ContentFragment.class));
		// 二手市场 (fid 192): 1043 has a picture and goes to the banner, with the board's one ad
		assertEquals(2, rows(list));
		assertEquals("二手市场 帖子 3", title(list, 1));
		Banner banner = (Banner) row(list, 0);
		// Two slides: the one picture thread 1043 and the board's single ad.
		assertEquals(2, slides(banner));
		assertEquals("二手市场 帖子 1  1/2", slideTitle(banner, 0));
		// The row clicked here opens thread 1044 through PostDetailActivity's POST_KEY extra.
		row(list, 2).performClick();
		assertEquals("1044", ((Posts.Post) nextStarted().getSerializableExtra("POST_KEY")).tid);

		ServiceHomeFragment home = shown(main.getSupportFragmentManager(), ServiceHomeFragment.class);
		((TabLayout) home.getView().findViewById(R.id.tab)).getTabAt(1).select();
		settle(2000);
		// 招聘求职 (fid 194): no pictures, the banner holds the board's ad only
		list = list(shown(main.getSupportFragmentManager(), ContentFragment.class));
		assertEquals(3, rows(list));
		assertEquals("招聘求职 帖子 3", title(list, 1));
		// With no picture threads the banner holds only the ad, so its counter reads 1/1.
		assertEquals("广告 14  1/1", slideTitle((Banner) row(list, 0), 0));

		home.getView().findViewById(R.id.fab).performClick();
		Intent write = nextStarted();
		assertEquals(PostActivity.class.getName(), write.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<TieBean> boards = (ArrayList<TieBean>) write.getSerializableExtra("CATEGORY_KEY");
		// Four boards are offered, and index 1, fid 194, is marked selected because it is the tab
		// on screen.
		assertEquals(4, boards.size());
		assertEquals(194, boards.get(1).getId());
		assertTrue(boards.get(1).isSelect());
	}
}
