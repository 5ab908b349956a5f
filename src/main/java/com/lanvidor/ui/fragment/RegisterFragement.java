/*
 * Shows a mobile registration web page inside a WebView and keeps it alive across pause and
 * resume. onCreateView inflates the layout and configures the WebView. onResume attaches the page
 * client and loads the page only when nothing is loaded yet. onPause and onResume pause and
 * restart the WebView through its timers and, by reflection, through its own onPause and onResume
 * methods.
 */
package com.lanvidor.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvidor.ui.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RegisterFragement extends BaseFragment {
	private View mView;
	private WebView shopView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ls_shop_layout, null);
		initViews();
		initEvents();
		initData();
		return mView;
	}

	@Override
	protected void initViews() {
		shopView = (WebView) mView.findViewById(R.id.webviewshow);
		shopView.setVisibility(View.VISIBLE);
		WebSettings webSettings = shopView.getSettings();
		webSettings.setJavaScriptEnabled(true);// 可用JS
		webSettings.setBuiltInZoomControls(true);
		webSettings.setPluginState(WebSettings.PluginState.ON);

		shopView.requestFocus();
		shopView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);// 滚动条覆盖在网页上
		webSettings.setSupportZoom(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);

		// Requests focus on every progress update so the page keeps input focus while it loads.
		shopView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int progress) {
				shopView.requestFocus();
			}
		});
	}

	@Override
	protected void initEvents() {
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public void onPause() {
		super.onPause();
		if (shopView != null) {
			// pauseTimers applies to the whole process, so it also halts JavaScript timers in any
			// other WebView until resumeTimers runs.
			shopView.pauseTimers();
			callHiddenWebViewMethod("onPause");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// shopView is used here without a null check, so onCreateView must have run first; a new
		// client is set on each resume.
		shopView.setWebViewClient(new ShopWebViewClient());
		// Loaded once per view: a resume keeps the page and what the user typed into its form.
		if (shopView.getUrl() == null) {
			shopView.loadUrl("http://bbs.portal.example/member.php?mod=register&mobile=2");
		}
		Log.e("RegisterFragement", "onResume()onResume()====onResume()=");
		// Restarts the timers onPause paused.
		shopView.resumeTimers();
		callHiddenWebViewMethod("onResume");
	}

	/**
	 * Keeps navigation inside shopView and gives it focus again when each page finishes loading.
	 */
	private class ShopWebViewClient extends WebViewClient {

		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			shopView.requestFocus();
		}

		// 让新打开的网页在当前的WebView中显示
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			Log.e("ShopFragement", "shouldOverrideUrlLoading=====url=" + url);
			// Returning true tells the WebView that this method handled the navigation itself,
			// having already loaded the URL above.
			return true;
		}
	}

	@Override
	public void fetchObjectData() {
	}

	/**
	 * Looks up a public no-argument WebView method by name and calls it on shopView; if the method
	 * is missing or the call throws, the exception is swallowed and nothing happens.
	 */
	private void callHiddenWebViewMethod(String name) {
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

}
