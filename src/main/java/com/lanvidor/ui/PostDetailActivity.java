/*
 * Shows a ServiceDetailFragment for the Posts.Post passed as POST_KEY. That post may be one
 * MainActivity.gotoDetail built with only tid and subject set.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.common.SystemStatusManager;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.service.child.ServiceDetailFragment;

public class PostDetailActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, ServiceDetailFragment.newInstance((Posts.Post) getIntent().getSerializableExtra("POST_KEY")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onBackPressedSupport() {
        // Pops only when a fragment has been pushed above the root. With one entry or none, the
        // activity finishes rather than leaving an empty container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            this.finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Grey while this screen is in front; onPause restores the primary dark colour for
        // whatever screen appears next.
        SystemStatusManager.setWindowStatusBarColor(this,R.color.text_grey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemStatusManager.setWindowStatusBarColor(this,R.color.colorPrimaryDark);
    }
}
