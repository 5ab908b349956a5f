/*
 * Shows the member's profile page in a WebView, logged in with the cookies held by HttpUtils, plus
 * a logout button. onCreateView inflates and wires everything. On each resume the fragment clears
 * all WebView cookies, copies the HttpUtils cookies into the WebView's cookie store for the
 * profile URL, and loads that URL one second later. The URL is the fixed profile prefix with the
 * stored member_uid appended. Logout clears the stored credentials and the HttpUtils cookies
 * before returning to the login fragment.
 */
package com.lanvidor.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.lanvidor.ui.R;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.PreferenceUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class ProfileMangerWebFragment extends BaseFragment {
	private View mView;
	private Button exit_button;
	private WebView logoutView;
	/**
	 * The prefix ends with "uid=", so onResume only has to append the stored member uid.
	 */
	private String centerUrl="http://bbs.newsportal.example/home.php?mod=space&do=profile&mycenter=1&mobile=2&uid=";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	    mView = inflater.inflate(R.layout.ls_profileweb_layout, null);
		initViews();
		initEvents();
		initData();
		return mView;
	}
	
	@Override
	protected void initViews() {
		logoutView = (WebView) mView.findViewById(R.id.webviewshow);
		logoutView.setVisibility(View.VISIBLE);
		WebSettings webSettings = logoutView.getSettings();
        webSettings.setPluginState(WebSettings.PluginState.ON);
		logoutView.requestFocus();
		logoutView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
       
		webSettings.setSupportZoom(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		exit_button = (Button) mView.findViewById(R.id.exit_button);
	}
	
	
	@Override
	protected void initEvents() {
		exit_button.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	   
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.exit_button){
			PreferenceUtils.setStringValue("userName", "");
			PreferenceUtils.setStringValue("password", "");
			PreferenceUtils.setStringValue("member_uid", "");
			PreferenceUtils.setStringValue("formhash", "");
			PreferenceUtils.setAutoLogin(false);
			// Unlike ProfileMangerFragment's logout, this one also clears the HttpUtils cookies,
			// so the next WebView load has no login cookies to copy.
			HttpUtils.clearCookies();
			switchContent(R.drawable.ls_grzx, ProfileFragement.class);
		}
	}

	@Override
	public void fetchObjectData() {
	}
	@Override
	public void onPause() {
		super.onPause();
		
	}

	@Override
	public void onResume() {
	    super.onResume();
	    // A new client is set on every resume and replaces the previous one.
	    logoutView.setWebViewClient(new ShopWebViewClient());
	    Log.e("ShopFragement", "urlurl=====" + centerUrl
                + PreferenceUtils.getStringValue("member_uid", ""));
	    final String url = centerUrl + PreferenceUtils.getStringValue("member_uid", "");
	    final CookieManager cookieManager = CookieManager.getInstance();   
	    cookieManager.setAcceptCookie(true);   
	    cookieManager.removeSessionCookie();   
	    // Removes every cookie, persistent ones included, so only the cookies copied in below
	    // reach the page.
	    cookieManager.removeAllCookie();   
	    CookieSyncManager.getInstance().sync(); 
	    
	    final List<Cookie> cookies = HttpUtils.getCookies();
	    // The login cookies are set and the page loaded one second after the clearing above
	    // (which older WebViews finish in the background), without holding the main thread.
	    logoutView.postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            if (cookies != null) {
	                for (Cookie c : cookies) {
	                    // Example: a cookie named auth with value x, domain d and path / becomes
	                    // "auth=x; domain=d; path=/", and it is set against the profile URL.
	                    String cookieString = c.getName() + "=" + c.getValue() + "; domain=" + c.getDomain() + "; path=" + c.getPath(); 
	                    cookieManager.setCookie(url, cookieString);
	                    CookieSyncManager.getInstance().sync();
	                    Log.e("ShopFragement", "shouldOverrideUrlLoading=====cookieName="+c.getName());
	                }
	                CookieSyncManager.getInstance().sync();
	            }
	            // The page is loaded even when HttpUtils has no cookies; it is then opened without
	            // any login cookies.
	            logoutView.loadUrl(url);
	        }
	    }, 1000);
	    // Calls WebView.onResume by reflection; any failure is swallowed.
	    callHiddenWebViewMethod("onResume");
	}
	
	 private class ShopWebViewClient extends WebViewClient {
	        @Override
	        public void onPageFinished(WebView view, String url) {
	            super.onPageFinished(view, url);
	             
	        }

	        @Override

	        public boolean shouldOverrideUrlLoading(WebView view, String url) {
	            // Keeps every followed link inside this WebView. Returning true marks the load as
	            // handled here.
	            view.loadUrl(url);
	            return true;
	        }
	    }
	
	 private void callHiddenWebViewMethod(String name) {
	        if (logoutView != null) {
	            try {
	                Method method = WebView.class.getMethod(name);
	                method.invoke(logoutView);
	            } catch (NoSuchMethodException e) {
	            } catch (IllegalAccessException e) {
	            } catch (InvocationTargetException e) {
	            }

	        }

	    }
	 
	 /**
	  * Static helper. Unlike onResume, it removes only session cookies, and it writes all
	  * HttpUtils cookies as one "name=value;" string without domain or path. For example, cookies
	  * a=1 and b=2 give "a=1;b=2;". It does nothing more when HttpUtils has no cookies.
	  */
	 public static void synCookies(Context context, String url) {
	        CookieSyncManager.createInstance(context);        
	        CookieManager cookieManager = CookieManager.getInstance();        
	        cookieManager.setAcceptCookie(true);
	        cookieManager.removeSessionCookie();
	        if (HttpUtils.getCookies() != null) {
	            StringBuffer stringBuffer = new StringBuffer();
	            for (Cookie cookie : HttpUtils.getCookies()) {
                    stringBuffer.append(cookie.getName()).append("=").append(cookie.getValue()).append(";");
                }
                String sessionCookie = stringBuffer.toString();
                cookieManager.setCookie(url, sessionCookie);
                CookieSyncManager.getInstance().sync();
	        }
	   }

}
