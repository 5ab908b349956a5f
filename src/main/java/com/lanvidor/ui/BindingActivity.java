/*
 * Shows the number-binding screen. It loads BindingFragment as the root fragment into the
 * container view of activity_container, the layout returned by getLayoutId.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.profile.child.BindingFragment;

/**
 * Hosts the mobile number binding page.
 */
public class BindingActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, BindingFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
