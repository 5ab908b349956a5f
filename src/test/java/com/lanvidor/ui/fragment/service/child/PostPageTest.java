/*
 * Tests of reading a post in PostDetailActivity. Assertions check the HTML last given to the
 * WebView's loadDataWithBaseURL, so after a load more they see the rebuilt page. openThirdIssue
 * reaches the post the way a user does, through the 推荐 banner. Scrolling the WebView triggers load
 * more, and taps inside the page are simulated by calling its WebViewClient's
 * shouldOverrideUrlLoading directly. page, text and backArrow are package-visible and are used by
 * the other tests of this package.
 */
package com.lanvidor.ui.fragment.service.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.GalleryActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;

/** Reading a post: its page of posts and replies, load more, and the taps in the page. */
@RunWith(RobolectricTestRunner.class)
public class PostPageTest {

	/** 推荐 -> the banner slide of 新闻评论：乐山要闻第3期 (tid 1003: 7 replies, a poll, a link, two pictures). */
	static PostDetailActivity openThirdIssue() {
		MainActivity main = launchMain();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recycle);
		// Adapter position 0 of the list is the banner row, and the banner's first child is its
		// ViewPager.
		ViewGroup banner = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView;
		ViewPager slides = (ViewPager) banner.getChildAt(0);
		for (int i = 0; i < slides.getAdapter().getCount(); i++) {
			// Jumping without animation, then forcing measure and layout, makes the banner's title
			// text show the new slide before text() reads it.
			slides.setCurrentItem(i, false);
			banner.measure(View.MeasureSpec.makeMeasureSpec(banner.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(banner.getHeight(), View.MeasureSpec.EXACTLY));
			banner.layout(banner.getLeft(), banner.getTop(), banner.getRight(), banner.getBottom());
			if (!text(banner).contains("新闻评论：乐山要闻第3期")) continue;
			for (int c = 0; c < slides.getChildCount(); c++) {
				// The child whose left edge equals the pager's scroll offset is the slide on
				// screen; if no slide's text matched, nothing is clicked.
				if (slides.getChildAt(c).getLeft() == slides.getScrollX()) slides.getChildAt(c).performClick();
			}
			break;
		}
		PostDetailActivity page = started(PostDetailActivity.class);
		settle(1500);
		return page;
	}

	static String page(PostDetailActivity activity) {
		// The data argument of the most recent loadDataWithBaseURL call, that is, the whole page
		// as currently shown.
		return shadowOf((WebView) activity.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void postFromTheRecommendListShowsItsPageAndMoreReplies() {
		PostDetailActivity activity = openThirdIssue();
		String html = page(activity);
		assertTrue(html.contains("新闻评论：乐山要闻第3期"));
		assertTrue(html.contains("发帖人:乐山网友&nbsp;&nbsp;2017-5-4 09:03"));
		assertTrue(html.contains("http://bbs.forum.example/data/attachment/forum/201705/03/pic_301.png"));
		assertTrue(html.contains("共有4人参与投票"));
		assertTrue(html.contains("background-color:#fff;border-bottom:1px solid #dcdddf;"));
		// The first load shows replies up to floor 4 only; floor 5 arrives with load more.
		assertTrue(html.contains("第 4 楼回复"));
		assertFalse(html.contains("第 5 楼回复"));

		activity.findViewById(R.id.web).scrollTo(0, 10);
		settle(1000);
		html = page(activity);
		assertTrue(html.contains("第 7 楼回复"));
		assertTrue(html.contains("http://example.com/1/"));
		// After the second page is merged in, the page must still be one document: it ends with
		// </html> and holds no stray "<ml>".
		assertTrue(html.trim().endsWith("</html>"));
		assertFalse(html.contains("<ml>"));

		backArrow(activity);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() {
		PostDetailActivity activity = openThirdIssue();
		// The load more triggered while the server is down fails; server() restarts it and a
		// second scroll must ask again and bring floor 7.
		StandInServer.stop();  // no network: loading more fails
		activity.findViewById(R.id.web).scrollTo(0, 10);
		settle(1000);
		server();
		activity.findViewById(R.id.web).scrollTo(0, 20);
		settle(1000);
		assertTrue(page(activity).contains("第 7 楼回复"));
	}

	@Test
	public void tappingAPictureOpensTheGalleryAtThatPicture() {
		PostDetailActivity activity = openThirdIssue();
		WebView web = (WebView) activity.findViewById(R.id.web);
		web.scrollTo(0, 10);
		settle(1000);
		// Passing the picture's URL as the page would opens GalleryActivity at that picture, the
		// second of two, so the title reads 2/2.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/1/");
		GalleryActivity gallery = started(GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.viewPager);
		TextView title = (TextView) gallery.findViewById(R.id.toolbar_title);
		assertEquals("2/2", title.getText().toString());
		// Paging the gallery updates the title to the new position, here 1/2.
		pager.setCurrentItem(0);
		assertEquals("1/2", title.getText().toString());
	}

	@Test
	public void tappingALinkOpensTheAdvertScreenOnIt() {
		PostDetailActivity activity = openThirdIssue();
		WebView web = (WebView) activity.findViewById(R.id.web);
		// A URL that is not one of the post's pictures opens AdvertActivity titled 广告 and loaded
		// with that URL.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.news.example/khd/khd.html");
		AdvertActivity advert = started(AdvertActivity.class);
		assertEquals("广告", ((TextView) advert.findViewById(R.id.toolbar_title)).getText().toString());
		assertEquals("http://www.news.example/khd/khd.html", shadowOf((WebView) advert.findViewById(R.id.web)).getLastLoadedUrl());

		// also on a page without pictures
		web = (WebView) PostActionsTest.open("43", "1014").findViewById(R.id.web);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.news.example/khd/khd.html");
		started(AdvertActivity.class);

		// without a link (the settings' version row) it opens the fixed page titled 更新
		advert = Robolectric.buildActivity(AdvertActivity.class).setup().get();
		assertEquals("更新", ((TextView) advert.findViewById(R.id.toolbar_title)).getText().toString());
		assertEquals("http://www.news.example/khd/khd.html", shadowOf((WebView) advert.findViewById(R.id.web)).getLastLoadedUrl());
	}

	@Test
	public void postFromAPushCarriesNoReplyCountAndStillShowsItsReplies() {
		server();
		// A push reaches MainActivity with only id and title extras; it starts PostDetailActivity,
		// and the reply count of 7 comes from the server, not from the intent.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		push.putExtra("id", "1013");
		push.putExtra("title", "日常对话 帖子 1");
		Robolectric.buildActivity(MainActivity.class, push).setup();
		PostDetailActivity activity = started(PostDetailActivity.class);
		settle(1500);
		String html = page(activity);
		assertTrue(html.contains("日常对话 帖子 1"));
		assertTrue(html.contains("评论&nbsp;&nbsp;7"));
		activity.findViewById(R.id.web).scrollTo(0, 10);
		settle(1000);
		assertTrue(page(activity).contains("第 7 楼回复"));
		backArrow(activity);
		assertTrue(activity.isFinishing());
	}

	/**
	 * Clicks each ImageButton directly inside the toolbar, which is the navigation arrow.
	 */
	static void backArrow(android.app.Activity activity) {
		ViewGroup toolbar = (ViewGroup) activity.findViewById(R.id.toolbar);
		for (int i = 0; i < toolbar.getChildCount(); i++) {
			if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
		}
	}

	/**
	 * Depth-first: each TextView adds its text and a space, and a ViewGroup adds its children's
	 * text in child order.
	 */
	static String text(View view) {
		StringBuilder out = new StringBuilder();
		if (view instanceof TextView) out.append(((TextView) view).getText()).append(' ');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(text(((ViewGroup) view).getChildAt(i)));
		}
		return out.toString();
	}
}
