package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;

import java.util.ArrayList;

/**
 * Hosts the new-post form for the boards passed under CATEGORY_KEY.
 */
public class PostActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        // A raw ArrayList of boards. A missing extra gives null, which is passed on to the
        // fragment as is.
        ArrayList category = (ArrayList) getIntent().getSerializableExtra(ServicePostFragment.CATEGORY_KEY);
        loadRootFragment(R.id.container, ServicePostFragment.newInstance(category));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the top fragment gets the result; fragments below it in the stack do not.
        super.onActivityResult(requestCode, resultCode, data);
        // The photo picker and camera answer the activity; the form fragment reads them.
        getTopFragment().onActivityResult(requestCode, resultCode, data);
    }
}
