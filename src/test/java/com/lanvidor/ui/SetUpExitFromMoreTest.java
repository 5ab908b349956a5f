/*
 * Checks the sign-out path of the exit dialog after an older-style sign-in. Clicking the second
 * child of exit_layout2 empties the stored user name and password, clears the is_login_by_ht flag
 * and starts LoginActivity.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.ViewGroup;

import com.lanvidor.util.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The exit dialog: 退出登录 clears the older sign-in and opens the older sign-in screen. */
@RunWith(RobolectricTestRunner.class)
public class SetUpExitFromMoreTest {

	@Test
	public void exitClearsTheSignInAndOpensTheSignInScreen() {
		oldSignIn("testuser", "test123");
		SetUpExitFromMore dialog = Robolectric.buildActivity(SetUpExitFromMore.class).setup().get();
		((ViewGroup) dialog.findViewById(R.id.exit_layout2)).getChildAt(1).performClick();
		// The defaults passed here are not empty, so an empty result shows the keys were written
		// as empty strings and not left unset.
		assertEquals("", PreferenceUtils.getStringValue("userName", "x"));
		assertEquals("", PreferenceUtils.getStringValue("password", "x"));
		assertFalse(PreferenceUtils.getBoolValue("is_login_by_ht", true));
		started(LoginActivity.class);
	}
}
