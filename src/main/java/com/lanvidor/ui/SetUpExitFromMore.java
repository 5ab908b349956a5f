/*
 * Dialog-like screen for leaving the current account. A touch that reaches the activity closes it,
 * exitbutton1 only closes it, and exitbutton0 clears the stored login and opens the login screen.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lanvidor.util.PreferenceUtils;

public class SetUpExitFromMore extends FragmentActivity {

	private static String mVision = "";
	private LinearLayout layout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.exit_dialog_from_settings);
		// Runs before any static PreferenceUtils call in this class.
		PreferenceUtils.getInstance(this);

		layout = (LinearLayout) findViewById(R.id.exit_layout2);
		// The layout consumes its own clicks, so taps inside it show a toast instead of reaching
		// onTouchEvent and closing the screen.
		layout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Toast.makeText(getApplicationContext(), "",
						Toast.LENGTH_SHORT).show();

			}

		});
	}

	/** 点击任意位置退出 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		finish();
		return true;

	}

	/**
	 * Public with a single View parameter, the form a layout onClick attribute needs.
	 */
	public void exitbutton1(View v) {
		finish();
	}

	/** 退出当前账号 */
	public void exitbutton0(View v) {
		Toast.makeText(this, "", Toast.LENGTH_LONG).show();
		// Blanks the saved user name and password and turns off auto-login before opening
		// LoginActivity and closing this screen.
		PreferenceUtils.setStringValue("userName", "");
		PreferenceUtils.setStringValue("password", "");
		PreferenceUtils.setAutoLogin(false);
		Intent intent = new Intent();
		intent.setClass(SetUpExitFromMore.this, LoginActivity.class);
		startActivity(intent);
		finish();
	}
	
	protected void initViews() {

	}

	protected void initEvents() {

	}

	protected void refresh(String... params) {

	}

	protected void initData() {

	}

	public void onClick(View v) {

	}

}
