/*
 * Hosts a WebView that opens a fixed start page, with back, forward and refresh buttons, and
 * reloads every intercepted link with a mobile=2 query parameter added. The first intercepted link
 * into the forum.php address replaces the WebView's cookies with those held by HttpUtils. When the
 * page asks to upload a file, its callback is parked in mUploadFile while a chooser offers a
 * gallery pick or a camera shot. onActivityResult turns the result into a file Uri, hands it back,
 * then clears mUploadFile and mCameraFilePath, so only one upload can be pending at a time.
 */
package com.lanvidor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvidor.ui.R;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.SelectPhotoUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class HuihuaFragment extends BaseFragment {
	protected WebView shopView;
	private View mView;
	/**
	 * Cleared on the first forum navigation, so cookies are copied at most once per fragment
	 * instance.
	 */
	private boolean firstLoad = true;
	/**
	 * Non-null while a chooser is open; both file-chooser entry points refuse new requests until
	 * onActivityResult clears it.
	 */
	private ValueCallback<Uri> mUploadFile;
	private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
	 /**
	  * Written by createCameraIntent each time the chooser is built and read back when the camera
	  * returns without a data Intent.
	  */
	 private String mCameraFilePath;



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
		shopView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webSettings.setJavaScriptEnabled(true);
		shopView.setHorizontalScrollBarEnabled(false);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		shopView.setHorizontalScrollbarOverlay(true);
		// Wide viewport together with overview mode makes the page start zoomed out to its full
		// width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		// With this client installed, every link the page follows passes through
		// shouldOverrideUrlLoading below.
		shopView.setWebViewClient(new ShopWebViewClient());
		shopView.setWebChromeClient(new MyWebChromeClient());
		shopView.loadUrl("http://activity.example/mqxbm.aspx");
	}

	 /**
	  * Clears every existing cookie, session and persistent, then writes each HttpUtils cookie for
	  * url as, for example, "sid=abc; domain=forum.example; path=/".
	  */
	 public void synCookies(Context context, String url) {
		 CookieManager cookieManager = CookieManager.getInstance();
		 cookieManager.setAcceptCookie(true);
		 cookieManager.removeSessionCookie();
		 cookieManager.removeAllCookie();
		 CookieSyncManager.getInstance().sync();
		
		 List<Cookie> cookies = HttpUtils.getCookies();
		 try {
		 // Blocks the calling thread for one second before the cookies are written; the caller is
		 // shouldOverrideUrlLoading, so the navigation waits too.
		 Thread.sleep(1000);
		 } catch (InterruptedException e) {
		 e.printStackTrace();
		 }
		 if (HttpUtils.getCookies() != null) {
		 for (Cookie cookie : cookies) {
		 String cookieString = cookie.getName() + "="
		 + cookie.getValue() + "; domain="
		 + cookie.getDomain() + "; path="
		 + cookie.getPath();
		 cookieManager.setCookie(url, cookieString);
		 CookieSyncManager.getInstance().sync();
		 Log.e("ShopFragement", "shouldOverrideUrlLoading=====cookieName="
		 + cookie.getName());
		 }
		 CookieSyncManager.getInstance().sync();
		 }
	 }

	private class ShopWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("HuihuaFragement", "shouldOverrideUrlLoading=====url=" + url);
			// Checking firstLoad first means later forum links skip the cookie reset.
			if (firstLoad && url.startsWith("http://forum.example/forum.php?")) {
				firstLoad = false;
				synCookies(getActivity(), url);
			}
			if (url.contains("?")) {
				url += "&mobile=2";
			} else {
				url += "?mobile=2";
			}
			view.loadUrl(url);
			// The URL is loaded by hand, so returning true stops the WebView from also loading the
			// unmodified one.
			return true;
		}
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
			// Refresh reloads the start page, not whatever page is currently shown.
			shopView.loadUrl("http://activity.example/mqxbm.aspx");
			break;
		default:
			break;
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void fetchObjectData() {

	}

	/**
	 * Looks up a public no-argument WebView method by name and invokes it on shopView; lookup and
	 * invocation exceptions are swallowed, and a null shopView does nothing.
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

	private class MyWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			// A second request while one is pending returns without ever calling uploadMsg.
			if (mUploadFile != null) {
				return;
			}

			mUploadFile = uploadMsg;
			// The chooser always asks for images, whatever acceptType holds.
			startActivityForResult(createDefaultOpenableIntent(),
					REQUEST_UPLOAD_FILE_CODE);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		@Override
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}

		// Android 5 and later call this one instead of openFileChooser; the picked file goes
		// through the same mUploadFile and onActivityResult, handed on as a one-item array.
		@Override
		public boolean onShowFileChooser(WebView webView,
				final ValueCallback<Uri[]> filePathCallback,
				FileChooserParams fileChooserParams) {
			// Returning false tells the WebView no chooser was shown for this request.
			if (mUploadFile != null) {
				return false;
			}
			openFileChooser(new ValueCallback<Uri>() {
				@Override
				public void onReceiveValue(Uri value) {
					// A null result, as on cancel, stays null instead of becoming an array holding
					// null.
					filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
				}
			}, "");
			return true;
		}
	}
	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for other request codes, or with no pending upload, are left alone.
		if (requestCode != REQUEST_UPLOAD_FILE_CODE || mUploadFile == null) {
			return;
		}
		Uri uri = null;
		if (data != null && resultCode == Activity.RESULT_OK) {
			uri = data.getData();
		}
		// A camera shot written to EXTRA_OUTPUT comes back as RESULT_OK with no data Intent, so
		// the photo is read from mCameraFilePath; the media-scanner broadcast adds it to the
		// gallery.
		if (uri == null && data == null && resultCode == Activity.RESULT_OK) {
			final File file = new File(mCameraFilePath);
			if (file.exists()) {
				uri = Uri.fromFile(file);
				getActivity().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
		} else if(uri!=null){
			
			// A picked content Uri is resolved to a path and replaced by a file Uri only if that
			// file exists; otherwise the original Uri is passed on.
			final File file = new File(SelectPhotoUtils.getPath(getActivity(), uri));
			if (file.exists()) {
				uri = Uri.fromFile(file);
				getActivity().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
			}
		}
		
		// The callback is always answered, with null on cancel or failure, so the page is not left
		// waiting.
		mUploadFile.onReceiveValue(uri);
		mUploadFile = null;
		mCameraFilePath = null;
	}

	private Intent createDefaultOpenableIntent() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		

		// The gallery Intent goes in EXTRA_INTENT and the camera Intent is offered as an extra
		// initial choice.
		Intent chooser = createChooserIntent(createCameraIntent());
		chooser.putExtra(Intent.EXTRA_INTENT, i);

		return chooser;
	}

	private Intent createChooserIntent(Intent... intents) {
		Intent chooser = new Intent(Intent.ACTION_CHOOSER);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
		chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
		return chooser;
	}

	private Intent createCameraIntent() {
		Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File externalDataDir = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(
				externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		// The file name is the current time in milliseconds, e.g.
		// DCIM/browser-photos/<millis>.jpg, so repeated shots do not collide.
		cameraDataDir.mkdirs();
		mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator
				+ System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}
	
	
	
/**
 * 获取fid
 * @param url
 * @return
 */
	public  String getFid(String url){
		// Splits on "&" and keeps the value of the last segment starting with "fid=":
		// "forum.php?mod=x&fid=12&page=2" gives "12". A fid directly after "?" is not matched, and
		// "" comes back when none is found.
		String fid = "";
		String [] params = url.split("&");
		for(int i = 0;i < params.length;i++){
			if(params[i].startsWith("fid=")){
				fid = params[i].substring(4, params[i].length());
			}
		}
		Log.i("fid",fid);
		return fid;
	}

}
