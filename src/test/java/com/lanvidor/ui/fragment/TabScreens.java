package com.lanvidor.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.ui.R;
import com.youth.banner.Banner;

import org.robolectric.RuntimeEnvironment;

/** What a user of the tab screens sees and does: lists, banners, pulls and taps. */
public final class TabScreens {

	private TabScreens() {
	}

	/** The added, shown fragment of the given type, looked up through the child fragment managers. */
	public static <T extends Fragment> T shown(FragmentManager fm, Class<T> type) {
		// A null list means nothing was added, so there is no match.
		if (fm.getFragments() == null) return null;
		for (Fragment f : fm.getFragments()) {
			// Fragments whose user-visible hint is false, such as a pager's off-screen pages, are
			// skipped along with removed or hidden ones.
			if (f == null || !f.isAdded() || f.isHidden() || !f.getUserVisibleHint()) continue;
			// A match in this manager wins before any child manager is searched.
			if (type.isInstance(f)) return type.cast(f);
			T child = shown(f.getChildFragmentManager(), type);
			if (child != null) return child;
		}
		return null;
	}

	public static RecyclerView list(Fragment f) {
		return (RecyclerView) f.getView().findViewById(R.id.recycle);
	}

	/** Rows of a list with a header (the banner) at position 0. */
	public static int rows(RecyclerView list) {
		// Position 0 is the banner, so 10 items give 9 rows.
		return list.getAdapter().getItemCount() - 1;
	}

	/** The laid-out row at an adapter position (the header is 0). */
	public static View row(RecyclerView list, int position) {
		list.scrollToPosition(position);
		// Robolectric runs no layout pass by itself. Without this measure and layout at the
		// current size, the holder for the new position stays unbound and the lookup returns null.
		list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
		return list.findViewHolderForAdapterPosition(position).itemView;
	}

	public static String title(RecyclerView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
	}

	/** Number of slides and the title bar text of a given slide. */
	public static int slides(Banner banner) {
		// The banner's child 0 is its ViewPager and child 1 the title bar text.
		return ((ViewPager) banner.getChildAt(0)).getAdapter().getCount();
	}

	/**
	 * Switches without animation so that the title bar updates at once.
	 */
	public static String slideTitle(Banner banner, int position) {
		((ViewPager) banner.getChildAt(0)).setCurrentItem(position, false);
		return ((TextView) banner.getChildAt(1)).getText().toString();
	}

	/** Taps a banner slide. */
	public static void tapSlide(Banner banner, int position) {
		ViewPager pager = (ViewPager) banner.getChildAt(0);
		pager.setCurrentItem(position, false);
		pager.measure(View.MeasureSpec.makeMeasureSpec(pager.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(pager.getHeight(), View.MeasureSpec.EXACTLY));
		pager.layout(pager.getLeft(), pager.getTop(), pager.getRight(), pager.getBottom());
		for (int i = 0; i < pager.getChildCount(); i++) {
			// Pages sit side by side, page n at left n × width. For example, with width 480, slide
			// 1 starts at 480.
			if (pager.getChildAt(i).getLeft() == position * pager.getWidth()) pager.getChildAt(i).performClick();
		}
	}

	/** Scroll to the top of the list and pull down there (refresh). */
	public static void pullDown(RecyclerView list) {
		// 100000 px exceeds any test list, so the list ends at its top.
		list.scrollBy(0, -100000);
		// The drag goes to the refresh layout around the list, not to the list.
		drag((View) list.getParent(), 1);
	}

	/** Scroll to the end of the list and pull up there (load more). */
	public static void pullUp(RecyclerView list) {
		list.scrollBy(0, 100000);
		drag((View) list.getParent(), -1);
	}

	private static void drag(View refresh, int direction) {
		float density = refresh.getResources().getDisplayMetrics().density;
		// Two steps of 80 dp each (160 dp in all), scaled to pixels. Direction 1 drags down to
		// refresh, -1 up to load more.
		float x = 100 * density, y = 200 * density, step = 80 * density * direction;
		long t = SystemClock.uptimeMillis();
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + step, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 2 * step, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 2 * step, 0));
	}

	/** The screen the program asked to start last (null if none). */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
