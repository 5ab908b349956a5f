/*
 * Shows a static about screen. getLayoutId supplies the layout, and initData sets the toolbar
 * title and a back arrow that pops this fragment.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentAboutBinding;

public class AboutFragment extends BaseBackFragment<ContentAboutBinding> {

    /**
     * The arguments bundle is empty. It is attached so that getArguments returns a bundle rather
     * than null.
     */
    public static AboutFragment newInstance() {

        Bundle args = new Bundle();

        AboutFragment fragment = new AboutFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_about;
    }

    @Override
    protected void initData(Bundle bundle) {
        mBinding.toolbar.toolbarTitle.setText("关于我们");
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back here uses the inherited pop, while the other screens in this package call
                // onBackPressed on the host activity.
                pop();
            }
        });
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
