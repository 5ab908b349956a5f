/*
 * Robolectric drives DetailsTopActivity for topic T002. It checks how many banner pages and list
 * rows there are after each page load and refresh, and which activity a banner tap opens. The
 * helpers open() and tapBanner() are static and package-visible; DetailsOtherTopActivityTest
 * reuses tapBanner for its own banner. Before the page is opened, a SplashActivity run loads the
 * adverts that the banner adds to the topic's news.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.entity.CommonEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** The topic page (DetailsTopActivity): banner of the first news plus the column's adverts, the news list page by page, banner taps. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTopActivityTest {

	/**
	 * Builds the topic entity from JSON carrying only topicId, topicName and systemId. It passes
	 * the entity under "_entity" and waits 1.5 s for the first page of news.
	 */
	static DetailsTopActivity open(String topicId, String systemId) {
		CommonEntity topic = new com.google.gson.Gson().fromJson("{\"topicId\":\"" + topicId + "\",\"topicName\":\"嘉州绿道\",\"systemId\":\"" + systemId + "\"}", CommonEntity.class);
		DetailsTopActivity page = Robolectric.buildActivity(DetailsTopActivity.class, new Intent().putExtra("_entity", topic)).setup().get();
		settle(1500);
		return page;
	}

	/** A tap (down and up in one place) on the banner's page, as onTouch takes it (the page chosen just before, so the timer can't move it). */
	static void tapBanner(ViewPager banner, int item) {
		banner.setCurrentItem(item + 1, false);
		banner.setCurrentItem(item, false);
		// Both events share one timestamp and the point (10, 10), so they read as a tap with no
		// movement and no delay.
		long now = SystemClock.uptimeMillis();
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	@Test
	public void pagesNewsUntilAnEmptyPageAndOpensBannerItems() {
		server();
		// the older splash loads the adverts the column banner adds
		Robolectric.buildActivity(SplashActivity.class).setup();
		settle(1000);
		DetailsTopActivity page = open("T002", "ZT02");
		PullToRefreshListView list = (PullToRefreshListView) page.findViewById(R.id.pull_refresh_list);
		ListView rows = list.getRefreshableView();
		ViewPager banner = (ViewPager) page.findViewById(R.id.vpAdv);
		assertEquals("3 news and 2 of the column's 3 adverts", 5, banner.getAdapter().getCount());
		// Page 1 holds 20 news: the first 3 go to the banner and the other 17 go to the list.
		assertEquals("loading rows, banner and 17 news", 3 + 17, rows.getAdapter().getCount());
		// Each pull up asks for the next page. Page 2 adds 20, page 3 adds 5, and page 4 comes
		// back empty and adds nothing, so the list ends at 17 + 20 + 5 news.
		for (int more : new int[]{20, 5, 0}) {
			int before = rows.getAdapter().getCount();
			page.onPullUpToRefresh(list);
			settle(800);
			assertEquals(before + more, rows.getAdapter().getCount());
		}
		// The refresh drops the list back to page 1. The following pull up must then fetch page 2
		// again, giving 3 + 17 + 20 rows.
		page.onPullDownToRefresh(list);
		settle(800);
		page.onPullUpToRefresh(list);
		settle(800);
		assertEquals("page 2 again after a refresh", 3 + 17 + 20, rows.getAdapter().getCount());
		// Index 2 is the first news row, after the loading row and the banner. It is the 4th
		// article, because articles 1 to 3 sit in the banner.
		assertEquals("嘉州绿道 第4篇", ((CommonEntity) rows.getAdapter().getItem(2)).getNewsTitle());

		// Banner page 0 is the first news, so the tap opens the article view with that news under
		// "_entity".
		tapBanner(banner, 0);
		Intent article = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(NewsInfoDetailedActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("Z001", ((CommonEntity) article.getSerializableExtra("_entity")).getSysId());
		// Pages 0 to 2 are news and pages 3 to 4 are adverts. Page 3's title shows in adv_title,
		// and the tap opens AdvertActivity with the advert's address under "url".
		tapBanner(banner, 3);
		assertEquals("绿道骑行季", ((TextView) page.findViewById(R.id.adv_title)).getText().toString());
		AdvertActivity advert = started(AdvertActivity.class);
		assertEquals("http://activity.example/mqxbm.aspx?id=21", advert.getIntent().getStringExtra("url"));
	}

	@Test
	public void serverDownLeavesAnEmptyPage() {
		server();
		StandInServer.stop();
		DetailsTopActivity page = open("T002", "ZT02");
		// With no answer, only the loading rows and the banner remain in the list.
		assertEquals(3, ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list)).getRefreshableView().getAdapter().getCount());
		tapBanner((ViewPager) page.findViewById(R.id.vpAdv), 0);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
