/*
 * Shows a screen titled "邀请码" (invitation code) with a back icon in the action bar, and pressing
 * the logo finishes it.
 */
package com.lanvidor.ui;

import android.os.Bundle;
import android.view.View;

public class FailureActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failure);
		 initViews();
	}
	@Override
	protected void initViews() {
		 initActionBar();
		setLeftIco(R.drawable.ls_return_ico);
		setTitleImageShow(false);
		setTitleShow(true);
		setTitle("邀请码");
		
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		if (v == logo) {
			finish();
		}
	}

}
