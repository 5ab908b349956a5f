/*
 * Robolectric opens HuihuaActivity with a title and an address passed as extras. It checks the
 * title, the first address loaded, how a forum link is rewritten, and that the HttpUtils sign-in
 * cookie is copied into the WebView's CookieManager for that link. The 刷新 button then reloads the
 * page.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvidor.util.HttpUtils;

import org.apache.http.cookie.Cookie;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The event web page (extras name, url): links open in mobile form, the first forum link gets the sign-in, 刷新. */
@RunWith(RobolectricTestRunner.class)
public class HuihuaActivityTest {

	@Test
	public void loadsThePageCarriesTheSignInToTheForumAndRefreshes() {
		oldSignIn("testuser", "test123");
		Intent intent = new Intent().putExtra("name", "绿道骑行报名").putExtra("url", "http://activity.example/mqxbm.aspx?id=1");
		HuihuaActivity page = Robolectric.buildActivity(HuihuaActivity.class, intent).setup().get();
		assertEquals("绿道骑行报名", ((TextView) page.findViewById(R.id.current_title)).getText().toString());
		WebView web = (WebView) page.findViewById(R.id.webviewshow);
		// The page loads exactly the address given under "url".
		assertEquals("http://activity.example/mqxbm.aspx?id=1", shadowOf(web).getLastLoadedUrl());
		// a platform WebView lets the app use CookieSyncManager.getInstance(); Robolectric's does not
		CookieSyncManager.createInstance(page);
		String forum = "http://bbs.portal.example/forum.php?mod=forumdisplay&fid=43";
		// A forum link is not left to the WebView; the page loads it again with &mobile=2
		// appended.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, forum);
		assertEquals(forum + "&mobile=2", shadowOf(web).getLastLoadedUrl());
		// The first cookie from the sign-in must appear in the WebView's cookies for the forum
		// address, as a name=value pair.
		Cookie signIn = HttpUtils.getCookies().get(0);
		assertTrue(CookieManager.getInstance().getCookie(forum).contains(signIn.getName() + "=" + signIn.getValue()));
		page.findViewById(R.id.refresh_btn).performClick();
		// 刷新 loads a fixed address, not the one passed under "url".
		assertEquals("http://js.portal.example/mqxbm.aspx", shadowOf(web).getLastLoadedUrl());
	}
}
