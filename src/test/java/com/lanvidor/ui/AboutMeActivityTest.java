/*
 * Builds the screen to its resumed state and checks the title view in the older action bar. The
 * logo image acts as the back control, and clicking it must leave the activity finishing.
 */
package com.lanvidor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 关于我们: the older action bar with its title; its back icon closes the screen. */
@RunWith(RobolectricTestRunner.class)
public class AboutMeActivityTest {

	@Test
	public void showsItsTitleInTheActionBarAndTheBackIconCloses() {
		AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class).setup().get();
		TextView title = (TextView) about.findViewById(R.id.actiontitle);
		assertEquals("关于我们", title.getText().toString());
		// isShown is false if any ancestor is hidden, so a hidden action bar would fail here.
		assertTrue(title.isShown());
		about.findViewById(R.id.logoImage).performClick();
		assertTrue(about.isFinishing());
	}
}
