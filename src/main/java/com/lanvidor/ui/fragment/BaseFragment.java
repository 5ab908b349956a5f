/*
 * Base class for the app's fragments that sets up shared state in onCreate: the application
 * singleton, the preference helper and round-avatar image options. After the first onResume it
 * reports that data may be fetched. It gives subclasses helpers for toasts, for starting
 * activities by class or by action, for swapping the main content inside MainActivity's sliding
 * menu, and for picking an ad from the application's ad list. Subclasses supply the view, event
 * and data setup hooks, click handling and fetchObjectData.
 */
package com.lanvidor.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.ui.BaseApplication;
import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.FragmentFactory;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.view.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public abstract class BaseFragment extends SherlockFragment implements
		View.OnClickListener {

	protected final static int SUCCESS = 101;

	protected final static int PARSE_ERROR = 102;

	protected final static int ERROR = 103;

	protected BaseApplication mApplication;

	/**
	 * imageloader的属性，圆形的
	 */
	protected DisplayImageOptions circleOptions;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Subclasses reach the shared application object through mApplication, so they must call
		// super.onCreate before using it.
		mApplication = BaseApplication.getInstance();

		PreferenceUtils.getInstance(mApplication);

		// Avatars are cached in memory and on disk and drawn round by CircleBitmapDisplayer. The
		// default avatar covers an empty URI, a load failure and the loading phase. RGB_565 stores
		// 2 bytes per pixel instead of ARGB_8888's 4, so a 100x100 avatar takes 20,000 bytes
		// rather than 40,000.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * 判断是否需要取数据
	 */
	private boolean isReadyToFetchObjectData;

	/**
	 * Starts false and becomes true at the first onResume; nothing in this class sets it back, so
	 * it only tells whether the fragment has resumed at least once.
	 */
	public boolean isReadyToFetchObjectData() {
		return isReadyToFetchObjectData;
	}

	@Override
	public void onResume() {
		super.onResume();
		isReadyToFetchObjectData = true;

	}

	/**
	 * Searches the host activity's whole view tree, not this fragment's own view. The cast is
	 * unchecked, so a wrong target type fails with ClassCastException where the result is
	 * assigned.
	 */
	protected <T extends View> T getViewById(int id) {
		return (T) getActivity().findViewById(id);
	}

	protected void showShortToast(int resId) {

		Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_SHORT)
				.show();
	}

	protected void showShortToast(String text) {

		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected void showLongToast(int resId) {

		Toast.makeText(getActivity(), getString(resId), Toast.LENGTH_LONG)
				.show();
	}

	protected void showLongToast(String text) {

		Toast.makeText(getActivity(), text, Toast.LENGTH_LONG).show();
	}

	protected void startActivity(Class<?> cls) {

		startActivity(cls, null);
	}

	/**
	 * Returns true when str is non-empty.
	 */
	protected boolean isNotEmpty(String str){
		return !TextUtils.isEmpty(str);
	}
	/**
	 * Builds an explicit intent for the given activity class; extras are attached only when a
	 * bundle is passed.
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {

		Intent intent = new Intent();
		intent.setClass(getActivity(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void startActivity(String action) {

		startActivity(action, null);
	}

	/**
	 * Implicit intent: the system resolves the action to an activity, with optional extras.
	 */
	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		intent.setAction(action);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);

	}

	/**
	 * Does nothing unless attached to MainActivity. It reuses the fragment MainActivity already
	 * holds for id and creates one through FragmentFactory only when none exists, then closes the
	 * sliding menu so the new content is visible.
	 */
	protected void switchContent(int id, Class<?> cls) {
		if (getActivity() == null || !(getActivity() instanceof MainActivity))
			return;
		MainActivity fca = (MainActivity) getActivity();
		Fragment fb;

		if (fca.getFragment(id) == null) {
			fb = (Fragment) FragmentFactory.create(cls);
		} else {
			fb = fca.getFragment(id);
		}
		fca.switchContent(id, fb);
		((MainActivity) getActivity()).getSlidingMenu().showContent();
	}

	/**
	 * Same as the two-argument form, except that needNew forces a fresh instance even when one is
	 * already registered under id.
	 */
	protected void switchContent(int id, Class<?> cls, boolean needNew) {
		if (getActivity() == null || !(getActivity() instanceof MainActivity))
			return;
		MainActivity fca = (MainActivity) getActivity();
		Fragment fb;

		if (fca.getFragment(id) == null) {
			fb = (Fragment) FragmentFactory.create(cls);
		} else if (needNew) {
			fb = (Fragment) FragmentFactory.create(cls);
		} else {
			fb = fca.getFragment(id);
		}
		fca.switchContent(id, fb);
		((MainActivity) getActivity()).getSlidingMenu().showContent();
	}

	protected abstract void initViews();

	protected abstract void initEvents();

	protected abstract void initData();

	public abstract void onClick(View v);

	public abstract void fetchObjectData();
	
	/**
	 * 按类型查找广告：未给sysId时取第一个匹配类型的广告，否则还需栏目id一致
	 */
	protected AdvEntity getAdvByType(int type,String sysId){
		// Besides the type, an ad must have a non-empty adtp to match. With type 3 and sysId "7",
		// the first ad with adType 3, non-empty adtp and adLmid "7" is returned. The result is
		// null when the list is null or nothing matches.
		List<AdvEntity> list = mApplication.getAdvList();
		if(list!=null){
			for (AdvEntity entity:list) {
				if((entity.getAdType()==type && !entity.getAdtp().equals("") && sysId==null) ||
						(entity.getAdType()==type && isNotEmpty(entity.getAdtp()) && sysId!=null &&
						sysId.equals(entity.getAdLmid()))){
					return entity;
				}
			}
		}
		return null;
		
	}
}
