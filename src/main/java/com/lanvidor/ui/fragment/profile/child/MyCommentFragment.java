/*
 * Shows a titled toolbar whose navigation icon hands off to the activity's back handling. No
 * comment data is loaded in either initialization hook.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentMyCommentBinding;

public class MyCommentFragment extends BaseBackFragment<ContentMyCommentBinding> {

    /**
     * Created with an empty arguments bundle; no arguments are read.
     */
    public static MyCommentFragment newInstance() {
        Bundle args = new Bundle();
        MyCommentFragment fragment = new MyCommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_my_comment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbarTitle.setText("我的评论");
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the login screen, this defers to onBackPressed instead of finishing the
                // activity outright.
                _mActivity.onBackPressed();
            }
        });

    }

    /**
     * Left empty because the screen has nothing to load.
     */
    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
