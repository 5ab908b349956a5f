/*
 * Checks that the city service screen shows the passed city name as its title, loads the passed
 * page into its WebView, and sends links through its WebViewClient. A link into the playvidoe
 * folder starts MediaPlayerActicity with the video address under video_url. Any other link is
 * loaded in the same WebView. The WebView loads nothing under Robolectric, so the test fetches the
 * page from the server itself and pulls the video link out of it.
 */
package com.lanvidor.ui;

import static com.lanvidor.TestSupport.server;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A city's service page. Robolectric's WebView loads nothing: the test reads the served page and follows its video link. */
@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsActivityTest {

	@Test
	public void loadsTheCityPageAndPlaysItsVideoLink() throws Exception {
		server();
		String cityUrl = "http://mobile.portal.example:8083/app/city.html?name=szq";
		Intent intent = new Intent().putExtra("cityUrl", cityUrl).putExtra("cityName", "市中区");
		ServiceDetailsActivity city = Robolectric.buildActivity(ServiceDetailsActivity.class, intent).setup().get();
		assertEquals("市中区", ((TextView) city.findViewById(R.id.actiontitle)).getText().toString());
		WebView web = (WebView) city.findViewById(R.id.webviewshow);
		assertEquals(cityUrl, shadowOf(web).getLastLoadedUrl());
		String page;
		try (InputStream in = new URL(cityUrl).openStream()) {
			page = new String(in.readAllBytes(), "UTF-8");
		}
		// With (?s) the dots also match line breaks, so the whole page is replaced by the one
		// captured href whose path contains playvidoe/. Because the leading .* is greedy, it is
		// the last such href on the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.replaceAll("(?s).*href=\"([^\"]*playvidoe/[^\"]*)\".*", "$1"));
		Intent next = shadowOf(city).getNextStartedActivity();
		assertEquals(MediaPlayerActicity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://mobile.news.example:8083/app/video/szq.mp4", next.getStringExtra("video_url"));
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://mobile.portal.example:8083/app/city.html?name=wtq");
		assertEquals("an ordinary link opens in the page", "http://mobile.portal.example:8083/app/city.html?name=wtq", shadowOf(web).getLastLoadedUrl());
	}
}
