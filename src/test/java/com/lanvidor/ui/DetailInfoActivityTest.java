package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.settle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.lanvidor.util.PreferenceUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.StandInServer;

/** The signed-in app user's profile: nickname and signature, avatar upload, forum credits, quit. */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoActivityTest {

	/**
	 * Signs in again on every call; the first test relies on this to reload the profile after
	 * clearing the application's user.
	 */
	private static DetailInfoActivity open() {
		oldSignIn("testuser", "test123");
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class).setup().get();
		settle(800);
		return detail;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void edit(DetailInfoActivity detail, int row, String value) {
		detail.findViewById(row).performClick();
		// The same recorded intent is used both to build the input screen and, below, to route its
		// result back.
		Intent asked = shadowOf(detail).getNextStartedActivityForResult().intent;
		InputValueActivity input = Robolectric.buildActivity(InputValueActivity.class, asked).setup().get();
		((EditText) input.findViewById(R.id.change_et)).setText(value);
		input.findViewById(R.id.right_btn).performClick();
		// Giving back the request's own intent lets the shadow match the result to the pending
		// request.
		shadowOf(detail).receiveResult(asked, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		settle(1000);
	}

	private static String avatar(DetailInfoActivity detail, byte[] png) throws Exception {
		detail.findViewById(R.id.edit_avatar_layout).performClick();
		// In the chooser dialog, the images option starts the gallery pick.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_images).performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		File file = new File(detail.getCacheDir(), "avatar.png");
		// The file must exist before the result arrives, because the screen reads the picked URI.
		Files.write(file.toPath(), png);
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
		// The upload runs off the main thread, and 2 seconds of settling lets it finish before the
		// URL is read.
		settle(2000);
		return BaseApplication.getInstance().getLsxwUser().getAccount().getHeadImage().getUrl();
	}

	@Test
	public void nicknameAndSignatureEditsAreReadBackWithTheForumCredits() {
		DetailInfoActivity detail = open();
		assertEquals("testuser", text(detail, R.id.edit_name));
		// Credits come from the forum account and are shown with the 分 suffix.
		assertEquals("120分", text(detail, R.id.edit_points));
		edit(detail, R.id.edit_name_layout, "乐山老王");
		edit(detail, R.id.edit_sign_layout, "爱吃跷脚牛肉");
		// With the in-memory user cleared, the values checked below can only come from the fresh
		// sign-in, not from the user the edits changed.
		BaseApplication.getInstance().setLsxwUser(null);
		detail = open();
		assertEquals("乐山老王", text(detail, R.id.edit_name));
		assertEquals("爱吃跷脚牛肉", text(detail, R.id.edit_sign));
	}

	@Test
	public void avatarFromTheGalleryIsUploadedAndAFailedUploadKeepsTheAccount() throws Exception {
		DetailInfoActivity detail = open();
		byte[] png = {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 1, 2, 3};
		String url = avatar(detail, png);
		try (InputStream in = new URL(url).openStream()) {
			// The bytes served back from the returned URL must match the uploaded ones exactly.
			assertArrayEquals(png, in.readAllBytes());
		}
		// With the server stopped the second upload fails, and the account must still report the
		// first upload's URL.
		StandInServer.stop();
		assertEquals(url, avatar(detail, png));
	}

	@Test
	public void quitSignsOutOfTheAppAndTheForum() {
		open().findViewById(R.id.quit_layout).performClick();
		assertNull(BaseApplication.getInstance().getLsxwUser());
		// Both saved keys must read back as empty, which here means removed or blanked.
		assertEquals("", PreferenceUtils.getStringValue("lsxwUser", ""));
		assertEquals("", PreferenceUtils.getStringValue("member_uid", ""));
	}
}
