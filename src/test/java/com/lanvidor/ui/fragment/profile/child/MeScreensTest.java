/*
 * Checks what the 我 tab's rows open for a signed-in user, along with screens started straight from
 * their intents. row signs in, switches MainActivity to tab 4, clicks the row at the given
 * position and returns the started activity after 1.5 s of settling. Navigation inside those
 * screens is checked through top, which reads the top fragment of the Fragmentation
 * SupportActivity and asserts its type, so the tests can read the arguments bundle it was given.
 * notificationsAfterAPush sends a JPush message intent straight into PushReceiver and counts the
 * notifications, which is how the settings switch is checked.
 */
package com.lanvidor.ui.fragment.profile.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.TestSupport.started;
import static com.lanvidor.ui.fragment.TabScreens.pullUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvidor.PushReceiver;
import com.lanvidor.http.domain.News;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.MyCommentActivity;
import com.lanvidor.ui.MyFavoriteActivity;
import com.lanvidor.ui.MyPostActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.ReplayMeActivity;
import com.lanvidor.ui.SettingActivity;
import com.lanvidor.ui.TestAActivity;
import com.lanvidor.ui.fragment.news.child.NewsDetailFragment;
import com.lanvidor.ui.fragment.service.child.ServiceDetailFragment;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;
import com.lanvidor.widget.BottomBar;

import java.util.List;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import me.yokeyword.fragmentation.SupportActivity;

import server.StandInServer;

/** The 我 tab's rows (favourites, my posts, settings) for a signed-in user, and the screens nothing links. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

	/** Signs in, opens the 我 tab and taps its row; returns the screen that row starts, after its first load. */
	private static <T extends Activity> T row(int position, Class<T> type) {
		// Every call signs in as testuser, so each screen reached through row belongs to that
		// user.
		signIn("testuser", "test123");
		MainActivity main = launchMain();
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
		settle(300);
		RecyclerView rows = (RecyclerView) main.findFragment(ProfileHomeFragment.class).getView().findViewById(R.id.recycle);
		// Positions 0, 1 and 2 are favourites, my posts and settings, as the tests that call row
		// show.
		rows.findViewHolderForAdapterPosition(position).itemView.performClick();
		T screen = started(type);
		settle(1500);
		return screen;
	}

	private static RecyclerView list(Activity screen) {
		return (RecyclerView) screen.findViewById(R.id.recycle);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static <T> T top(Activity screen, Class<T> type) {
		Object top = ((SupportActivity) screen).getTopFragment();
		// On a mismatch, the failure message is the string of the fragment actually on top.
		assertTrue(String.valueOf(top), type.isInstance(top));
		return type.cast(top);
	}

	@Test
	public void favouritesOpenNewsForBoard1807AndThePostPageOtherwise() {
		MyFavoriteActivity screen = row(0, MyFavoriteActivity.class);
		RecyclerView list = list(screen);
		// No polling here: the favourites must have loaded within the 1.5 s that row already
		// settled.
		assertEquals(2, list.getAdapter().getItemCount());
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		assertEquals("咨询公示 帖子 2", text(first, R.id.title));
		assertEquals("评论 1", text(first, R.id.commentCount));
		View second = list.findViewHolderForAdapterPosition(1).itemView;
		assertEquals("新闻评论：乐山要闻第5期", text(second, R.id.title));

		// The news favourite opens NewsDetailFragment, whose NEWS_KEY argument must carry N005
		// with comment count 2.
		second.performClick();
		settle(1500);
		News news = (News) top(screen, NewsDetailFragment.class).getArguments().getSerializable(NewsDetailFragment.NEWS_KEY);
		assertEquals("N005", news.sysId);
		assertEquals("2", news.commentNumber);

		// Going back pops the detail, so the first row view, still held from before, can be
		// clicked next.
		screen.onBackPressed();
		settle(300);
		first.performClick();
		settle(1500);
		Posts.Post post = (Posts.Post) top(screen, ServiceDetailFragment.class).getArguments().getSerializable(ServiceDetailFragment.POST_KEY);
		assertEquals("1020", post.tid);
		assertEquals("咨询公示 帖子 2", post.subject);
	}

	@Test
	public void myPostsListTheUsersThreadsAndOpenThemOrTheNewPostForm() {
		MyPostActivity screen = row(1, MyPostActivity.class);
		RecyclerView list = list(screen);
		StringBuilder titles = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
			// Each position is scrolled into view because findViewHolderForAdapterPosition returns
			// null for rows that are not laid out. Joining titles with '|' lets contains match one
			// whole title.
			list.scrollToPosition(i);
			settle(50);
			titles.append(text(list.findViewHolderForAdapterPosition(i).itemView, R.id.title)).append('|');
		}
		assertTrue(titles.toString(), titles.toString().contains("|新闻评论：乐山要闻第12期|"));
		assertFalse(titles.toString(), titles.toString().contains("第11期"));

		list.scrollToPosition(0);
		settle(50);
		View first = list.findViewHolderForAdapterPosition(0).itemView;
		first.performClick();
		settle(500);
		Posts.Post post = (Posts.Post) top(screen, ServiceDetailFragment.class).getArguments().getSerializable(ServiceDetailFragment.POST_KEY);
		assertEquals(text(first, R.id.title), post.subject);

		screen.onBackPressed();
		settle(300);
		// find walks the decor view for the first shown Toolbar. Its first menu item is expected
		// to open ServicePostFragment with 14 boards in CATEGORY_KEY.
		Toolbar toolbar = find(screen.getWindow().getDecorView(), Toolbar.class);
		toolbar.getMenu().performIdentifierAction(toolbar.getMenu().getItem(0).getItemId(), 0);
		settle(300);
		List<?> boards = (List<?>) top(screen, ServicePostFragment.class).getArguments().getSerializable(ServicePostFragment.CATEGORY_KEY);
		assertEquals(14, boards.size());
	}

	@Test
	public void myPostsAskForAFailedPageAgain() {
		signIn("老网友", "old123");
		// Built directly, without row, so 老网友 is the signed-in user. The first page holds 50
		// items.
		MyPostActivity screen = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		settle(1500);
		RecyclerView list = list(screen);
		assertEquals(50, list.getAdapter().getItemCount());
		StandInServer.stop();  // no network: loading more fails
		pullUp(list);
		settle(1000);
		org.robolectric.shadows.ShadowToast.reset();
		signIn("老网友", "old123");  // the stand-in is back, fresh from its seed
		pullUp(list);
		settle(1500);
		// 55 means the retried pull-up added the following 5 items to the 50 already shown.
		assertEquals(55, list.getAdapter().getItemCount());
	}

	/**
	 * Searches depth-first in pre-order and returns the first view that matches the type and is
	 * shown, or null if there is none. A matching but hidden view is skipped, and its children are
	 * still searched.
	 */
	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view) && view.isShown()) return type.cast(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static int notificationsAfterAPush() {
		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// All notifications are cancelled first so the count reflects only this push. msg_content
		// is itself a JSON string inside the message JSON, which is why it is escaped twice.
		nm.cancelAll();
		Intent push = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
		push.putExtra(JPushInterface.EXTRA_MESSAGE, "{\"msg_content\":\"{\\\"title\\\":\\\"乐山\\\",\\\"content\\\":\\\"新消息\\\",\\\"newsid\\\":\\\"N001\\\",\\\"id\\\":\\\"\\\"}\"}");
		push.putExtra(JPushInterface.EXTRA_EXTRA, "{}");
		new PushReceiver().onReceive(app, push);
		return shadowOf(nm).getAllNotifications().size();
	}

	@Test
	public void settingsSwitchThePushClearTheImageCacheAndOpenAboutAndUpdate() {
		SettingActivity screen = row(2, SettingActivity.class);
		SwitchCompat push = (SwitchCompat) screen.findViewById(R.id.switchCompat);
		assertTrue(push.isChecked());
		// With the switch on, a push gives one notification; turned off it gives none; turned back
		// on it gives one again.
		assertEquals(1, notificationsAfterAPush());
		push.performClick();
		assertEquals(0, notificationsAfterAPush());
		push.performClick();
		assertEquals(1, notificationsAfterAPush());

		assertEquals("1.0", ((TextView) screen.findViewById(R.id.currentVersion)).getText().toString());
		TextView size = (TextView) screen.findViewById(R.id.cacheSize);
		// The cache size must be non-zero before clearing, or the later 0K check would prove
		// nothing.
		assertNotEquals("0K", size.getText().toString());
		screen.findViewById(R.id.clearCache).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		assertEquals("0K", size.getText().toString());

		screen.findViewById(R.id.version).performClick();
		Intent update = shadowOf(screen).getNextStartedActivity();
		assertEquals(AdvertActivity.class.getName(), update.getComponent().getClassName());
		// The version row starts AdvertActivity with no extras at all.
		assertNull(update.getExtras());
		screen.findViewById(R.id.about).performClick();
		top(screen, AboutFragment.class);
	}

	@Test
	public void theUnlinkedScreensStartFromTheHostsIntent() {
		server();
		// These screens are built directly with the server running and no sign-in, and are checked
		// only by their toolbar titles.
		assertEquals("我的评论", title(Robolectric.buildActivity(MyCommentActivity.class).setup().get()));
		assertEquals("回复我的", title(Robolectric.buildActivity(ReplayMeActivity.class).setup().get()));
		TestAActivity test = Robolectric.buildActivity(TestAActivity.class).setup().get();
		assertFalse(test.isFinishing());
		assertTrue(test.findViewById(android.R.id.content).isShown());
	}

	private static String title(Activity screen) {
		return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
	}
}
