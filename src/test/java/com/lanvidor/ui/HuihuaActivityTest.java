package com.lanvidor.ui;

import static com.lanvidor.TestSupport.oldSignIn;
import static com.lanvidor.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvidor.util.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The event web page (extras name, url): links open in their mobile form, 刷新 loads the sign-up page, the forum gets the sign-in. */
@RunWith(RobolectricTestRunner.class)
public class HuihuaActivityTest {

	private static HuihuaActivity open() {
		Intent intent = new Intent().putExtra("name", "绿道骑行报名").putExtra("url", "http://activity.example/mqxbm.aspx?id=1");
		return Robolectric.buildActivity(HuihuaActivity.class, intent).setup().get();
	}

	private static WebView web(HuihuaActivity page) {
		return (WebView) page.findViewById(R.id.webviewshow);
	}

	@Test
	public void loadsTheNamedPageOpensLinksInMobileFormAndRefreshes() {
		server();
		HuihuaActivity page = open();
		assertEquals("绿道骑行报名", ((TextView) page.findViewById(R.id.current_title)).getText().toString());
		WebView web = web(page);
		assertEquals("http://activity.example/mqxbm.aspx?id=1", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://activity.example/mqxbm.aspx?id=2");
		assertEquals("http://activity.example/mqxbm.aspx?id=2&mobile=2", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.refresh_btn).performClick();
		assertEquals("http://js.portal.example/mqxbm.aspx", shadowOf(web).getLastLoadedUrl());
		page.findViewById(R.id.left_btn).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void theFirstForumLinkCarriesTheForumSignIn() {
		oldSignIn("testuser", "test123");
		HuihuaActivity page = open();
		// a platform WebView, once made, lets the app use CookieSyncManager.getInstance(); Robolectric's does not
		CookieSyncManager.createInstance(page);
		WebView web = web(page);
		String forum = "http://bbs.portal.example/forum.php?mod=forumdisplay&fid=43";
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, forum);
		assertEquals(forum + "&mobile=2", shadowOf(web).getLastLoadedUrl());
		String cookie = HttpUtils.getCookies().get(0).getName() + "=" + HttpUtils.getCookies().get(0).getValue();
		assertTrue(CookieManager.getInstance().getCookie(forum).contains(cookie));
	}
}
