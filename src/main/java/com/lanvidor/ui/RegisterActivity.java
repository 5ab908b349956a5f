/*
 * Hosts the registration web page in a WebView. initViews enables JavaScript, zoom and plugins,
 * and onResume installs the client and loads the registration URL only when nothing has loaded
 * yet. onPause and onResume also pause and resume the WebView's timers and call its same-named
 * methods by reflection. Links open inside the same WebView.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 注册界面
  */
public class RegisterActivity extends BaseHeaderActivity {
	// 网页
	private WebView shopView;

	@Override
	public int initContentView() {
		return  R.layout.activity_register;
	}


	@Override
	public void onCreateOwnView() {
		initViews();
	}

	@Override
	public String initTitle() {
		return null;
	}

	@Override
	public int initLeftBtnVisible() {
		return View.VISIBLE;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void initViews() {
		shopView=(WebView)findViewById(R.id.webviewshow);
		shopView.setVisibility(View.VISIBLE);
		@SuppressWarnings("deprecation")
		WebSettings wvSettings = shopView.getSettings();
		wvSettings.setJavaScriptEnabled(true);
		wvSettings.setBuiltInZoomControls(true);
		wvSettings.setPluginState(WebSettings.PluginState.ON);
		shopView.requestFocus();
		shopView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		wvSettings.setSupportZoom(true);
		wvSettings.setTextSize(WebSettings.TextSize.NORMAL);
		shopView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, final int newProgress) {
				// Requests focus on every progress update while the page loads.
				shopView.requestFocus();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		// Guards against onPause arriving before initViews has assigned the view.
		if (shopView != null) {
			shopView.pauseTimers();
			callHiddenWebViewMethod("onPause");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		shopView.resumeTimers();
		shopView.setWebViewClient(new ShopWebViewClient());
		// A null URL means nothing has loaded yet, so returning to the screen keeps the current
		// page instead of reloading.
		if (shopView.getUrl() == null) {
			shopView.loadUrl("http://bbs.news.example/member.php?mod=register&mobile=2");
		}
		Log.e("RegisterFragement", "onResume()====onResume()=");
		callHiddenWebViewMethod("onResume");
	}

	/**
	 * 通过反射调用webview的同名方法
     */
	private void callHiddenWebViewMethod(String name) {
		// Looks up a public no-argument WebView method by name and invokes it; lookup, access and
		// invocation failures are all silently ignored.
		if (shopView != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(shopView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	/**
	 * 网页跳转处理
     */
	private class ShopWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads the link in this same view and returns true so no external browser is opened.
			view.loadUrl(url);// 不会打开外部的浏览器
			Log.e("ShopFragement", "shouldOverrideUrlLoading=====url="+url);
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			shopView.requestFocus();
		}

	}
}
