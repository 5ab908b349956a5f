/*
 * Shows a NewsDetailFragment for the News passed as NEWS_KEY. It turns the status bar grey while
 * in front and restores the primary dark colour when paused.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.common.SystemStatusManager;
import com.lanvidor.http.domain.News;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.news.child.NewsDetailFragment;

public class NewsActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadRootFragment(R.id.container, NewsDetailFragment.newInstance((News) getIntent().getSerializableExtra("NEWS_KEY")));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    public void onBackPressedSupport() {
        // With more than one back stack entry, the pushed fragment is popped. At the root the
        // activity finishes instead of emptying its container.
        if (getSupportFragmentManager().getBackStackEntryCount() > 1) {
            pop();
        } else {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so the grey bar returns after the activity comes back from another
        // screen that changed it.
        SystemStatusManager.setWindowStatusBarColor(this, R.color.text_grey);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SystemStatusManager.setWindowStatusBarColor(this, R.color.colorPrimaryDark);
    }
}
