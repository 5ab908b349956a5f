/*
 * Opens NewsInfoDetailedActivity by newsId and checks the article through the data last loaded
 * into its WebView and through its buttons. Picture links are followed by calling the
 * WebViewClient directly, the way a tap in the page would reach it. The second test covers
 * signed-out and failed-load cases, then comments, bookmarks, reopens to see the saved state,
 * removes the bookmark and shares through the clipboard.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvidor.util.HttpUrlUtlis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The article screen: body in the WebView, pictures to the viewer, comment, bookmark, share, the comment thread. */
@RunWith(RobolectricTestRunner.class)
public class NewsInfoDetailedActivityTest {

	private static NewsInfoDetailedActivity open(String newsId) {
		NewsInfoDetailedActivity article = Robolectric.buildActivity(NewsInfoDetailedActivity.class, new Intent().putExtra("newsId", newsId)).setup().get();
		settle(1500);
		return article;
	}

	private static WebView web(NewsInfoDetailedActivity article) {
		return (WebView) article.findViewById(R.id.news_content);
	}

	private static String page(NewsInfoDetailedActivity article) {
		ShadowWebView.LoadDataWithBaseURL page = shadowOf(web(article)).getLastLoadDataWithBaseURL();
		// Null when the WebView was never given data. Otherwise the base URL and page data are
		// joined by one space, so startsWith checks the base URL.
		return page == null ? null : page.baseUrl + " " + page.data;
	}

	private static String text(View screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void articlesShowAndAPictureTapOpensTheViewerAtIt() {
		server();
		String plain = page(open("W001"));
		// A news with no pictures loads against BASE_SERVER with its title, source and time, and
		// with no img tag.
		assertTrue(plain, plain.startsWith(HttpUrlUtlis.BASE_SERVER + " ") && plain.contains("五通桥新闻 1") && plain.contains("乐山新闻网 06-01 10:00")
				&& plain.contains("没有图片") && !plain.contains("<img"));

		// pictures the body places by id (<image id='2'/>) show as pictures, each a link to the viewer
		NewsInfoDetailedActivity article = open("H001");
		String pictures = page(article);
		// H001's body places its picture by id, and the page must carry that picture and its link.
		assertTrue(pictures, pictures.contains("夜景灯光秀") && pictures.contains("h001_2.png") && pictures.contains("http://example.com1"));
		// Passing the picture's link to the WebViewClient opens ImageDetailsActivity at 2/2.
		shadowOf(web(article)).getWebViewClient().shouldOverrideUrlLoading(web(article), "http://example.com1/");
		ImageDetailsActivity viewer = started(ImageDetailsActivity.class);
		assertEquals("2/2", text(viewer.getWindow().getDecorView(), R.id.page_number));

		// icon_comment starts the comment thread with the same newsId.
		article.findViewById(R.id.icon_comment).performClick();
		assertEquals("H001", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("newsId"));
	}

	@Test
	public void aReaderCommentsBookmarksAndShares() {
		server();
		open("W002").findViewById(R.id.collection_btn).performClick();
		// Signed out, the bookmark button only brings a toast.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		oldSignIn("testuser", "test123");
		// a news that failed to load: bookmark and share wait for it
		NewsInfoDetailedActivity missing = open("X999");
		missing.findViewById(R.id.collection_btn).performClick();
		missing.findViewById(R.id.share_btn).performClick();
		// On an article that failed to load, neither button may leave a dialog showing.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		NewsInfoDetailedActivity article = open("W002");
		EditText input = (EditText) article.findViewById(R.id.input_comment);
		input.setText("五通桥的新路真宽");
		// IME_ACTION_SEND on the input sends the comment, and on success the box is emptied.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		settle(1000);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		assertEquals("", input.getText().toString());

		article.findViewById(R.id.collection_btn).performClick();
		settle(1000);
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		article = open("W002");
		// The reopened article counts the one comment just sent.
		assertEquals("1", text(article.getWindow().getDecorView(), R.id.reply_count));
		ImageView mark = (ImageView) article.findViewById(R.id.collection_btn);
		// The bookmark icon follows the saved state: mark_clicked once the article is bookmarked,
		// and mark after removal, both read on a fresh open.
		assertEquals(R.drawable.mark_clicked, shadowOf(mark.getDrawable()).getCreatedFromResId());
		mark.performClick();
		settle(1000);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.mark, shadowOf(open("W002").<ImageView>findViewById(R.id.collection_btn).getDrawable()).getCreatedFromResId());

		article.findViewById(R.id.share_btn).performClick();
		// Item 5 of the share dialog copies the article's web address to the clipboard.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(5);
		ClipboardManager clipboard = (ClipboardManager) article.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://www.news.example/news/W002.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
