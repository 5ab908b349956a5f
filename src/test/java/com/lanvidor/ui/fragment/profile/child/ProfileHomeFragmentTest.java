/*
 * Checks the 我 tab of MainActivity before and after sign-in, with the activity kept alive
 * throughout. The page and its rows are taken from the fragment that TabScreens.shown finds once
 * bottom bar item 4 is selected. opened clicks a view and returns the class name of the next
 * started activity. Signing in happens without relaunching, so the header and the rows already on
 * screen have to switch their targets in place.
 */
package com.lanvidor.ui.fragment.profile.child;

import static com.lanvidor.TestSupport.launchMain;
import static com.lanvidor.TestSupport.settle;
import static com.lanvidor.TestSupport.signIn;
import static com.lanvidor.ui.fragment.TabScreens.list;
import static com.lanvidor.ui.fragment.TabScreens.nextStarted;
import static com.lanvidor.ui.fragment.TabScreens.shown;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.ui.AccountActivity;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.MyFavoriteActivity;
import com.lanvidor.ui.MyPostActivity;
import com.lanvidor.ui.ProfileActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.SettingActivity;
import com.lanvidor.widget.BottomBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我: signed out every entry leads to sign-in; signed in the header names the user and the rows open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ProfileHomeFragmentTest {

	/**
	 * Returns the component class name of the intent that nextStarted reports after this click, so
	 * each call checks one tap.
	 */
	private static String opened(View view) {
		view.performClick();
		return nextStarted().getComponent().getClassName();
	}

	@Test
	public void signedOutEverythingOpensSignInSignedInTheRowsOpenTheirScreens() {
		MainActivity main = launchMain();
		((BottomBar) main.findViewById(R.id.bottomBar)).setCurrentItem(4);
		settle(500);
		View page = shown(main.getSupportFragmentManager(), ProfileHomeFragment.class).getView();
		TextView name = (TextView) page.findViewById(R.id.username);
		RecyclerView rows = list(shown(main.getSupportFragmentManager(), ProfileHomeFragment.class));
		assertEquals("点击登录", name.getText().toString());
		// The three rows are direct children of the list, so getChildAt(i) reaches them by
		// position.
		assertEquals(3, rows.getChildCount());
		assertEquals(AccountActivity.class.getName(), opened(page.findViewById(R.id.profile)));
		for (int i = 0; i < 3; i++) assertEquals(AccountActivity.class.getName(), opened(rows.getChildAt(i)));

		signIn("testuser", "test123");
		// The same name view and rows fetched while signed out are read again, so the tab must
		// update itself after signIn.
		settle(300);
		assertEquals("testuser", name.getText().toString());
		assertEquals(ProfileActivity.class.getName(), opened(page.findViewById(R.id.profile)));
		assertEquals(MyFavoriteActivity.class.getName(), opened(rows.getChildAt(0)));
		assertEquals(MyPostActivity.class.getName(), opened(rows.getChildAt(1)));
		assertEquals(SettingActivity.class.getName(), opened(rows.getChildAt(2)));
	}
}
