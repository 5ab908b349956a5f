/*
 * Robolectric tests of the 推荐 tab. Each test launches the main screen, waits, and takes the
 * recommend fragment's RecyclerView, then drives it through the TabScreens helpers with pull-up,
 * pull-down, row clicks and banner taps. Row counts are read only after a settle, so every action
 * that reaches the server must be followed by a wait long enough for the response to land. The
 * server-down test restarts the server in a finally block, so the tests that follow still find it
 * running.
 */
package com.lanvidor.ui.fragment.recommend;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.ui.fragment.TabScreens.list;
import static com.lanvidor.ui.fragment.TabScreens.nextStarted;
import static com.lanvidor.ui.fragment.TabScreens.pullDown;
import static com.lanvidor.ui.fragment.TabScreens.pullUp;
import static com.lanvidor.ui.fragment.TabScreens.row;
import static com.lanvidor.ui.fragment.TabScreens.rows;
import static com.lanvidor.ui.fragment.TabScreens.shown;
import static com.lanvidor.ui.fragment.TabScreens.slideTitle;
import static com.lanvidor.ui.fragment.TabScreens.slides;
import static com.lanvidor.ui.fragment.TabScreens.tapSlide;
import static com.lanvidor.ui.fragment.TabScreens.title;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** 推荐: board 1807's threads, 10 a page, with a banner of picture threads and the recommend slot's ads. */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

	/**
	 * settle(1500) gives the first page and the banner time to arrive before the list is read;
	 * without it the row counts below could still be those of an empty list.
	 */
	private static RecyclerView open() {
		MainActivity main = launchMain();
		settle(1500);
		return list(shown(main.getSupportFragmentManager(), RecommendFragment.class));
	}

	@Test
	public void listsBoard1807WithPictureThreadsInTheBannerAndLoadsMore() {
		RecyclerView list = open();
		// page 1 is tids 1012..1003; 1012, 1006 and 1003 carry pictures and go to the banner
		assertEquals(7, rows(list));
		assertEquals("新闻评论：乐山要闻第11期", title(list, 1));
		Banner banner = (Banner) row(list, 0);
		// Four slides are the three picture threads named above plus one ad, which is why the last
		// slide reads "广告 4  4/4" and each title ends with its "n/4" position.
		assertEquals(4, slides(banner));
		assertEquals("新闻评论：乐山要闻第12期  1/4", slideTitle(banner, 0));
		assertEquals("广告 4  4/4", slideTitle(banner, 3));

		// A pull-up asks for page 2; after the wait the list grows from 7 to 9 rows, so page 2 is
		// appended, not swapped in.
		pullUp(list);
		settle(1000);
		assertEquals(9, rows(list));
		assertEquals("新闻评论：乐山要闻第1期", title(list, 9));
		// page 2 was short: it was the last
		pullUp(list);
		settle(1000);
		assertEquals(9, rows(list));
	}

	@Test
	public void rowsAndThreadSlidesOpenThePostAndAdSlidesTheAdvert() {
		RecyclerView list = open();
		row(list, 1).performClick();
		Intent post = nextStarted();
		assertEquals(PostDetailActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("1011", ((Posts.Post) post.getSerializableExtra("POST_KEY")).tid);

		Banner banner = (Banner) row(list, 0);
		tapSlide(banner, 0);
		assertEquals("1012", ((Posts.Post) nextStarted().getSerializableExtra("POST_KEY")).tid);
		tapSlide(banner, 3);
		Intent ad = nextStarted();
		assertEquals(AdvertActivity.class.getName(), ad.getComponent().getClassName());
		assertEquals("http://www.news.example/khd/khd.html", ad.getStringExtra("ADVERTISE_URL_KEY"));
	}

	@Test
	public void serverDownKeepsTheListAndRefreshWorksOnceItIsBack() throws Exception {
		RecyclerView list = open();
		pullUp(list);
		settle(1000);
		assertEquals(9, rows(list));
		// With the server stopped, the pull-down refresh fails, and the list must keep the 9 rows
		// it already shows rather than be cleared.
		StandInServer.stop();
		try {
			pullDown(list);
			settle(1500);
			assertEquals(9, rows(list));
		} finally {
			// Restarting here, even when an assertion above fails, keeps the server up for the
			// last refresh and for later tests.
			StandInServer.start();
		}
		pullDown(list);
		settle(2000);
		// A successful refresh replaces the list with page 1 only, so the count drops back from 9
		// to 7.
		assertEquals(7, rows(list));
	}
}
