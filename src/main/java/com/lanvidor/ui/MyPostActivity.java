/*
 * Hosts MyPostFragment as the root of the shared activity_container layout and passes activity
 * results down to it.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.profile.child.MyPostFragment;

public class MyPostActivity extends BaseActivity<ActivityContainerBinding> {


    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, MyPostFragment.newInstance());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs after the activity's own handling and hands every result to the fragment currently
        // on top, so a result delivered to the activity still reaches the visible screen.
        getTopFragment().onActivityResult(requestCode, resultCode, data);
    }
}
