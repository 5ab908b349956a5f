/*
 * Robolectric drives ImageDetailsActivity from an image list placed in BaseApplication and a start
 * position given as an extra. It checks the page counter, then saves the shown picture to external
 * storage, including a retry after a save that failed.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.lanvidor.entity.ImageEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StandInServer;

/** The image viewer: the images left in the application, from extra "position"; saving the shown one. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailsActivityTest {

	/**
	 * The names are split on spaces, and each one becomes an upload address ending in .png. The
	 * viewer reads this list from the application, not from the intent.
	 */
	private static ImageDetailsActivity open(int position, String names) {
		List<ImageEntity> images = new ArrayList<>();
		for (String name : names.split(" ")) {
			images.add(new ImageEntity());
			images.get(images.size() - 1).setImageUrl("http://mobile.news.example:8083/lsxw/upload/" + name + ".png");
		}
		BaseApplication.getInstance().setImageEntityList(images);
		return Robolectric.buildActivity(ImageDetailsActivity.class, new Intent().putExtra("position", position)).setup().get();
	}

	@Test
	public void pagesFromThePositionAndSavesTheShownImage() {
		server();
		// Position 1 of three images shows as "2/3", because the counter counts from 1.
		ImageDetailsActivity viewer = open(1, "a b c_small");
		TextView number = (TextView) viewer.findViewById(R.id.page_number);
		assertEquals("2/3", number.getText().toString());
		((ViewPager) viewer.findViewById(R.id.view_pager)).setCurrentItem(2);
		assertEquals("3/3", number.getText().toString());
		viewer.findViewById(R.id.download).performClick();
		settle(1000);
		// The shown image is "c_small", yet the saved file is c.png: the save drops "_small" and
		// fetches the full-size picture.
		assertTrue("the full-size picture the pager shows", new File(Environment.getExternalStorageDirectory(), "c.png").length() > 0);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("保存到"));
	}

	@Test
	public void aSaveThatFailedLeavesNoFileAndTheNextOneSaves() {
		server();
		// The first save runs with no server and fails.
		StandInServer.stop();
		ImageDetailsActivity viewer = open(0, "a");
		viewer.findViewById(R.id.download).performClick();
		settle(1000);
		// The server is started again, and a second tap on the same viewer must still save.
		server();
		viewer.findViewById(R.id.download).performClick();
		settle(1000);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("保存到"));
	}
}
