/*
 * Hosts MyCommentFragment as the root of the shared activity_container layout and adds no
 * behaviour of its own.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.profile.child.MyCommentFragment;

public class MyCommentActivity extends BaseActivity<ActivityContainerBinding> {


    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, MyCommentFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
