/*
 * Opens NewsHtmlDetailActivity, mostly with a CommonEntity under _entity (the way a news list
 * hands an item over), and once with a bare newsId. It checks the text and picture blocks, the
 * inline vote, the advert block and the comment dialog. Votes are tied to the device through a
 * fixed Settings.Secure ANDROID_ID per test. Adverts come from what SplashActivity loads or from a
 * list set straight on BaseApplication. Started activities are cleared after each open, so later
 * checks of the next started activity see only what a click started.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.view.MyView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The older article layout: text and picture blocks, the inline vote, the advert block, comments. */
@RunWith(RobolectricTestRunner.class)
public class NewsHtmlDetailActivityTest {

	/** Opened as a news list hands an item over (sysId, title, time, comment count). */
	private static NewsHtmlDetailActivity open(String sysId, int comments) {
		// Builds the entity from JSON text with Gson. sysId also serves as the title, and the
		// given count becomes commentNumber.
		CommonEntity item = new com.google.gson.Gson().fromJson("{\"sysId\":\"" + sysId + "\",\"newsTitle\":\"" + sysId + "\",\"postTime\":\"2017-06-04 09:00:00\",\"commentNumber\":" + comments + "}", CommonEntity.class);
		NewsHtmlDetailActivity article = Robolectric.buildActivity(NewsHtmlDetailActivity.class, new Intent().putExtra("_entity", item)).setup().get();
		settle(1500);
		// Clears the activities started during setup, so getNextStartedActivity only sees what the
		// test's clicks start.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return article;
	}

	private static String text(NewsHtmlDetailActivity article, int id) {
		return ((TextView) article.findViewById(id)).getText().toString();
	}

	@Test
	public void blocksPicturesVoteAndAdvert() {
		server();
		// the older splash loads the adverts the article's advert block picks from
		Robolectric.buildActivity(SplashActivity.class).setup();
		settle(1500);

		NewsHtmlDetailActivity article = open("H001", 0);
		assertEquals("市中区图片新闻", text(article, R.id.news_title));
		ViewGroup blocks = (ViewGroup) article.findViewById(R.id.news_detail_layout);
		StringBuilder texts = new StringBuilder();
		View picture = null;
		// Text blocks are MyView children whose textContent is joined with bars. The last
		// ImageView found is kept as the picture to tap.
		for (int i = 0; i < blocks.getChildCount(); i++) {
			if (blocks.getChildAt(i) instanceof MyView) texts.append(((MyView) blocks.getChildAt(i)).textContent).append('|');
			if (blocks.getChildAt(i) instanceof ImageView) picture = blocks.getChildAt(i);
		}
		assertEquals("滨江路新貌。|夜景灯光秀。|市民纷纷点赞。|", texts.toString());
		picture.performClick();
		// Tapping the picture opens ImageDetailsActivity at the second of two pictures.
		assertEquals("2/2", ((TextView) started(ImageDetailsActivity.class).findViewById(R.id.page_number)).getText().toString());

		// the vote of V001: this device's choice is counted and the results show, here and on the next open
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-19");
		article = open("V001", 0);
		assertEquals("您最喜欢的乐山美食？", text(article, R.id.vote_title));
		assertEquals("参与人数:25人", text(article, R.id.vote_peploe_count));
		((ViewGroup) article.findViewById(R.id.vote_item_layout)).getChildAt(0).findViewById(R.id.vote_item_title).performClick();
		settle(1000);
		assertEquals(3, ((ViewGroup) article.findViewById(R.id.vote_layout)).getChildCount());
		assertEquals("参与人数:26人", text(open("V001", 0), R.id.vote_peploe_count));

		// the detail-page advert opens the vote it links (openvote=V001)
		assertEquals(View.VISIBLE, article.findViewById(R.id.adv_layout).getVisibility());
		assertEquals("乐山美食投票", text(article, R.id.adv_titles));
		article.findViewById(R.id.adv_layout).performClick();
		settle(1000);
		// The advert's link opens VoteDetailsActivity with the CommonEntity for V001 under
		// _entity.
		Intent vote = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoteDetailsActivity.class.getName(), vote.getComponent().getClassName());
		assertEquals("V001", ((CommonEntity) vote.getSerializableExtra("_entity")).getSysID());

		// adverts whose news or vote is gone open nothing
		for (String type : new String[] {"opennews", "openvote"}) {
			// Replaces the app's adverts with a single one whose link names X999, first through
			// opennews and then through openvote. Clicking it on W001 must start no activity.
			BaseApplication.getInstance().setAdvList(Collections.singletonList(new com.google.gson.Gson().fromJson("{\"adType\":5,\"LinkType\":\"0\",\"adtp\":\"http://mobile.news.example:8083/lsxw/upload/ad/a19.png\",\"adLink\":\"http://mobile.news.example:8083/lsxw/news.html?" + type + "=X999\"}", AdvEntity.class)));
			open("W001", 0).findViewById(R.id.adv_layout).performClick();
			settle(1000);
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		}
	}

	/** Sends text through the 写评论 dialog; the toast it brings. */
	private static String comment(NewsHtmlDetailActivity article, String text) {
		article.findViewById(R.id.news_comments).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.post_comment_content)).setText(text);
		dialog.findViewById(R.id.suer).performClick();
		settle(1000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void openedByNewsIdItsVoteTakesSeveralChoicesAndACommentIsSent() {
		oldSignIn("testuser", "test123");
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "test-device-20");
		// Opened by newsId instead of _entity. A new ANDROID_ID is set so that the earlier vote
		// does not count for this device.
		NewsHtmlDetailActivity article = Robolectric.buildActivity(NewsHtmlDetailActivity.class, new Intent().putExtra("newsId", "V002")).setup().get();
		settle(1500);
		assertEquals("绿道沿线希望增加哪些设施？", text(article, R.id.vote_title));
		ViewGroup choices = (ViewGroup) article.findViewById(R.id.vote_item_layout);
		// Choices 0 and 2 are only marked here. post_vote submits them both, after which
		// vote_layout holds 4 children.
		choices.getChildAt(0).performClick();
		choices.getChildAt(2).performClick();
		article.findViewById(R.id.post_vote).performClick();
		settle(1000);
		assertEquals(4, ((ViewGroup) article.findViewById(R.id.vote_layout)).getChildCount());

		// The signed-in comment is accepted pending review.
		assertEquals("评论成功,待审核...", comment(article, "多设几个饮水点"));
	}

	@Test
	public void commentsNeedTheForumSignInAndShowInTheList() {
		server();
		// Without a forum user, the comment button brings a toast and starts LoginActivity.
		open("W001", 0).findViewById(R.id.news_comments).performClick();
		assertEquals("请登录后再发帖", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		oldSignIn("testuser", "test123");
		NewsHtmlDetailActivity article = open("W001", 0);
		// The label comes from the commentNumber of 0 handed over by open.
		assertEquals("0条评论", text(article, R.id.comments_counts));
		assertEquals("评论成功,待审核...", comment(article, "五通桥变化真大"));
		// Empty text brings a failure toast instead of being skipped silently.
		assertEquals("评论失败.", comment(article, ""));

		article.findViewById(R.id.comments_counts).performClick();
		CommentListActivity list = started(CommentListActivity.class);
		settle(1000);
		// Tapping the count opens CommentListActivity. Its first row, read through
		// CommentListActivityTest.rows, must be the comment just sent, under the signed-in user's
		// name.
		CommonEntity comment = (CommonEntity) CommentListActivityTest.rows(list).getItem(0);
		assertEquals("五通桥变化真大", comment.getCommentContent());
		assertEquals("testuser", comment.getCommentUserName());
	}
}
