/*
 * Hosts a full-page WebView that loads one fixed mobile page and gives it back, forward and reload
 * buttons. onCreateView inflates the layout and then runs initViews, initEvents and initData in
 * that order, so shopView exists before any click handler uses it. The nested client loads every
 * link the user follows inside the same WebView. The page is sent back to its start URL whenever
 * the fragment pauses or is hidden from the user, so coming back shows the start page rather than
 * the last page visited.
 */
package com.lanvidor.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvidor.ui.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PlayFragment extends BaseFragment  {
	/**
	 * Root view from onCreateView; initViews and initEvents find their children through it, so
	 * both must run after inflation.
	 */
	private View mView;
	protected WebView shopView;
	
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

        shopView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        webSettings.setJavaScriptEnabled(true);
        shopView.setHorizontalScrollBarEnabled(false);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);

        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        shopView.setHorizontalScrollbarOverlay(true);

        // A wide viewport together with overview mode lets the page lay itself out at its own
        // width and then zoom out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        shopView.setWebViewClient(new ShopWebViewClient());
        
		shopView.loadUrl("http://tv.newsportal.example?mobile=true");
		 // Calls WebView.onResume by reflection; if the lookup or the call fails, the exception is
		 // swallowed and the WebView is left as it was.
		 callHiddenWebViewMethod("onResume");
	}
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}
	@Override
	protected void initData() {
		
	}
	@Override
	protected void initEvents() {
		mView.findViewById(R.id.pre_btn).setOnClickListener(this);
		mView.findViewById(R.id.next_btn).setOnClickListener(this);
		mView.findViewById(R.id.refresh_btn).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Back and forward only act when the history allows it, so taps at either end of the
		// history do nothing. Refresh reloads the start URL, not the current page.
		switch (v.getId()) {
		case R.id.pre_btn:
			if (shopView.canGoBack()) {
				shopView.goBack();
			}
			break;
		case R.id.next_btn:
			if (shopView.canGoForward()) {
				shopView.goForward();
			}
			break;
		case R.id.refresh_btn:
			shopView.loadUrl("http://tv.newsportal.example?mobile=true");
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only hiding the fragment resets the page; becoming visible changes nothing. The null
		// check is needed because the hint can arrive before onCreateView has created the WebView.
		if (!isVisibleToUser && shopView != null)
			shopView.loadUrl("http://tv.newsportal.example?mobile=true");
	}
	
	@Override
	public void fetchObjectData() {
	}
	@Override
	public void onPause() {
		if (shopView!=null) {
			shopView.loadUrl("http://tv.newsportal.example?mobile=true");
		}
		super.onPause();
	
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	
	 /**
	  * Loads every URL the page navigates to inside this same WebView and logs it. Returning true
	  * tells the WebView the load was handled here, so it is not passed to another app.
	  */
	 private class ShopWebViewClient extends WebViewClient {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	             
	        }

	        @Override

	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            view.loadUrl(url);
	            Log.e("ShopFragement", "shouldOverrideUrlLoading=====url="+url);
	            return true;
	        }
	    }
	
	 /**
	  * Looks up a public no-argument WebView method by name and invokes it on shopView. Nothing
	  * happens when shopView is still null.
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
