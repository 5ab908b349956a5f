/*
 * Drives NewsDetailActivity under Robolectric and checks the article HTML that the activity hands
 * to its WebView. open starts the server, builds the activity with a NEWS_ID extra and waits,
 * through until, for the comments heading. page reads back only the most recent
 * loadDataWithBaseURL call, so every content check goes through that shadow and not through a
 * rendered page. drag builds touch gestures on the refresh layout to start a refresh or a
 * load-more, and the tests then poll with settle until the answer shows. ContentFragmentTest
 * reuses page and until.
 */
package com.lanvidor.ui.fragment.news.child;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.GalleryActivity;
import com.lanvidor.ui.MyFavoriteActivity;
import com.lanvidor.ui.NewsDetailActivity;
import com.lanvidor.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import server.StandInServer;

/** A news article with its forum comments, opened as a push or a link opens it (NewsDetailActivity, NEWS_ID). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailFragmentTest {

	/**
	 * The wait is for the text 评论, which marks the comments heading. until gives up after 10
	 * seconds without failing, so if the article never loads, open still returns and the caller's
	 * own assertions are what fail.
	 */
	static NewsDetailActivity open(String newsId) {
		server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("NEWS_ID", newsId);
		NewsDetailActivity activity = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		until(activity, "评论", 10000);
		return activity;
	}

	/**
	 * Returns "" when the activity has no R.id.web view or nothing has been loaded into it yet, so
	 * contains() checks simply come out false instead of throwing. Each new render replaces the
	 * last, so only the latest page can be inspected.
	 */
	static String page(android.app.Activity activity) {
		WebView web = (WebView) activity.findViewById(R.id.web);
		ShadowWebView.LoadDataWithBaseURL data = web == null ? null : shadowOf(web).getLastLoadDataWithBaseURL();
		return data == null ? "" : data.data;
	}

	/** Runs the main looper until the article page holds the text (the answers come on background threads). */
	static void until(android.app.Activity activity, String text, long millis) {
		// Time is counted in 200 ms steps. With millis = 10000 the loop calls settle at most 50
		// times, and it stops as soon as the text appears. A timeout is not an error here.
		for (long t = 0; t < millis && !page(activity).contains(text); t += 200) settle(200);
	}

	/** A drag on the refresh layout: down (dy > 0) refreshes, up (dy < 0) loads more. */
	static void drag(View view, float dy) {
		// Every event shares the down time t, the moves are 20 ms apart and the up comes at t +
		// 100. For example, on a view 480 px high with dy = -150, y starts at 240, the moves reach
		// 202.5, 165, 127.5 and 90, and the up is at 90.
		long t = SystemClock.uptimeMillis();
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		for (int i = 1; i <= 4; i++) view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, y + dy * i / 4, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, y + dy, 0));
	}

	@Test
	public void articleShowsWithCommentsAndLoadsTheNextPage() {
		NewsDetailActivity activity = open("N009");
		String html = page(activity);
		assertTrue(html, html.contains("头条新闻 9"));
		assertTrue(html.contains("乐山新闻网&nbsp;&nbsp;2017-05-09"));
		assertTrue(html.contains("http://bbs.forum.example/static/image/news/n009.png"));
		assertTrue(html.contains("评论&nbsp;&nbsp;7"));
		assertTrue(html.contains("第 4 楼回复"));
		assertFalse(html.contains("第 5 楼回复"));
		assertEquals("7", ((TextView) activity.findViewById(R.id.commentCount)).getText().toString());

		// A negative dy pulls up to load more. The page is rendered again with both comment pages,
		// so floor 4 has to remain beside floor 7.
		drag(activity.findViewById(R.id.refresh), -150);
		until(activity, "第 7 楼回复", 5000);
		html = page(activity);
		assertTrue(html.contains("第 4 楼回复"));
		assertTrue(html.contains("第 7 楼回复"));
		// a refresh starts again from the first page of comments, and more loads again
		drag(activity.findViewById(R.id.refresh), 150);
		// After a refresh there is no new text to wait for, so a fixed 2 s settle comes before
		// checking that only the first comment page is back.
		settle(2000);
		assertTrue(page(activity).contains("第 4 楼回复"));
		assertFalse(page(activity).contains("第 5 楼回复"));
		drag(activity.findViewById(R.id.refresh), -150);
		until(activity, "第 7 楼回复", 5000);
		assertTrue(page(activity).contains("第 7 楼回复"));

		// the article's picture opens the gallery, another link the advert screen, 分享 the share sheet
		WebView web = (WebView) activity.findViewById(R.id.web);
		// The WebViewClient is called directly because Robolectric's WebView never navigates. The
		// first URL is expected to start GalleryActivity, and the news page URL is expected to
		// start AdvertActivity with the URL in ADVERTISE_URL_KEY.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com0");
		GalleryActivity gallery = started(GalleryActivity.class);
		// the page was rendered bare and with each comments page: its one picture is in the gallery once
		assertEquals(java.util.Collections.singletonList("http://bbs.forum.example/static/image/news/n009.png"), gallery.getIntent().getStringArrayListExtra("PHOTO_PATHS_KEY"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.news.example/news/N001.html");
		assertEquals("http://www.news.example/news/N001.html", started(AdvertActivity.class).getIntent().getStringExtra("ADVERTISE_URL_KEY"));
		activity.findViewById(R.id.share).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void commentOpensSignInWhenSignedOutAndIsPostedWhenSignedIn() {
		// When signed out, send does not post anything; the next activity started on the
		// application is expected to be the sign-in screen.
		NewsDetailActivity activity = open("N002");
		activity.findViewById(R.id.send).performClick();
		assertEquals(AccountActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		signIn("testuser", "test123");
		// The activity is opened again after signIn so the new screen is built with the signed-in
		// user.
		activity = open("N002");
		// The comment field is looked up inside the send button's parent, so this is the EditText
		// that sits beside that button.
		EditText comment = (EditText) ((View) activity.findViewById(R.id.send).getParent()).findViewById(R.id.comment);
		comment.setText("新闻评论 测试一条");
		activity.findViewById(R.id.send).performClick();
		for (int i = 0; i < 50 && !"评论成功".equals(ShadowToast.getTextOfLatestToast()); i++) settle(100);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A successful post toasts 评论成功 and empties the field.
		assertEquals("", comment.getText().toString());

		// A downward drag refreshes the comments, after which the new comment shows with the user
		// name in front of it.
		drag(activity.findViewById(R.id.refresh), 150);
		until(activity, "新闻评论 测试一条", 5000);
		assertTrue(page(activity).contains("testuser&nbsp;&nbsp;"));
		assertTrue(page(activity).contains("新闻评论 测试一条"));

		// the forum does not answer: 回复失败
		StandInServer.stop();
		// The server is not restarted in this test, so this post fails and only the failure toast
		// is checked.
		comment.setText("新闻评论 又一条");
		activity.findViewById(R.id.send).performClick();
		for (int i = 0; i < 50 && !"回复失败".equals(ShadowToast.getTextOfLatestToast()); i++) settle(100);
		assertEquals("回复失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void favouriteTurnsTheIconOnAndTheArticleOpensFromMyFavourites() {
		signIn("testuser", "test123");
		// an article whose detail did not come: 收藏 and load-more do nothing
		Intent none = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class).putExtra("NEWS_ID", "N999");
		// This is built directly rather than through open, which would spend 10 seconds waiting
		// for a heading that never comes. The collect tap and the pull-up only need to complete
		// without throwing.
		NewsDetailActivity missing = Robolectric.buildActivity(NewsDetailActivity.class, none).setup().get();
		settle(1000);
		missing.findViewById(R.id.collect).performClick();
		drag(missing.findViewById(R.id.refresh), -150);
		settle(500);

		NewsDetailActivity activity = open("N007");
		TextView collect = (TextView) activity.findViewById(R.id.collect);
		assertFalse(favouriteIcon(collect));

		collect.performClick();
		for (int i = 0; i < 50 && !"信息收藏成功".equals(ShadowToast.getTextOfLatestToast()); i++) settle(100);
		assertEquals("信息收藏成功", ShadowToast.getTextOfLatestToast());
		// The icon is only expected to turn on after a refresh reloads the detail, and the loop
		// then polls it for up to 5 s.
		drag(activity.findViewById(R.id.refresh), 150);
		for (int i = 0; i < 50 && !favouriteIcon(collect); i++) settle(100);
		assertTrue(favouriteIcon(collect));

		// 我 -> 我的收藏: the favourite of board 1807 opens as the article
		MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
		RecyclerView list = (RecyclerView) favourites.findViewById(R.id.recycle);
		for (int i = 0; i < 50 && list.getAdapter().getItemCount() == 0; i++) settle(100);
		list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 320, 480);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		// The favourite opens the article inside MyFavoriteActivity itself, so page reads the
		// WebView of that activity.
		for (int i = 0; i < 50 && !page(favourites).contains("评论"); i++) settle(200);
		assertTrue(page(favourites).contains("头条新闻 7"));
		assertTrue(favouriteIcon((TextView) favourites.findViewById(R.id.collect)));
	}

	/**
	 * Compares the fill colour of the collect view's GradientDrawable background with colorAccent.
	 * A background of any other type ends the test with a ClassCastException.
	 */
	private static boolean favouriteIcon(TextView collect) {
		int accent = ContextCompat.getColor(collect.getContext(), R.color.colorAccent);
		return ((GradientDrawable) collect.getBackground()).getColor().getDefaultColor() == accent;
	}
}
