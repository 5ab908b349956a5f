/*
 * Shows the reply-me layout with a titled toolbar whose back icon hands control to the activity's
 * back handling; no data is loaded, because initDelayData is empty.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentReplyMeBinding;

public class ReplyMeFragment extends BaseBackFragment<ContentReplyMeBinding> {
    public static ReplyMeFragment newInstance() {
        Bundle args = new Bundle();
        ReplyMeFragment fragment = new ReplyMeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_reply_me;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mBinding.toolbar.toolbarTitle.setText("回复我的");
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does the same as the system back key, so whatever back handling the activity has
                // applies here too.
                _mActivity.onBackPressed();
            }
        });

    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
