/*
 * Shows a static screen: onCreate sets the layout, then runs initData, initViews and initEvents in
 * that order. initViews installs the shared action bar with a back icon, and tapping that icon
 * finishes the screen.
 */
package com.lanvidor.ui;

import android.os.Bundle;
import android.view.View;

public class AboutMeActivity extends BaseActivity {

	@Override
	protected void initData() {

	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initViews() {
		initActionBar();
		logo.setImageDrawable(getResources().getDrawable(R.drawable.back_white));
		setTitleImageShow(false);
		setTitleShow(true);
		setTitle("关于我们");
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoImage:
			finish();
			break;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me_layout);
		initData();
		initViews();
		initEvents();
		
	}
}
