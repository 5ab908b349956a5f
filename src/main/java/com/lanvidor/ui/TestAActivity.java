/*
 * Only shows the activity_test_a layout; initData does nothing.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityTestABinding;

public class TestAActivity extends BaseActivity<ActivityTestABinding> {
    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_test_a;
    }

}
