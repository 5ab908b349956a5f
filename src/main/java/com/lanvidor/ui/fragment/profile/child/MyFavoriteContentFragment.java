/*
 * Supplies only the layout for its binding; both initialization hooks are empty, so no data or
 * listeners are attached to the views.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentMyFavoriteContentBinding;

public class MyFavoriteContentFragment extends BaseBackFragment<ContentMyFavoriteContentBinding> {

    /**
     * Created with an empty arguments bundle; no arguments are read.
     */
    public static MyFavoriteContentFragment newInstance() {
        Bundle args = new Bundle();
        MyFavoriteContentFragment fragment = new MyFavoriteContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_my_favorite_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
