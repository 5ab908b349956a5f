/*
 * Shows a web page named by the launching intent inside a WebView with JavaScript and zoom turned
 * on, titled with the given name. Links opened from the page go through ShopWebViewClient: one
 * fixed URL prefix opens the video player activity, and every other URL loads in the same WebView.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class ServiceDetailsActivity extends BaseActivity {

	private static final String ENTITY = "_entity";
	private WebView shopView;
	private View mView;
	private String cityUrl;
	private String cityName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_shop_layout);
		// The launching intent must carry extras holding cityUrl and cityName.
		Bundle bundle = getIntent().getExtras();
		cityUrl = bundle.getString("cityUrl");
		cityName = bundle.getString("cityName");
		shopView = (WebView) findViewById(R.id.webviewshow);
		shopView.setVisibility(View.VISIBLE);
		shopView.getSettings().setDefaultTextEncodingName("utf-8");
		shopView.getSettings().setJavaScriptEnabled(true);
		shopView.getSettings().setBuiltInZoomControls(true);
		shopView.getSettings().setSupportZoom(true);
		shopView.setWebViewClient(new ShopWebViewClient());
		shopView.loadUrl(cityUrl);
		initViews();
	}

	@Override
	protected void initViews() {
		initActionBar();
		setTitle(cityName);
		setTitleShow(true);
		setTitleImageShow(false);
		// Tapping the action bar logo closes this screen.
		logo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceDetailsActivity.this.finish();
			}
		});
		setLeftIco(R.drawable.back_white);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private class ShopWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Strips the video prefix and passes the rest as video_url, so the prefix followed by
			// clip.mp4 opens the player with clip.mp4.
			if (url.startsWith("http://mobile.portal.example:8083/app/zaixiantishi.html?playvidoe/")) {
				Intent intent = new Intent(ServiceDetailsActivity.this, MediaPlayerActicity.class);
				intent.putExtra("video_url",
						url.replace("http://mobile.portal.example:8083/app/zaixiantishi.html?playvidoe/", ""));
				startActivity(intent);
			} else {
				view.loadUrl(url);
			}
			Log.e("ShopFragement", "shouldOverrideUrlLoading=====url=" + url);
			// Returning true tells the WebView the link was handled here, so it does not navigate
			// on its own.
			return true;
		}
	}
}
