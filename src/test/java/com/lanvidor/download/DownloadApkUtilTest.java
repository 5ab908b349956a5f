package com.lanvidor.download;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;

import java.io.InputStream;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** On start MainActivity asks for the newest version: a newer one offers the update, downloads it and starts its install. */
@RunWith(RobolectricTestRunner.class)
public class DownloadApkUtilTest {

	@Test
	public void newerVersionOffersTheUpdateWhichDownloadsAndStartsTheInstall() throws Exception {
		MainActivity main = launchMain();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof AlertDialog && dialog.isShowing());
		String text = ((TextView) dialog.findViewById(R.id.version_content)).getText().toString();
		// The dialog body joins the served date and change notes under fixed 更新时间 and 更新内容
		// headings.
		assertEquals("更新时间：\n2017-06-01\n\n更新内容：\n1.修复已知问题\n2.优化体验", text);

		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The click posts work to the main looper; idling lets the progress dialog appear before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(String.valueOf(progress), progress instanceof DownloadProgressDialog);
		Intent install = null;
		// Polls for up to about 10 seconds (100 rounds of 100 ms), since the download runs off the
		// main thread; the first started activity ends the loop.
		for (int i = 0; i < 100 && install == null; i++) {
			settle(100);
			install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertNotNull(install);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The progress dialog must already be dismissed by the time the install intent is sent.
		assertFalse(progress.isShowing());
		// The install URI must open through the content resolver and hold a zip archive whose
		// first entry is version.txt.
		try (InputStream in = main.getContentResolver().openInputStream(install.getData());
				ZipInputStream zip = new ZipInputStream(in)) {
			assertEquals("version.txt", zip.getNextEntry().getName());
		}
	}

	@Test
	public void sameVersionShowsNoDialog() {
		// Raising the installed versionCode to 2 is enough for the check to offer nothing, so no
		// dialog exists at all.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.lanvidor.ui").versionCode = 2;
		launchMain();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
