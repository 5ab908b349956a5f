/*
 * Abstract screen base. onCreate caches the application object, onResume and onPause report to the
 * analytics agent, and subclasses supply initViews, initEvents, initData and onClick.
 * initActionBar installs a custom action bar, and it must run before setLeftIco, setTitle,
 * setTitleImageShow or setTitleShow, because those write to views it looks up. Other helpers show
 * toasts, start activities, build vote rows, pick an ad from the application's list, and close
 * registered screens by broadcast.
 */
package com.lanvidor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.VoteItemEntity;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.view.CustomView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Random;

/**
 * Activity基类
 * 
 * */
public abstract class Base1Activity extends SherlockActivity implements
		View.OnClickListener {
	/**
	 * Set in onCreate by casting getApplication, so it is null until this class's onCreate has
	 * run; getAdvByType reads the ad list through it.
	 */
	protected BaseApplication mApplication;
	/**
	 * All three views stay null until initActionBar looks them up from the custom action bar
	 * layout.
	 */
	protected ImageView logo, titleImage;
	protected TextView titile;
	protected static final int SUCCESS = 101;
	protected static final int PARSE_ERROR = 102;
	protected static final int ERROR = 103;
	protected static final int PULL_REFRESH = 105;
	protected static final int LOAD_MORE = 106;

	/**
	 * Restarts this screen with the same intent. The zero transitions around finish and the
	 * no-animation flag keep the swap from animating, so the reload looks like an in-place
	 * refresh.
	 */
	protected void reload() {
		Intent intent = getIntent();
		overridePendingTransition(0, 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		finish();
		overridePendingTransition(0, 0);
		startActivity(intent);
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApplication = (BaseApplication) getApplication();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public abstract void onClick(View v);

	/** 初始化控件 */
	protected abstract void initViews();

	/** 初始化事件 */
	protected abstract void initEvents();

	/** 初始化数据 */
	protected abstract void initData();

	/** 初始化顶部工具bar，title为“海棠社区” */
	protected void initActionBar() {
		final ActionBar actionBar = getSupportActionBar();
		// Turns off the home icon, up arrow and built-in title so the custom view set below is the
		// only content of the bar.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);

		// The background follows the night-theme preference as read at this call; a later change
		// is not seen until initActionBar runs again, for example after reload.
		if (SharedPrefUtilis.getNightTheme()) {
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.action_bar_night_bg));
		} else {
			actionBar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.action_bar_day_bg));
		}
		actionBar.setCustomView(R.layout.main_action_bar);
		// These lookups find the custom view's children only because setCustomView has already
		// inflated main_action_bar.
		titile = (TextView) findViewById(R.id.actiontitle);
		logo = (ImageView) findViewById(R.id.logoImage);
		titleImage = (ImageView) findViewById(R.id.title_image);
		// Logo taps go to this activity's onClick, so subclasses check for R.id.logoImage there.
		logo.setOnClickListener(this);
		titile.setText("海棠社区");
		titleImage.setVisibility(View.GONE);
		titile.setVisibility(View.VISIBLE);
	}

	/** 设置左边图标 */
	protected void setLeftIco(int resId) {
		logo.setImageResource(resId);
	}

	/** 设置标题 */
	protected void setTitle(String title) {
		titile.setText(title);
	}

	/** 设置标题图标是否显示 */
	protected void setTitleImageShow(boolean isShow) {
		titleImage.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/** 设置标题是否显示 */
	protected void setTitleShow(boolean isShow) {
		titile.setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

	/**
	 * 
	 * 根据id获取View
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T getViewById(int id) {
		// The cast is unchecked: the result takes whatever View type the caller assigns it to, and
		// a mismatch throws ClassCastException at that assignment.
		return (T) findViewById(id);
	}

	/**
	 * 
	 * 判断字符串是否为空
	 * 
	 * @param str
	 *            传入需要判断的字符串
	 * @return boolean类型，false：不为空，true：为空
	 */
	protected boolean isEmpty(String str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * 
	 * 显示Toast信息（默认显示时间较短）
	 * 
	 * @param resId
	 *            字符串在资源文件中R表里的ID号
	 */
	protected void showShortToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 显示Toast信息（默认显示时间较短）
	 * 
	 * @param msg
	 *            信息内容字符串格式
	 */
	protected void showShortToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 
	 * 显示Toast信息（显示时间较长）
	 * 
	 * @param resId
	 *            字符串在资源文件中R表里的ID号
	 */
	protected void showLongToast(int resId) {
		Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
	}

	/**
	 * 
	 * 显示Toast信息（显示时间较长）
	 * 
	 * @param msg
	 *            信息内容字符串格式
	 */
	protected void showLongToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	/** 动态创建LinearLayout */
	protected LinearLayout createLinearLayout() {
		LinearLayout ll = new LinearLayout(this);
		ll.setGravity(Gravity.CENTER);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setLayoutParams(new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.FILL_PARENT, android.view.ViewGroup.LayoutParams.FILL_PARENT));
		return ll;
	}

	/** 创建投票视图，返回总票数 */
	protected int createView(List<VoteItemEntity> list, LinearLayout title_bg) {
		// Sums getZcsl over the items, then adds one CustomView per item with that total, its
		// index and a fresh random color. For counts 3, 5 and 2 the total is 10 and each of the
		// three rows gets 10; an empty list adds no rows and returns 0.
		int allPerpole = 0;
		for (int i = 0; i < list.size(); i++) {
			allPerpole += list.get(i).getZcsl();
		}
		// Row height is the margin_top_max dimension converted to pixels and truncated, plus 20
		// pixels.
		int h = (int) getResources().getDimension(R.dimen.margin_top_max);
		for (int i = 0; i < list.size(); i++) {
			CustomView customView = new CustomView(this, list.get(i),
					allPerpole, i, getColor());
			customView
					.setLayoutParams(new ViewGroup.LayoutParams(
							android.view.ViewGroup.LayoutParams.FILL_PARENT,
							h + 20));
			title_bg.addView(customView);
		}
		return allPerpole;
	}

	/** 计算所有投票的总票数 */
	protected int getAllPerpole(List<VoteItemEntity> voteList) {
		int allPerpole = 0;
		for (int i = 0; i < voteList.size(); i++) {
			allPerpole += voteList.get(i).getZcsl();
		}
		return allPerpole;
	}

	/** 生成随机背景颜色 */
	protected int getColor() {
		int r;
		int g;
		int b;
		Random rd = new Random();
		// nextInt(255) yields 0 to 254, so each channel is 1 to 255 and never 0; a draw of 0 gives
		// 1, a draw of 254 gives 255.
		r = rd.nextInt(255) + 1;
		g = rd.nextInt(255) + 1;
		b = rd.nextInt(255) + 1;
		return Color.rgb(r, g, b);
	}

	/**
	 * 
	 * 显示自定义的Toast信息
	 * 
	 * @param resId
	 *            字符串在资源文件中R表里的ID号
	 */
	protected void showCustomToast(int resId) {
		Toast toast = Toast.makeText(this, getString(resId), Toast.LENGTH_SHORT);
		// Unlike showShortToast, this centers the toast; setDuration repeats the short length
		// already passed to makeText.
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 
	 * 显示自定义的Toast信息
	 * 
	 * @param msg
	 *            信息内容字符串格式
	 */
	protected void showCustomToast(String msg) {
		Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 
	 * Activity之间的跳转（无参数）
	 * 
	 * @param cls
	 *            需要跳转的Activity的Class类名
	 */
	protected void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * 
	 * Activity之间的跳转（带参数）
	 * 
	 * @param cls
	 *            需要跳转的Activity的Class类名
	 * @param bundle
	 *            跳转时携带的参数数据
	 */
	protected void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent();
		// Explicit intent: the target is the given class, and a null bundle adds no extras.
		intent.setClass(this, cls);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		startActivity(intent);
	}

	/**
	 * 
	 * Activity之间的跳转（无参数），传入Activity的Action字符串
	 * 
	 * @param action
	 *            Activity的Action字符串
	 */
	protected void startActivity(String action) {
		startActivity(action, null);
	}

	/**
	 * 
	 * Activity之间的跳转（带参数），传入Activity的Action字符串
	 * 
	 * @param action
	 *            Activity的Action字符串
	 * @param bundle
	 *            跳转时携带的参数数据
	 */
	protected void startActivity(String action, Bundle bundle) {
		Intent intent = new Intent();
		// Implicit intent: the system picks a target by action, and startActivity throws
		// ActivityNotFoundException if nothing matches.
		intent.setAction(action);

		if (bundle != null) {
			intent.putExtras(bundle);
		}

		startActivity(intent);
	}

	/**
	 * Finishes this activity on any broadcast it receives. It listens only after registerClose,
	 * which uses the home_close filter, so one sendClose finishes every activity that has
	 * registered.
	 */
	protected BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Base1Activity.this.finish();
		}
	};

	public IntentFilter getInfilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("home_close");
		return intentFilter;
	}

	protected void sendClose() {
		Intent mIntent = new Intent("home_close");
		sendBroadcast(mIntent);
	}

	protected void registerClose() {
		registerReceiver(receiver, getInfilter());
	}

	/**
	 * Returns the first ad in the application's list whose getAdType equals advType and whose
	 * getAdtp is not empty. With a null typeID, getAdLmid is ignored; otherwise it must equal
	 * typeID, so typeID "7" skips an entry with getAdLmid "3". Returns null when the list is null
	 * or nothing matches.
	 */
	protected AdvEntity getAdvByType(int advType, String typeID) {
		List<AdvEntity> list = mApplication.getAdvList();
		if (list != null) {
			for (AdvEntity advEntity : list) {
				if (advEntity.getAdType() == advType
						&& !isEmpty(advEntity.getAdtp()) && typeID == null) {
					return advEntity;
				} else if (advEntity.getAdType() == advType
						&& !isEmpty(advEntity.getAdtp()) && typeID != null
						&& typeID.equals(advEntity.getAdLmid())) {
					return advEntity;
				}
			}
		}
		return null;
	}

	protected void defaultFinish() {
		this.finish();
	}
}
