/*
 * Shows a web page in a WebView with back, forward and refresh buttons, taking its title and start
 * address from the "name" and "url" intent extras. ShopWebViewClient keeps every navigation inside
 * the WebView and adds mobile=2 to each address. On the first forum page visit it also copies the
 * HttpUtils login cookies into the WebView cookie store through synCookies. MyWebChromeClient
 * answers page file inputs with an image chooser that also offers the camera. onActivityResult
 * then returns the picked or captured image to the page through the pending ValueCallback and
 * clears it.
 */
package com.lanvidor.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.SelectPhotoUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class HuihuaActivity extends BaseHeaderActivity implements View.OnClickListener {

	protected WebView shopView;
	private String url;
	/**
	 * Set to false after the first cookie sync, so synCookies runs at most once per activity.
	 */
	private boolean firstLoad=true;
	
	@Override
	public int initContentView() {
		return R.layout.activity_huihua;
	}

	@Override
	public String initTitle() {
		return "";
	}

	@Override
	public int initLeftBtnVisible() {
		return View.VISIBLE;
	}
	
	@Override
	public void onCreateOwnView() {
		titleView.setText(getIntent().getStringExtra("name"));
		// url has to be read before initViews, which loads it straight away.
		url = getIntent().getStringExtra("url");
		initViews();
		initEvents();
		initData();
		
	}
    
	protected void initViews(){
		shopView = (WebView) findViewById(R.id.webviewshow);
	  	shopView.setVisibility(View.VISIBLE);
	  	WebSettings webSettings = shopView.getSettings();
	  	shopView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	  	webSettings.setJavaScriptEnabled(true);
	  	//去除水平滚动条
	  	shopView.setHorizontalScrollBarEnabled(false);
	  	//设置能否放大缩小
	  	webSettings.setSupportZoom(true);
	  	//设置出现缩放工具
	  	webSettings.setBuiltInZoomControls(true);
	  	webSettings.setTextSize(WebSettings.TextSize.NORMAL); 
	  	shopView.setHorizontalScrollbarOverlay(true);
	  	//设置全屏加载
	 	webSettings.setUseWideViewPort(true);
	 	webSettings.setLoadWithOverviewMode(true);
	 	//加载URL
	 	shopView.setWebViewClient(new ShopWebViewClient());
	 	shopView.setWebChromeClient(new MyWebChromeClient());
	 	shopView.loadUrl(url);
	 	

	}
	
	public void synCookies(Context context, String url) {
		 CookieManager cookieManager=CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Every existing WebView cookie is cleared first, so afterwards only the HttpUtils cookies
		// remain.
		cookieManager.removeSessionCookie();// 移除
		cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync(); 
		
        List<Cookie> cookies = HttpUtils.getCookies();
			try {
    			// Blocks the calling thread for one second before copying; the cookie list was
    			// already captured above.
    			Thread.sleep(1000);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		if(HttpUtils.getCookies() != null){
    			for (Cookie cookie : cookies) {
    				// Each cookie becomes a header-style string set for the given page address;
    				// for example, name sid, value abc, domain .example and path / give "sid=abc;
    				// domain=.example; path=/".
    				String cookieString = cookie.getName() + "=" + cookie.getValue() + "; domain=" + cookie.getDomain() + "; path=" + cookie.getPath();
    				cookieManager.setCookie(url, cookieString);
    				CookieSyncManager.getInstance().sync();
    				Log.e("ShopFragement", "shouldOverrideUrlLoading=====cookieName=" + cookie.getName());
    			}
    			CookieSyncManager.getInstance().sync(); 
    		}
	}
	
	
	protected void initData(){
		 
	}
	
	protected void initEvents(){
	  	findViewById(R.id.pre_btn).setOnClickListener(this);
	  	findViewById(R.id.next_btn).setOnClickListener(this);
	  	findViewById(R.id.refresh_btn).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pre_btn:
				if(shopView.canGoBack()){
					shopView.goBack();
				}
				break;
			case R.id.next_btn:
				if(shopView.canGoForward()){
					shopView.goForward();
				}
				break;
			case R.id.refresh_btn:
				// Refresh loads a fixed address rather than the page currently shown.
				shopView.loadUrl("http://js.portal.example/mqxbm.aspx");
				break;
		}
	}
	
	@Override
    public void onPause()
    {
		super.onPause();

    }
  
	@Override
    public void onResume()
    {
		super.onResume();

    }
	
	private class ShopWebViewClient extends WebViewClient {
       
        @Override
        public void onPageFinished(WebView view, String url) {
  
           	super.onPageFinished(view, url);
        }
  
        
		@Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			//首次进入论坛页时同步登录cookie
			Log.e("HuihuaFragement", "shouldOverrideUrlLoading=====url=" + url);
          
			// Only the first address containing the forum page prefix triggers the sync; later
			// forum pages skip it.
			if(firstLoad&&url.contains("http://bbs.portal.example/forum.php?")){
				firstLoad=false;
				synCookies(HuihuaActivity.this, url);
			}
			// mobile=2 is added with the right separator: "a.php?x=1" becomes "a.php?x=1&mobile=2"
			// and "a.php" becomes "a.php?mobile=2".
			if(url.contains("?")){
            	url+="&mobile=2";
            }else{
            	url+="?mobile=2";
            }
			view.loadUrl(url);
            // Returning true after loadUrl tells the WebView this navigation has been handled
            // here, so links open inside the WebView.
            return true;
        }
        
    }
	
	  /**
	   * Looks up a public no-argument WebView method by name and calls it on shopView; a missing
	   * method or failed call is ignored, and nothing happens when shopView is null.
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
	  
	private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
  
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results with other request codes, or with no pending file callback, are ignored.
		if (requestCode == REQUEST_UPLOAD_FILE_CODE && mUploadFile != null) {
			Uri result = null;
			
			if(data!=null&&resultCode==RESULT_OK){
				result = data.getData();
			}
			
			// The camera writes to EXTRA_OUTPUT and returns no data, so an OK result with null
			// data is taken as a photo at mCameraFilePath; that file is used only if it exists.
			if (result == null && data == null && resultCode == RESULT_OK) {
				File cameraFile = new File(mCameraFilePath);
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// Broadcast to the media scanner that we have a new photo
					// so it will be added into the gallery for the user.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}else if(result!= null){
				// A gallery pick gives a content Uri, which SelectPhotoUtils.getPath turns into a
				// file path so that the page receives a file Uri.
				File cameraFile = new File(SelectPhotoUtils.getPath(this, result));
				if (cameraFile.exists()) {
					result = Uri.fromFile(cameraFile);
					// Broadcast to the media scanner that we have a new photo
					// so it will be added into the gallery for the user.
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
				}
			}
			// The callback is always answered, with null when nothing was picked or the user
			// cancelled, and is then cleared so openFileChooser will take the next request.
			mUploadFile.onReceiveValue(result);
			mUploadFile = null;
			mCameraFilePath = null;
		}
	}
	private String mCameraFilePath;
	private ValueCallback<Uri> mUploadFile;
	private Intent createDefaultOpenableIntent() {
		// Create and return a chooser with the default OPENABLE
		// image action plus the camera.
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// createCameraIntent runs here and sets mCameraFilePath, which onActivityResult reads
		// later.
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
		File externalDataDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
		File cameraDataDir = new File(externalDataDir.getAbsolutePath() + File.separator + "browser-photos");
		cameraDataDir.mkdirs();
		// Each capture gets a new file named by the current time in milliseconds under
		// DCIM/browser-photos; mkdirs creates that folder if it is missing.
		mCameraFilePath = cameraDataDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(mCameraFilePath)));
		return cameraIntent;
	}
    
	private class MyWebChromeClient extends WebChromeClient {
		  /**
		   * A request that arrives while mUploadFile is still pending is dropped; acceptType is
		   * ignored, and the chooser always asks for images.
		   */
		  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
		  if (mUploadFile == null) {
			  	mUploadFile = uploadMsg;
				startActivityForResult(createDefaultOpenableIntent(), REQUEST_UPLOAD_FILE_CODE);
		  }
		  }
		  /**
		   * The one-argument and three-argument versions both pass through to the two-argument
		   * version.
		   */
		  public void openFileChooser(ValueCallback<Uri> uploadMsg) {
		  openFileChooser(uploadMsg, "");
		  }
		  @Override
		  public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
		  openFileChooser(uploadMsg, acceptType);
		  }
	}
	
	/**
	 * Splits on "&" and keeps the text after "fid=" from the last part that starts with it; for
	 * example, "mod=list&fid=12&page=2" gives "12", and no match gives "". A fid directly after
	 * "?" stays joined to the path part and is not matched.
	 */
	public String getFid(String url)
	{
		String fid="";
		String[] temp =url.split("&");
		for(int i=0;i<temp.length;i++)
		{
			
			if(temp[i].startsWith("fid="))
			{
				fid=temp[i].substring(4, temp[i].length());
			}
		}
		Log.i("fid", fid);
		return fid;
	}
	
	
}
