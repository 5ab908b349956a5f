/*
 * Process-wide state for the app. onCreate sets up push messaging, the image loader, a Volley
 * request queue and the share SDK, and stores this object in a static field so code without a
 * Context can reach it. It also holds session data in memory, such as the logged-in users, the ad
 * list read by the activity base classes and an image list, and that data is gone once the process
 * ends.
 */
package com.lanvidor.ui;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.HTUser;
import com.lanvidor.entity.HTUserDetaild;
import com.lanvidor.entity.ImageEntity;
import com.lanvidor.entity.UserEntity;
import com.lanvidor.util.ImageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class BaseApplication extends Application {
	private List<ImageEntity> imageEntityList;
	/**
	 * Assigned in onCreate. Before that, getInstance returns null and getAppContext throws
	 * NullPointerException.
	 */
	private static BaseApplication INSTANCE;
	private ConnectivityManager connectivityManager;
	private UserEntity lsxwUser;
	private HTUser postUser;

	

	private String deviceId;

	private ImageLoader imageLoader;

	private RequestQueue volley;
	private List<AdvEntity> advList;
	private int index = 0;

	public int getCountIndex() {
		// Pre-increment, so the first call returns 1, the next 2, and so on for the life of the
		// process.
		return ++index;
	}

	public List<AdvEntity> getAdvList() {
		return advList;
	}

	public void setAdvList(List<AdvEntity> advList) {
		this.advList = advList;
	}

	public static BaseApplication getInstance() {
		return INSTANCE;
	}

	/**
	 * The application context, for code that has no Context at hand (Cache, ToastUtil).
	 */
	public static Context getAppContext() {
		return INSTANCE.getApplicationContext();
	}

	public String getTelephonyDeviceId() {
		// Uses the stored deviceId when set; otherwise asks TelephonyManager again on each call.
		return deviceId == null ? ((TelephonyManager) INSTANCE
				.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId()
				: deviceId;
	}
	

	@Override
	public void onCreate() {
		super.onCreate();
		// 调试模式
        JPushInterface.setDebugMode(true); 
        // 初始化         
        JPushInterface.init(this);   
		INSTANCE = this;
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		// ImageLoader is a singleton: it is configured once here, and getImageLoader hands back
		// the same instance.
		ImageLoader.getInstance().init(
				ImageUtils.getImageLoadConfiguration(BaseApplication.this));
		volley = Volley.newRequestQueue(BaseApplication.this);
		 ShareSDK.initSDK(getBaseContext());
	}

	
	public boolean isLSXWLogin() {
		// Login state is just whether lsxwUser has been set.
		return lsxwUser != null;
	}

	public RequestQueue getVolley() {
		return volley;
	}

	public boolean isNetworkUable() {
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// No active network counts as unavailable.
		return info != null ? info.isAvailable() : false;
	}

	public ImageLoader getImageLoader() {
		if (null == imageLoader) {
			imageLoader = ImageLoader.getInstance();
		}
		return imageLoader;
	}

	public List<ImageEntity> getImageEntityList() {
		return imageEntityList;
	}

	public void setImageEntityList(List<ImageEntity> imageEntityList) {
		this.imageEntityList = imageEntityList;
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	
	public UserEntity getLsxwUser() {
		return lsxwUser;
	}
	public void setLsxwUser(UserEntity lsxwUser) {
		this.lsxwUser = lsxwUser;
	}
	public HTUser getPostUser() {
		return postUser;
	}
	public void setPostUser(HTUser postUser) {
		this.postUser = postUser;
	}

	private HTUserDetaild htUser = null;
	public HTUserDetaild getHtUser() {
		return htUser;
	}
	public void setHtUser(HTUserDetaild htUser) {
		this.htUser = htUser;
	}

}
