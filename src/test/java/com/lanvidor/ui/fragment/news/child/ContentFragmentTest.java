package com.lanvidor.ui.fragment.news.child;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static com.lanvidor.ui.fragment.TabScreens.pullUp;
import static com.lanvidor.ui.fragment.TabScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.http.domain.NewsCategory;
import com.lanvidor.ui.NewsActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.TopicActivity;
import com.youth.banner.Banner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** A topic's news list (TopicActivity, as a news item of a topic opens it): banner of the first three, rows open the article. */
@RunWith(RobolectricTestRunner.class)
public class ContentFragmentTest {

	/** The topic's page as a news item of the topic starts it, the stand-in server up. */
	private static TopicActivity openTopic(String categoryID, String categoryName) {
		server();
		NewsCategory topic = new NewsCategory();
		topic.categoryID = categoryID;
		topic.categoryName = categoryName;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class).putExtra(TopicActivity.News_Category_KEY, topic);
		return Robolectric.buildActivity(TopicActivity.class, intent).setup().get();
	}

	@Test
	public void topicListOpensAnArticle() {
		TopicActivity activity = openTopic("T001", "大佛旅游节");
		assertEquals("大佛旅游节", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());

		RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycle);
		// Polls up to 100 × 100 ms (10 s) and stops as soon as both rows are there; on a timeout
		// the count assertion below fails instead.
		for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 2; i++) settle(100);
		// 4 news in the topic: three in the banner (the header row), one row below it
		assertEquals(2, list.getAdapter().getItemCount());
		// findViewHolderForAdapterPosition only finds bound holders, so the list is measured and
		// laid out at 320×480 by hand; without this pass both holders are null.
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		Banner banner = (Banner) list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals(View.VISIBLE, banner.getVisibility());

		list.findViewHolderForAdapterPosition(1).itemView.performClick();
		NewsActivity news = started(NewsActivity.class);
		NewsDetailFragmentTest.until(news, "专题报道 3", 10000);
		assertTrue(NewsDetailFragmentTest.page(news).contains("专题报道 3 的正文"));
	}

	@Test
	public void aLoadMoreThatFailedAsksForTheSamePageAgain() {
		RecyclerView list = (RecyclerView) openTopic("T002", "嘉州绿道").findViewById(R.id.recycle);
		// 13 rows: the banner header plus the 12 of page 1's 15 news not in the banner.
		for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 13; i++) settle(100);
		// The pull-up runs with the server stopped so this load fails; finally restarts it even if
		// pullUp throws, so the rest of the test and later tests have a server.
		StandInServer.stop();
		try {
			pullUp(list);
			settle(1000);
		} finally {
			server();
		}
		pullUp(list);
		// 28 = 13 + the 15 rows of page 2. Had the failed load moved the page counter on, row 13
		// would be the start of page 3 (第31篇).
		for (int i = 0; i < 50 && list.getAdapter().getItemCount() < 28; i++) settle(100);
		// page 1 is 第1篇..第15篇 (three in the banner), page 2 begins with 第16篇
		assertEquals("嘉州绿道 第16篇", title(list, 13));
	}
}
