/*
 * Robolectric opens ForumHtmlActivity on a thread id and reads the HTML that the activity loads
 * into its WebView. Taps on links are simulated by calling the WebViewClient's
 * shouldOverrideUrlLoading with chosen URLs, and the activity each tap starts is checked. Replies
 * are sent through the comment field's send action, and the pictures for a reply come through
 * ChooseImageActivity. The picture viewer reads the image list that the thread page leaves in
 * BaseApplication. Both open() and html() are reused by ForumReplyActivityTest.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;

import com.lanvidor.util.ChooseImageActivity;
import com.lanvidor.util.HttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A forum thread: pages, poll and pictures, replies (one with a picture), favourite, share, links, sign-in rules. */
@RunWith(RobolectricTestRunner.class)
public class ForumHtmlActivityTest {

	/**
	 * The thread id travels under "form_id"; the 2 s wait covers loading page 1.
	 */
	static ForumHtmlActivity open(String tid) {
		ForumHtmlActivity thread = Robolectric.buildActivity(ForumHtmlActivity.class,
				new Intent().putExtra("form_id", tid)).setup().get();
		settle(2000);
		return thread;
	}

	/**
	 * Returns the last HTML given to loadDataWithBaseURL, which is the rendered page of the
	 * thread.
	 */
	static String html(ForumHtmlActivity thread) {
		return shadowOf((WebView) thread.findViewById(R.id.forum_details_webview)).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void pagesThroughAThreadAndOpensItsPictureAndVideoLinks() {
		server();
		ForumHtmlActivity thread = open("3001");
		assertTrue(html(thread), html(thread).contains("第1页 共2页 | 回复:11 | 2017-06-05 09:00:00"));
		assertEquals("pic_311.png", picture(thread, 0));
		// The next button loads page 2, whose pictures replace those of page 1 in the viewer's
		// list. Going back restores page 1's pictures.
		thread.findViewById(R.id.forum_details_btn_next).performClick();
		settle(1500);
		assertTrue(html(thread), html(thread).contains("第2页 共2页") && html(thread).contains("第 11 楼"));
		assertEquals("pic_312.png", picture(thread, 0));
		thread.findViewById(R.id.forum_details_btn_previous).performClick();
		settle(1500);
		assertTrue(html(thread).contains("第1页 共2页"));
		assertEquals("pic_311.png", picture(thread, 0));

		thread = open("1003");
		// The poll shows the voter count and each option's share; 75.00% of 4 voters is 3 votes.
		assertTrue(html(thread), html(thread).contains("<b>共有4人参与投票</b>") && html(thread).contains("1. 支持 75.00%"));
		// Each picture is wrapped in a link of the form example.com/n/, where n is the picture's
		// index on the page. picture() taps that link.
		assertTrue(html(thread), html(thread).contains("example.com/0/\"><img style=\"margin:3px 0px;\" src=\"http://bbs.forum.example/data/attachment/forum/201705/03/pic_301.png")
				&& html(thread).contains("example.com/1/\"><img style=\"margin:3px 0px;\" src=\"http://bbs.forum.example/data/attachment/forum/201705/04/pic_391.png"));
		assertEquals("pic_301.png", picture(thread, 0));
		assertEquals("pic_391.png", picture(thread, 1));
		WebView web = thread.findViewById(R.id.forum_details_webview);
		// A link ending in &type=playvideo opens the media player with that suffix removed.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bbs.forum.example/v.mp4&type=playvideo");
		assertEquals("http://bbs.forum.example/v.mp4", started(MediaPlayerActicity.class).getIntent().getStringExtra("video_url"));

		thread = open("1001");
		web = thread.findViewById(R.id.forum_details_webview);
		// Thread 1001 has no pictures, yet its ordinary links still open, with &mobile=true
		// appended.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bbs.forum.example/forum.php?mod=viewthread&tid=1002");
		assertEquals("a link on a page without pictures", "http://bbs.forum.example/forum.php?mod=viewthread&tid=1002&mobile=true",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("url"));
	}

	@Test
	public void signedInRepliesWithAndWithoutAPictureRefusesAnEmptyOneAndFavourites() throws Exception {
		oldSignIn("testuser", "test123");
		ForumHtmlActivity thread = open("1003");
		reply(thread, "第一条回复");
		assertEquals("回复发布成功", ShadowToast.getTextOfLatestToast());
		// An empty reply is refused by the page before anything is sent.
		reply(thread, "");
		assertEquals("抱歉，您尚未输入标题或内容", ShadowToast.getTextOfLatestToast());

		thread.findViewById(R.id.chooseImage).performClick();
		ShadowActivity.IntentForResult choose = shadowOf(thread).getNextStartedActivityForResult();
		// The thread asks for the picture with request code 0, which its result handler matches.
		assertEquals(0, choose.requestCode);
		ChooseImageActivity chooser = Robolectric.buildActivity(ChooseImageActivity.class, choose.intent).setup().get();
		// The chooser starts its own picker for a result. The picker's answer is fed back as a
		// list of paths under SELECTED_PHOTOS.
		ShadowActivity.IntentForResult picker = shadowOf(chooser).getNextStartedActivityForResult();
		// A real 40×30 PNG file is written so that the reply has an image to read and upload.
		File photo = new File(thread.getFilesDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ArrayList<String> paths = new ArrayList<>();
		paths.add(photo.getPath());
		shadowOf(chooser).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
		// The chooser's result code and intent are handed back to the thread, which then shows the
		// picture row.
		shadowOf(thread).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals(View.VISIBLE, thread.findViewById(R.id.forum_img_layout).getVisibility());
		reply(thread, "带图的回复");
		assertEquals("回复发布成功", ShadowToast.getTextOfLatestToast());

		String page = html(open("1003"));
		// Reopening the thread must show both replies; "/up_" is checked as the path of the
		// uploaded picture.
		assertTrue(page, page.contains("第一条回复") && page.contains("带图的回复") && page.contains("/up_"));

		thread.findViewById(R.id.forum_details_btn_favorite).performClick();
		settle(1500);
		assertEquals("信息收藏成功", ShadowToast.getTextOfLatestToast());
		thread.findViewById(R.id.title_fx).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void signedOutAsksForTheSignInAndHasNoPictureRight() {
		server();
		// Clearing the cookies leaves the client signed out for this thread.
		HttpUtils.clearCookies();
		ForumHtmlActivity thread = open("1003");
		reply(thread, "回复");
		assertEquals("请登录后再发帖", ShadowToast.getTextOfLatestToast());
		// A reply while signed out also opens the sign-in page.
		started(LoginActivity.class);
		thread.findViewById(R.id.forum_details_btn_favorite).performClick();
		assertEquals("请先用海棠社区账号登录...", ShadowToast.getTextOfLatestToast());
		thread.findViewById(R.id.chooseImage).performClick();
		assertEquals("Sorry,权限验证失败,请从新进入帖子~", ShadowToast.getTextOfLatestToast());
	}

	/** Taps the page's picture link n and returns the file name of the picture the viewer opens on. */
	private static String picture(ForumHtmlActivity thread, int n) {
		// Taps the link for picture n. The viewer receives only a position, which points into the
		// image list held by BaseApplication.
		WebView web = thread.findViewById(R.id.forum_details_webview);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/" + n + "/");
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ImageDetailsActivity.class.getName(), viewer.getComponent().getClassName());
		int position = viewer.getIntExtra("position", -1);
		String url = BaseApplication.getInstance().getImageEntityList().get(position).getImageUrl();
		// Keeps the text after the last '/', so the assertion checks only the file name.
		return url.substring(url.lastIndexOf('/') + 1);
	}

	private static void reply(ForumHtmlActivity thread, String text) {
		EditText input = thread.findViewById(R.id.input_comment);
		input.setText(text);
		// The send action on the keyboard triggers the reply; no button is tapped.
		input.onEditorAction(EditorInfo.IME_ACTION_SEND);
		settle(2500);
	}
}
