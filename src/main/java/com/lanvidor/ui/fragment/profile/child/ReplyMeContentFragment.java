/*
 * Puts the content_reply_me_content layout on the back-navigable base fragment; initData and
 * initDelayData are empty, so only the layout's own contents appear.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentReplyMeContentBinding;

public class ReplyMeContentFragment extends BaseBackFragment<ContentReplyMeContentBinding> {
    /**
     * The argument bundle is empty, and nothing in this fragment reads it.
     */
    public static ReplyMeContentFragment newInstance() {
        Bundle args = new Bundle();
        ReplyMeContentFragment fragment = new ReplyMeContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_reply_me_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
