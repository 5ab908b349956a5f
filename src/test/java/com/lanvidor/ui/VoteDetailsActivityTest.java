/*
 * Exercises the vote page against the server's vote service. In a single-choice vote, tapping an
 * option title sends the vote and replaces the options with result bars; a second vote from the
 * same device is refused with a message. In a multiple-choice vote, the post button sends the
 * ticked options and sends nothing when none is ticked, and the header opens the vote's news.
 * Counts are read back from the service under a different device id to show what it stored.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.provider.Settings;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.view.CustomView;

import java.io.InputStreamReader;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The vote page: a single-choice vote on a tap, a multiple-choice vote with its button, the counts the server keeps. */
@RunWith(RobolectricTestRunner.class)
public class VoteDetailsActivityTest {

	/** The server's count for one option, asked as another device would. */
	private static int count(String news, int item) throws Exception {
		// Asks under deviceID=reader, not the page's device id, and reads
		// results[0].voteItems[item].zcsl as the count for that option.
		URL url = new URL("http://mobile.news.example:8083/lsxw/services/getVotesByNewsID?newsSysID=" + news + "&deviceID=reader");
		JsonObject vote = JsonParser.parseReader(new InputStreamReader(url.openStream(), "UTF-8")).getAsJsonObject().getAsJsonArray("results").get(0).getAsJsonObject();
		return vote.getAsJsonArray("voteItems").get(item).getAsJsonObject().get("zcsl").getAsInt();
	}

	private static VoteDetailsActivity open(Intent intent) {
		// the device's id, which a phone has and Robolectric leaves unset
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "robolectric-device");
		VoteDetailsActivity page = Robolectric.buildActivity(VoteDetailsActivity.class, intent).setup().get();
		// One second for the vote request to answer and for the option rows to be built.
		settle(1000);
		return page;
	}

	@Test
	public void singleChoiceVotesOnATapAndOnlyOnce() throws Exception {
		server();
		// Opened with an entity whose sysId is V001, built from JSON with Gson; the
		// multiple-choice test opens its page by a voteId extra instead.
		VoteDetailsActivity page = open(new Intent().putExtra("_entity", new com.google.gson.Gson().fromJson("{\"sysId\":\"V001\"}", CommonEntity.class)));
		ViewGroup options = (ViewGroup) page.findViewById(R.id.vote_item_layout);
		assertEquals(3, options.getChildCount());
		options.getChildAt(1).findViewById(R.id.vote_item_title).performClick();
		settle(800);
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals(9, count("V001", 1));
		ViewGroup results = (ViewGroup) page.findViewById(R.id.vote_layout);
		assertEquals(3, results.getChildCount());
		// After voting, the results area holds one CustomView bar per option, three for V001.
		assertEquals(CustomView.class, results.getChildAt(0).getClass());

		// the server refuses a second vote from this device; the page shows its message and the counts
		VoteDetailsActivity again = open(page.getIntent());
		((ViewGroup) again.findViewById(R.id.vote_item_layout)).getChildAt(0).findViewById(R.id.vote_item_title).performClick();
		settle(800);
		assertEquals("您已经投过票了", ShadowToast.getTextOfLatestToast());
		assertEquals(12, count("V001", 0));
		assertEquals(3, ((ViewGroup) again.findViewById(R.id.vote_layout)).getChildCount());
	}

	@Test
	public void multipleChoiceSendsTheChosenOptionsAndNothingWhenNoneIs() throws Exception {
		server();
		VoteDetailsActivity page = open(new Intent().putExtra("voteId", "V002"));
		ViewGroup options = (ViewGroup) page.findViewById(R.id.vote_item_layout);
		assertEquals(4, options.getChildCount());
		// Posting with nothing ticked, then ticking and unticking option 1 and posting again, must
		// send nothing both times: no toast appears, and option 1's count reads 9.
		page.findViewById(R.id.post_vote).performClick();
		options.getChildAt(1).performClick();
		options.getChildAt(1).performClick();
		page.findViewById(R.id.post_vote).performClick();
		settle(800);
		assertNull("nothing chosen, nothing sent", ShadowToast.getTextOfLatestToast());
		assertEquals(9, count("V002", 1));

		// Ticking options 0 and 2 and posting sends both in one vote; option 1, unticked earlier,
		// is left out and its count is unchanged.
		options.getChildAt(0).performClick();
		options.getChildAt(2).performClick();
		page.findViewById(R.id.post_vote).performClick();
		settle(800);
		assertEquals("投票成功", ShadowToast.getTextOfLatestToast());
		assertEquals(11, count("V002", 0));
		assertEquals(9, count("V002", 1));
		assertEquals(7, count("V002", 2));

		// opened by voteId: the news of the vote opens from its header
		page.findViewById(R.id.vote_top_item).performClick();
		// The header opens the news with an entity whose sysId is the vote id, V002.
		assertEquals("V002", ((CommonEntity) started(NewsInfoDetailedActivity.class).getIntent().getSerializableExtra("_entity")).getSysId());
	}
}
