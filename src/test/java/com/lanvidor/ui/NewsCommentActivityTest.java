/*
 * Exercises NewsCommentActivity for a newsId: posting comments, the emoji panel, likes, folded
 * floors, the popup on a floor (copy, report, reply) and pull-down refresh. The helpers read only
 * the rows the list has laid out, and the tall screen set in @Config gives a short thread room to
 * show every row. send fills the input, clicks send and waits. pullDown fakes a drag so the list
 * reloads. What each step posts stays on the server, so a later open or pullDown sees earlier
 * likes, comments and replies.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment thread: comments, emoji, replies to a floor, likes, reports, copy, folded floors. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsCommentActivityTest {

	private static NewsCommentActivity open(String newsId) {
		NewsCommentActivity screen = Robolectric.buildActivity(NewsCommentActivity.class, new Intent().putExtra("newsId", newsId)).setup().get();
		settle(1500);
		return screen;
	}

	private static ListView list(NewsCommentActivity screen) {
		return ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
	}

	/** The comments shown, top down. */
	private static List<String> contents(NewsCommentActivity screen) {
		List<String> contents = new ArrayList<>();
		// getChildCount counts only rows that are laid out, not every adapter item. Rows without a
		// content view, such as the header, are skipped.
		for (int i = 0; i < list(screen).getChildCount(); i++) {
			TextView content = (TextView) list(screen).getChildAt(i).findViewById(R.id.content);
			if (content != null) contents.add(content.getText().toString());
		}
		return contents;
	}

	private static View row(NewsCommentActivity screen, String content) {
		for (int i = 0; i < list(screen).getChildCount(); i++) {
			TextView shown = (TextView) list(screen).getChildAt(i).findViewById(R.id.content);
			// Returns the first laid-out row whose content text matches exactly, or null. Callers
			// chain findViewById on the result, so a missing comment ends the test with an
			// exception.
			if (shown != null && shown.getText().toString().equals(content)) return list(screen).getChildAt(i);
		}
		return null;
	}

	/** The like count of testuser's seeded comment (liked by one other reader). */
	private static TextView like(NewsCommentActivity screen) {
		return (TextView) row(screen, "希望多设几个自行车租赁点。").findViewById(R.id.up_btn);
	}

	private static String floors(ViewGroup floors) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < floors.getChildCount(); i++) {
			TextView content = (TextView) floors.getChildAt(i).findViewById(R.id.view_post_comment_content_tv);
			// A floor whose content is hidden shows as an ellipsis, and every entry ends with a
			// bar. Four floors with the third folded therefore read a|b|…|d|.
			sb.append(content.getVisibility() == View.VISIBLE ? content.getText() : "…").append('|');
		}
		return sb.toString();
	}

	private static void send(NewsCommentActivity screen, String text) {
		((EditText) screen.findViewById(R.id.comment_value)).setText(text);
		screen.findViewById(R.id.btn_send).performClick();
		settle(1000);
	}

	private static void pullDown(NewsCommentActivity screen) {
		View view = screen.findViewById(R.id.pull_refresh_list);
		long t = SystemClock.uptimeMillis();
		// A touch goes down at y 20, moves through 60 and 80 to 600, and lifts there: a 580-pixel
		// downward drag on the list. The assertions after each call rely on it to reload the
		// comments, and the 1500 ms settle lets the reload finish.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 20, 60, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 20, 80, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 20, 600, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 20, 600, 0));
		settle(1500);
	}

	@Test
	public void twoCommentsAppearOnReloadAndEmptyOnesAreRefused() {
		server();
		NewsCommentActivity screen = open("W001");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.no_data_layout).getVisibility());
		// W001 has no comments yet, so the empty layout shows. Before any sign-in, send brings no
		// toast at all.
		send(screen, "还没登录");
		assertEquals(0, ShadowToast.shownToastCount());

		// Signing in while the screen is already open is enough for the next send to succeed.
		oldSignIn("testuser", "test123");
		send(screen, "五通桥的夜景很美");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// the second one through the emoji panel: two emoji, backspace
		EditText box = (EditText) screen.findViewById(R.id.comment_value);
		box.setText("赞");
		// Puts the cursor after the one character, so the emoji go in at the end.
		box.setSelection(1);
		screen.findViewById(R.id.face_btn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.add_tool).getVisibility());
		ViewGroup panel = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.emojicons)).getChildAt(0);
		((GridView) panel.getChildAt(0)).performItemClick(null, 0, 0);
		((GridView) panel.getChildAt(0)).performItemClick(null, 6, 6);
		// Cells 0 and 6 of the first grid are clicked, then child 1 of the panel deletes once. The
		// box must end with the text and a single emoji.
		panel.getChildAt(1).performClick();
		assertEquals("赞\uD83D\uDE00", box.getText().toString());
		screen.findViewById(R.id.btn_send).performClick();
		settle(1000);
		// A comment of one space must not be sent: no new toast appears, so blank text is refused
		// silently.
		int toasts = ShadowToast.shownToastCount();
		send(screen, " ");
		assertEquals(toasts, ShadowToast.shownToastCount());

		pullDown(screen);
		// After the reload the newest comment comes first: the emoji comment above the plain one,
		// and nothing else.
		List<String> shown = contents(screen);
		assertEquals(shown.toString(), 2, shown.size());
		assertEquals("赞\uD83D\uDE00", shown.get(0));
		assertEquals("五通桥的夜景很美", shown.get(1));
	}

	@Test
	public void likesFloorsCopyReportAndReply() {
		oldSignIn("testuser", "test123");
		NewsCommentActivity screen = open("Z001");
		// The seeded comment starts with 1 like. One click likes it, and the reopened screen reads
		// 2 and shows it selected. A second click undoes the like, and the next open reads 1
		// again. Each reopen replaces screen, so later steps use the newest one.
		TextView like = like(screen);
		assertEquals("1", like.getText().toString());
		like.performClick();
		settle(1000);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		like = like(screen = open("Z001"));
		assertEquals("2", like.getText().toString());
		assertTrue(like.isSelected());
		like.performClick();
		settle(1000);
		assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
		assertEquals("1", like(screen = open("Z001")).getText().toString());

		// four floors above 好像十点半。: the first two, "more", the last; "more" unfolds them all
		ViewGroup floors = (ViewGroup) row(screen, "好像十点半。").findViewById(R.id.floor_view);
		assertEquals("绿道修得真漂亮，周末带孩子去骑车。|同感，岷江边那段最好看。|…|晚上几点关灯？|", floors(floors));
		// Tapping the folded third entry loads the hidden floor in its place. After the wait all
		// four contents show, in thread order.
		floors.getChildAt(2).performClick();
		settle(1000);
		assertEquals("绿道修得真漂亮，周末带孩子去骑车。|同感，岷江边那段最好看。|晚上灯光也不错。|晚上几点关灯？|", floors(floors));

		// a floor's tap: 复制, 举报 with a reason, 回复
		View floor = floors.getChildAt(1);
		// The first tap shows the floor's popup. Later taps reuse this popup variable, so each tap
		// must show the same PopupWindow.
		floor.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// up_btn in the popup copies the floor's text to the clipboard.
		popup.getContentView().findViewById(R.id.up_btn).performClick();
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("同感，岷江边那段最好看。", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		floor.performClick();
		popup.getContentView().findViewById(R.id.report).performClick();
		// In the report dialog, the ohter choice files the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.ohter).performClick();
		settle(1000);
		assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
		// With no reply chosen, a send posts a plain comment. Only after reply in the popup does
		// the next send answer the floor, and the send after that is a plain comment again.
		send(screen, "周末再去骑一次");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		floor.performClick();
		popup.getContentView().findViewById(R.id.reply).performClick();
		send(screen, "岷江边晚上也好看");
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		send(screen, "灯光秀几点开始？");
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		pullDown(screen);
		// The reply carries the floors up to the one it answered, which are the first two of the
		// thread.
		assertEquals("绿道修得真漂亮，周末带孩子去骑车。|同感，岷江边那段最好看。|",
				floors((ViewGroup) row(screen, "岷江边晚上也好看").findViewById(R.id.floor_view)));
	}
}
