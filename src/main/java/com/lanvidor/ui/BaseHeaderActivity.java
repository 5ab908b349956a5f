/*
 * Base for screens with their own header row instead of the action bar. onCreate sets the
 * subclass's layout, hides the platform action bar, and wires the title and the left and right
 * buttons from that layout. It then builds circular avatar options and calls onCreateOwnView last,
 * so subclass setup sees all of these ready. The layout must contain current_title, left_btn and
 * right_btn. It also needs no_data_layout and no_data_tips if showNoData or showOwnData is used.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 
 * 抽象的基类
 */
public abstract class BaseHeaderActivity extends BaseOwnActivity {

	protected Gson gson;
	protected DisplayImageOptions circleOptions;
	/** 页面标题栏 */
	protected TextView titleView;
	/** 页面左键 */
	protected View leftBtn;
	/** 页面右键 */
	protected TextView rightBtn;
	private View no_data_layout;
	protected TextView no_data_text;

	@SuppressLint("NewApi")
	@Override
	protected void hideActionbar() {
		// Below API 11 the platform has no getActionBar, so nothing is hidden there.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().hide();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(initContentView());
		hideActionbar();
		initHeaderView();
		// Avatar loading: cached in memory and on disk, drawn as circles, with default_avatar
		// shown while loading, on failure and for an empty address. RGB_565 decoding uses two
		// bytes per pixel instead of four for ARGB_8888.
		circleOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.displayer(new CircleBitmapDisplayer())
				.showImageForEmptyUri(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar)
				.showImageOnLoading(R.drawable.default_avatar)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		onCreateOwnView();
	}

	public abstract int initContentView();

	/**
	 * 初始化标题栏
	 */
	protected void initHeaderView() {

		titleView = (TextView) findViewById(R.id.current_title);
		titleView.setText(initTitle());

		leftBtn = findViewById(R.id.left_btn);
		leftBtn.setVisibility(initLeftBtnVisible());
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onLeftBtnClicked();
			}
		});

		rightBtn = (TextView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onRightBtnClicked();
			}
		});

	}

	/**
	 * 设置没有数据时显示的layout
	 */
	public void setNoDataLayout() {
		no_data_layout = this.findViewById(R.id.no_data_layout);
		no_data_text = (TextView) findViewById(R.id.no_data_tips);
	}

	public void showNoData(String str) {
		setNoDataLayout();
		no_data_layout.setVisibility(View.VISIBLE);
		// The message is the no_data_str resource formatted with str.
		no_data_text.setText(this.getString(R.string.no_data_str, str));
	}

	public void showOwnData(String str) {
		setNoDataLayout();
		no_data_layout.setVisibility(View.VISIBLE);
		no_data_text.setText(str);
	}

	/**
	 * 设置右边btn显示的内容
	 * 
	 * @param tv
	 *            显示的文字，为空时隐藏右键
	 */
	protected void setRightText(String tv) {

		// Null or empty text hides the right button and clears it; anything else shows it.
		if (tv == null || tv.equals("")) {
			rightBtn.setVisibility(View.GONE);
			rightBtn.setText("");
		} else {
			rightBtn.setVisibility(View.VISIBLE);
			rightBtn.setText(tv);
		}

	}

	/**
	 * 点击标题栏右键
	 */

	protected void onRightBtnClicked() {
	}

	/**
	 * 点击标题栏左键，默认回退上一个页面
	 */
	protected void onLeftBtnClicked() {
		// Default back behaviour; subclasses override this to change it.
		onBackPressed();
	}

	/**
	 * 获取标题栏的标题
	 */
	public abstract String initTitle();

	/**
	 * 标题栏左键的可见性
	 */
	public abstract int initLeftBtnVisible();

	/**
	 * 界面初始化方法，子页面初始化界面，必须在此方法实现
	 */
	public abstract void onCreateOwnView();

}
