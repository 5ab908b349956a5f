/*
 * Tests the 反映问题 tab through MainActivity: the open board's list, its paging, the banner above it
 * and the post button. The banner is filled from the open board's picture threads and the fk ads,
 * and a PostChangedEvent rebuilds it. Taps on slides and rows start post or advert screens, which
 * are read back through TabScreens.nextStarted. Paging stops adding rows once the server sends an
 * empty page, and a failed load-more can be tried again. Scrolling the list far enough moves the
 * whole root up past the banner, and scrolling back returns it to 0.
 */
package com.lanvidor.ui.fragment.feedback.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.ui.fragment.TabScreens.list;
import static com.lanvidor.ui.fragment.TabScreens.nextStarted;
import static com.lanvidor.ui.fragment.TabScreens.pullUp;
import static com.lanvidor.ui.fragment.TabScreens.row;
import static com.lanvidor.ui.fragment.TabScreens.rows;
import static com.lanvidor.ui.fragment.TabScreens.shown;
import static com.lanvidor.ui.fragment.TabScreens.slideTitle;
import static com.lanvidor.ui.fragment.TabScreens.slides;
import static com.lanvidor.ui.fragment.TabScreens.tapSlide;
import static com.lanvidor.ui.fragment.TabScreens.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.dou361.dialogui.bean.TieBean;
import com.lanvidor.event.PostChangedEvent;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.PostActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.fragment.service.child.ContentFragment;
import com.lanvidor.widget.BottomBar;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.StandInServer;

/** 反映问题: five boards as tabs; the banner above them shows the open board's picture threads and the "fk" ads. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackHomeFragmentTest {

	private static MainActivity open() {
		MainActivity main = launchMain();
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(1);
		settle(2000);
		return main;
	}

	private static RecyclerView board(MainActivity main) {
		// Finds the ContentFragment shown anywhere under main's fragments, which is the open
		// board, and returns its list.
		return list(shown(main.getSupportFragmentManager(), ContentFragment.class));
	}

	@Test
	public void boardListPagesUntilAnEmptyPageAndTheBannerOpensPostsAndAds() {
		MainActivity main = open();
		FeedbackHomeFragment home = shown(main.getSupportFragmentManager(), FeedbackHomeFragment.class);
		RecyclerView list = board(main);
		// 日常对话 (fid 43), 20 threads: page 1 less 1013, whose picture heads the banner
		assertEquals(9, rows(list));
		// Position 0 is the list's header, so the first thread row is at position 1.
		assertEquals("日常对话 帖子 3", title(list, 1));
		Banner banner = (Banner) home.getView().findViewById(R.id.banner);
		assertEquals(3, slides(banner));
		assertEquals("日常对话 帖子 1  1/3", slideTitle(banner, 0));
		// Slide 0 is the picture thread 1013 and opens its post; slide 1 is an ad and opens
		// AdvertActivity.
		tapSlide(banner, 0);
		assertEquals("1013", ((Posts.Post) nextStarted().getSerializableExtra("POST_KEY")).tid);
		tapSlide(banner, 1);
		assertEquals(AdvertActivity.class.getName(), nextStarted().getComponent().getClassName());
		// home posts whose first has no picture: the banner shows the second's, and it opens that post
		EventBus.getDefault().post(new PostChangedEvent(Arrays.asList(post("1014", "日常对话 帖子 2"), post("1013", "日常对话 帖子 1"))));
		settle(1500);
		assertEquals(3, slides(banner));
		assertEquals("日常对话 帖子 1  1/3", slideTitle(banner, 0));
		tapSlide(banner, 0);
		assertEquals("1013", ((Posts.Post) nextStarted().getSerializableExtra("POST_KEY")).tid);

		// Load more adds ten rows, taking the count from 9 to 19, with 日常对话 旧帖 1 last at position
		// 19. The second pull gets an empty page and the count stays at 19.
		pullUp(list);
		settle(1000);
		assertEquals(19, rows(list));
		assertEquals("日常对话 旧帖 1", title(list, 19));
		pullUp(list);
		settle(1000);
		assertEquals(19, rows(list));
		row(list, 19).performClick();
		assertEquals("901", ((Posts.Post) nextStarted().getSerializableExtra("POST_KEY")).tid);
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() {
		RecyclerView list = board(open());
		StandInServer.stop();  // no network: loading more fails
		pullUp(list);
		settle(1000);
		// The server is back before the retry; scrolling up a little and pulling up again triggers
		// load-more once more, and this time the rows reach 19.
		server();
		list.scrollBy(0, -100);
		pullUp(list);
		settle(1000);
		assertEquals(19, rows(list));
	}

	private static Posts.Post post(String tid, String subject) {
		// Only tid and subject are set, which is all the PostChangedEvent above needs.
		Posts.Post post = new Posts.Post();
		post.tid = tid;
		post.subject = subject;
		return post;
	}

	/** A slow drag of 20 px (no fling) that ends with the finger lifted; direction 1 moves the list on, -1 back. */
	private static void touch(View list, int direction) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, 100 - 20 * direction, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 100 - 20 * direction, 0));
	}

	@Test
	public void theBannerHidesWhenTheListScrollsDownAndShowsWhenItScrollsBack() {
		MainActivity main = open();
		FeedbackHomeFragment home = shown(main.getSupportFragmentManager(), FeedbackHomeFragment.class);
		View root = home.getView().findViewById(R.id.root);
		RecyclerView list = board(main);
		// a drag whose finger has lifted, then the list moving on by more than 200 px
		touch(list, 1);
		list.scrollBy(0, 300);
		list.scrollBy(0, 100);
		settle(800);
		// Passing means the root has moved up by more than the banner's height, so the banner is
		// fully off screen.
		assertTrue(root.getTranslationY() < -home.getView().findViewById(R.id.banner).getHeight());
		// The reverse drag and a 400 px scroll back must return the root's translation to exactly
		// 0.
		touch(list, -1);
		list.scrollBy(0, -300);
		list.scrollBy(0, -100);
		settle(800);
		assertEquals(0f, root.getTranslationY(), 0f);
	}

	@Test
	public void otherBoardsListTheirOwnThreadsAndThePostButtonOffersTheOpenOne() {
		MainActivity main = open();
		FeedbackHomeFragment home = shown(main.getSupportFragmentManager(), FeedbackHomeFragment.class);
		((TabLayout) home.getView().findViewById(R.id.tab)).getTabAt(2).select();
		settle(2000);
		RecyclerView list = board(main);
		assertEquals(3, rows(list));
		assertEquals("咨询公示 帖子 3", title(list, 1));
		// no pictures in 咨询公示: the banner holds the two "fk" ads
		assertEquals(2, slides((Banner) home.getView().findViewById(R.id.banner)));

		// The floating button starts PostActivity with all five boards as TieBeans under
		// CATEGORY_KEY, and the open board, at index 2, is marked selected.
		home.getView().findViewById(R.id.fab).performClick();
		Intent write = nextStarted();
		assertEquals(PostActivity.class.getName(), write.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		ArrayList<TieBean> boards = (ArrayList<TieBean>) write.getSerializableExtra("CATEGORY_KEY");
		assertEquals(5, boards.size());
		assertEquals(248, boards.get(2).getId());
		assertTrue(boards.get(2).isSelect());
	}
}
