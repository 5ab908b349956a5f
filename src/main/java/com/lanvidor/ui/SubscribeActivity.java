/*
 * Hosts the channel editor by loading SubscribeFragment as the root fragment into the container
 * view of activity_container, returned by getLayoutId.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.news.child.SubscribeFragment;

/**
 * Hosts the news channel editor.
 */
public class SubscribeActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, SubscribeFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
