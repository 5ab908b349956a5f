/*
 * Shows the sign-in screen. It loads LoginFragment as the root fragment into the container view of
 * activity_container, the layout that getLayoutId reports.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.profile.child.LoginFragment;

/**
 * Hosts the sign-in page (register and password reset open from it).
 */
public class AccountActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, LoginFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
