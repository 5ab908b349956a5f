package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dradazo.libs.pushforrefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My bookmarked news: list, edit mode, delete the checked ones, open one. */
@RunWith(RobolectricTestRunner.class)
public class MyBookMarksActicityTest {

	private static MyBookMarksActicity open() {
		MyBookMarksActicity marks = Robolectric.buildActivity(MyBookMarksActicity.class).setup().get();
		settle(1000);
		return marks;
	}

	private static ListView list(MyBookMarksActicity marks) {
		return ((PullToRefreshListView) marks.findViewById(R.id.mlists)).getRefreshableView();
	}

	/** The row of the n-th bookmark (after the pull-to-refresh header), as the list builds it. */
	private static View row(MyBookMarksActicity marks, int n) {
		ListView list = list(marks);
		return list.getAdapter().getView(n + 1, null, list);
	}

	@Test
	public void twoOfThreeBookmarksDeletedTheLastOneOpensItsNews() {
		oldSignIn("testuser", "test123");
		MyBookMarksActicity marks = open();
		assertEquals(3, list(marks).getAdapter().getCount() - 2);
		TextView right = (TextView) marks.findViewById(R.id.right_btn);
		assertEquals("编辑", right.getText().toString());
		right.performClick();
		right.performClick();
		assertEquals("没有选中数据...", ShadowToast.getTextOfLatestToast());
		row(marks, 0).findViewById(R.id.item_layout).performClick();
		row(marks, 1).findViewById(R.id.item_layout).performClick();
		right.performClick();
		settle(1000);
		assertEquals("删除成功~", ShadowToast.getTextOfLatestToast());
		assertEquals(1, list(marks).getAdapter().getCount() - 2);

		marks = open();
		assertEquals(1, list(marks).getAdapter().getCount() - 2);
		row(marks, 0).findViewById(R.id.item_layout).performClick();
		Intent next = shadowOf(marks).getNextStartedActivity();
		assertEquals(NewsInfoDetailedActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("Z001", next.getStringExtra("newsId"));
	}

	@Test
	public void withoutAnAppUserNothingIsListedNorEditable() {
		server();
		MyBookMarksActicity marks = open();
		assertEquals(0, list(marks).getAdapter().getCount() - 2);
		assertFalse(marks.findViewById(R.id.right_btn).isShown());
		assertTrue(marks.findViewById(R.id.no_data_layout).isShown());
	}
}
