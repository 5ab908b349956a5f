/*
 * Shows one web page in a WebView under a toolbar whose back arrow closes the host activity.
 * newInstance puts the URL into the arguments, and initData reads it back to choose between that
 * URL with one toolbar title and a fixed page with another title.
 */
package com.lanvidor.ui.fragment.news.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentAdvertiseBinding;

public class AdvertiseFragment extends BaseBackFragment<ContentAdvertiseBinding> {

    public static final String ADVERTISE_URL_KEY = "ADVERTISE_URL_KEY";

    public static AdvertiseFragment newInstance(String advertise) {

        Bundle args = new Bundle();
        // The String is stored with putSerializable but read in initData with getString, which
        // returns it because the stored value is a String.
        args.putSerializable(ADVERTISE_URL_KEY, advertise);
        AdvertiseFragment fragment = new AdvertiseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_advertise;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.comment.setVisibility(View.INVISIBLE);
        mBinding.web.getSettings().setJavaScriptEnabled(true);
        String adUrl=getArguments().getString(ADVERTISE_URL_KEY);
        // A missing argument, a null URL or an empty URL all fall back to the fixed page and its
        // title.
        if(TextUtils.isEmpty(adUrl)){
            mBinding.toolbar.toolbarTitle.setText("更新");
            mBinding.web.loadUrl("http://www.news.example/khd/khd.html");
        }else{
            mBinding.toolbar.toolbarTitle.setText("广告");
            mBinding.web.loadUrl(adUrl);
        }
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fh_btn);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the whole host activity instead of popping this fragment.
                _mActivity.finish();
            }
        });
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
