/*
 * Tests writing a new post. openForm selects a bottom-bar tab, taps that tab's 发帖 action and picks
 * up the PostActivity it starts; submit fills subject and content and taps 提交. pickPhotos answers
 * the picker as the system would, with JPEG files written into the app's files directory. Toolbar
 * actions and the back arrow are found by walking the view tree, since they are matched by title
 * or type. The results are checked back in the main screen's board lists through boardList and
 * firstInBoard, which refresh a list the way pull-to-refresh does.
 */
package com.lanvidor.ui.fragment.service.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.BindingActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.MyPostActivity;
import com.lanvidor.ui.fragment.profile.child.MyPostFragment;
import com.lanvidor.ui.PostActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;
import com.lanvidor.widget.BottomBar;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.youth.banner.Banner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new post from a tab's 发帖 button: without and with photos, the missing-title rule, the nine-photo limit. */
@RunWith(RobolectricTestRunner.class)
public class ServicePostFragmentTest {

	@Test
	public void postWithoutPhotosIsFirstInItsBoardList() {
		signIn("testuser", "test123");
		MainActivity main = launchMain();
		// Tab 1 opens the form with its board, 日常对话, already chosen as the category.
		PostActivity post = openForm(main, 1);
		assertEquals("日常对话", text(post, R.id.category));
		String subject = "无图帖 " + System.nanoTime();
		submit(post, subject, "路灯坏了");
		assertEquals("新主题发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());

		// fid 43 is the 日常对话 board; the new thread must head its refreshed list.
		assertEquals(subject, firstInBoard(main, "43"));
	}

	@Test
	public void postWithTwoPhotosShowsThemOnItsPage() {
		signIn("testuser", "test123");
		MainActivity main = launchMain();
		PostActivity post = openForm(main, 3);
		assertEquals("二手市场", text(post, R.id.category));
		// Tab 3 preselects both the board 二手市场 and the subcategory 手机数码.
		assertEquals("手机数码", text(post, R.id.subategory));
		pickPhotos(post, 2);
		// Two photos plus the trailing add slot make 3 grid items.
		assertEquals(3, photoGrid(post).getAdapter().getItemCount());
		String subject = "有图帖 " + System.nanoTime();
		submit(post, subject, "出售旧手机");
		// Uploading photos can take longer than the submit wait, so this polls up to 40 × 100 ms
		// until the form finishes.
		for (int i = 0; i < 40 && !post.isFinishing(); i++) settle(100);
		assertEquals("新主题发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(post.isFinishing());

		// a thread with pictures heads the board's banner (its first slide shows its first photo)
		RecyclerView list = boardList(main, "192");
		((TwinklingRefreshLayout) ((View) list.getParent()).findViewById(R.id.refresh)).startRefresh();
		Banner banner = null;
		// Polls up to 4 s; the list is looked up again each round because the refresh can rebuild
		// its views, and the header may not exist yet.
		for (int i = 0; i < 40 && (banner == null || !bannerTitle(banner).startsWith(subject + "  1/")); i++) {
			settle(100);
			RecyclerView.ViewHolder header = boardList(main, "192").findViewHolderForAdapterPosition(0);
			if (header != null) banner = (Banner) header.itemView;
		}
		// On failure the message shows the title the banner actually had.
		assertTrue(bannerTitle(banner), bannerTitle(banner).startsWith(subject + "  1/"));
		ViewPager slides = (ViewPager) banner.getChildAt(0);
		for (int i = 0; i < slides.getChildCount(); i++) {
			// Clicks the slide currently on screen, the one whose left edge equals the pager's
			// scroll offset.
			if (slides.getChildAt(i).getLeft() == slides.getScrollX()) slides.getChildAt(i).performClick();
		}
		PostDetailActivity page = started(PostDetailActivity.class);
		settle(1500);
		String html = PostPageTest.page(page);
		assertTrue(html.contains(subject));
		// Counts uploaded-image paths ending in up_ and digits; two photos give exactly 2 matches.
		Matcher m = Pattern.compile("data/attachment/forum/[^\"']*up_\\d+").matcher(html);
		int images = 0;
		while (m.find()) images++;
		assertEquals(2, images);
	}

	@Test
	public void signedOutNoMobileAndMissingTitleAreRefused() {
		MainActivity main = launchMain();
		PostActivity post = openForm(main, 2);
		submit(post, "标题", "内容");
		// The same form stays open across the sign-ins below; only the current user changes
		// between submits.
		started(AccountActivity.class);

		signIn("乐山网友", "pass2");
		submit(post, "标题", "内容");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(100);
		started(BindingActivity.class);

		signIn("testuser", "test123");
		submit(post, "", "只有内容");
		// An empty subject is refused with a toast and the form stays open.
		assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
		assertFalse(post.isFinishing());
	}

	@Test
	public void nineIsTheLimitAndTheGalleryRemovesOne() {
		MainActivity main = launchMain();
		PostActivity post = openForm(main, 1);
		pickPhotos(post, 9);
		RecyclerView grid = photoGrid(post);
		// With nine photos the add slot is dropped, so the grid holds exactly 9 items.
		assertEquals(9, grid.getAdapter().getItemCount());  // no add slot

		grid.scrollToPosition(8);
		settle(100);
		// Tapping a photo opens ServiceGalleryFragment inside PostActivity, with a 删除 action.
		grid.findViewHolderForAdapterPosition(8).itemView.performClick();  // a photo: the gallery, editable
		settle(300);
		assertEquals("9/9", galleryTitle(post));
		menu(post, "删除").performClick();
		// Deleting the shown photo leaves 8, and the gallery title follows to 8/8.
		assertEquals("8/8", galleryTitle(post));
		post.onBackPressed();
		settle(300);
		grid = photoGrid(post);
		// Eight photos bring the add slot back, so position 8 is now the slot and its tap opens
		// the source sheet.
		assertEquals(9, grid.getAdapter().getItemCount());  // eight photos and the add slot again
		grid.scrollToPosition(8);
		settle(100);
		grid.findViewHolderForAdapterPosition(8).itemView.performClick();
		ListView sheet = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		assertEquals("相册", sheet.getAdapter().getItem(0));

		// 拍照, and a camera app that answers with no data
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		sheet.performItemClick(sheet.getAdapter().getView(1, null, sheet), 1, 1);
		// The camera activity answers RESULT_OK with no data intent, which the form reports as
		// 拍照失败.
		shadowOf(post).receiveResult(shadowOf(post).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		assertEquals("拍照失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void formInsideMyPostsOffersAllBoardsAndGoesBackToTheList() {
		signIn("testuser", "test123");
		MyPostActivity mine = Robolectric.buildActivity(MyPostActivity.class).setup().get();
		settle(1000);
		menu(mine, "发帖").performClick();
		settle(300);
		// Inside MyPostActivity the form is a fragment on its stack rather than a separate
		// activity, and its category dialog lists 14 boards.
		assertTrue(mine.getTopFragment() instanceof ServicePostFragment);
		assertEquals("日常对话", text(mine, R.id.category));
		mine.findViewById(R.id.category).performClick();
		assertEquals(14, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCount());
		ShadowDialog.getLatestDialog().dismiss();

		// The back arrow pops the form back to MyPostFragment without finishing the activity.
		navigation(mine.getTopFragment().getView()).performClick();
		settle(300);
		assertFalse(mine.isFinishing());
		assertTrue(mine.getTopFragment() instanceof MyPostFragment);
	}

	// ---------------------------------------------------------------- steps as the user takes them

	/** Bottom bar tab -> its 发帖 menu -> the form PostActivity the program starts. */
	private static PostActivity openForm(MainActivity main, int tab) {
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(tab);
		settle(1500);
		menu(shownHome(main).getView(), "发帖").performClick();
		PostActivity post = started(PostActivity.class);
		settle(300);
		return post;
	}

	private static void submit(PostActivity post, String subject, String content) {
		((EditText) post.findViewById(R.id.subject)).setText(subject);
		((EditText) post.findViewById(R.id.content)).setText(content);
		menu(post.getWindow().getDecorView(), "提交").performClick();
		settle(1500);
	}

	/** Add slot -> 相册 -> the picker, answered as the system would with new image files. */
	private static void pickPhotos(PostActivity post, int count) {
		RecyclerView grid = photoGrid(post);
		// The last grid item is the add slot, which opens the 相册 and 拍照 sheet.
		grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
		ListView sheet = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		sheet.performItemClick(sheet.getAdapter().getView(0, null, sheet), 0, 0);
		ShadowActivity.IntentForResult picker = shadowOf(post).getNextStartedActivityForResult();
		// The picker must be started with request code 233; the result below is sent for that same
		// intent.
		assertEquals(233, picker.requestCode);
		ArrayList<String> paths = new ArrayList<>();
		for (int i = 0; i < count; i++) paths.add(image(post, i));
		// The chosen paths go back under SELECTED_PHOTOS, and the settle lets the grid rebuild.
		shadowOf(post).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("SELECTED_PHOTOS", paths));
		settle(300);
	}

	private static String image(Activity activity, int i) {
		// A 64 × 48 image whose red channel varies with the index, for example 40 × 9 % 256 = 104
		// for i = 9; nanoTime in the name keeps files distinct, and a write failure becomes an
		// IllegalStateException.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(40 * i % 256, 90, 160));
		File file = new File(activity.getFilesDir(), "photo" + i + "_" + System.nanoTime() + ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return file.getPath();
	}

	/** The board's list refreshed as pull-to-refresh does; the title of its first row. */
	private static String firstInBoard(MainActivity main, String fid) {
		RecyclerView list = boardList(main, fid);
		((TwinklingRefreshLayout) ((View) list.getParent()).findViewById(R.id.refresh)).startRefresh();
		settle(1500);
		list = boardList(main, fid);
		// Position 1 is the first thread, because position 0 is the banner row.
		RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(1);
		assertNotNull(first);
		return ((TextView) first.itemView.findViewById(R.id.title)).getText().toString();
	}

	private static String bannerTitle(Banner banner) {
		// Child 1 of the banner is its title TextView; a null banner gives "" so the polling loop
		// can test it before the header exists.
		return banner == null ? "" : ((TextView) banner.getChildAt(1)).getText().toString();
	}

	private static RecyclerView boardList(MainActivity main, String fid) {
		// Matches the board by the POST_CATEGORY_KEY argument of each ContentFragment and fails
		// the test when no list has that fid.
		for (Fragment f : shownHome(main).getChildFragmentManager().getFragments()) {
			if (f instanceof ContentFragment && fid.equals(f.getArguments().getString(ContentFragment.POST_CATEGORY_KEY))) {
				return (RecyclerView) f.getView().findViewById(R.id.recycle);
			}
		}
		throw new AssertionError("no list for board " + fid);
	}

	private static Fragment shownHome(MainActivity main) {
		// Takes the first fragment that is added, not hidden and has a view, so it depends on the
		// manager's fragment order.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f != null && f.isAdded() && !f.isHidden() && f.getView() != null) return f;
		}
		throw new AssertionError("no shown tab");
	}

	private static RecyclerView photoGrid(PostActivity post) {
		return (RecyclerView) post.findViewById(R.id.recycler);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String galleryTitle(PostActivity post) {
		assertTrue(post.getTopFragment() instanceof ServiceGalleryFragment);
		return ((TextView) post.getTopFragment().getView().findViewById(R.id.toolbar_title)).getText().toString();
	}

	private static View menu(Activity activity, String title) {
		return menu(activity.getWindow().getDecorView(), title);
	}

	/** The shown toolbar's back arrow. */
	private static View navigation(View root) {
		// Inside a Toolbar the first ImageButton child is taken; otherwise children are searched
		// depth-first, and null means none was found.
		if (root instanceof android.support.v7.widget.Toolbar) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (((ViewGroup) root).getChildAt(i) instanceof android.widget.ImageButton) return ((ViewGroup) root).getChildAt(i);
			}
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = navigation(((ViewGroup) root).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The toolbar's action item with this title (an ActionMenuItemView). */
	private static View menu(View root, String title) {
		// An action item is matched by its class's simple name, visibility and exact title; the
		// first match in depth-first order wins, and null means none.
		if (root.getClass().getSimpleName().equals("ActionMenuItemView") && root.isShown()
				&& title.equals(((TextView) root).getText().toString())) return root;
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = menu(((ViewGroup) root).getChildAt(i), title);
				if (found != null) return found;
			}
		}
		return null;
	}
}
