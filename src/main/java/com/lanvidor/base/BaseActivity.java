/*
 * Activity base class that inflates its layout through data binding and offers a progress dialog
 * that is created lazily.
 */
package com.lanvidor.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;

import com.lanvidor.common.ProgressDialog;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * 数据绑定的Activity基类
 */

public abstract class BaseActivity<T extends ViewDataBinding> extends SupportActivity {
    protected T mBinding;
    private ProgressDialog mProgressDialog;

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding is set before initData runs, so subclasses may use mBinding there.
        mBinding = DataBindingUtil.setContentView(this, getLayoutId());
        initData(savedInstanceState);
    }

    /**
     * The dialog is created once and reused after that. cancelLoading does nothing before the
     * first call to loading.
     */
    public void loading() {
        if (mProgressDialog == null) {
            mProgressDialog = ProgressDialog.getProgressDialog(this);
        }
        mProgressDialog.show();
    }

    public void cancelLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
}
