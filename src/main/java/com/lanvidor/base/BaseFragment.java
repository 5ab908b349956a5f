/*
 * Base class for data-bound fragments built on the Fragmentation library. onCreateView inflates
 * the subclass layout once and keeps the binding and root view, so initData runs only on first
 * creation, while initDelayData runs from the lazy-init callback. The loading helpers forward to
 * the host activity when it is a BaseActivity. onPause cancels any loading indicator.
 */
package com.lanvidor.base;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvidor.ui.R;

import me.yokeyword.fragmentation.SupportFragment;

public abstract class BaseFragment<T extends ViewDataBinding> extends SupportFragment {
    /**
     * Kept across view re-creation, so subclasses see the same binding after the fragment comes
     * back from the back stack.
     */
    protected T mBinding;
    protected View mRootView;

    protected abstract void initData(Bundle savedInstanceState);

    protected abstract void initDelayData(Bundle savedInstanceState);

    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The existing view is reused rather than inflated again, so view state survives and
        // initData does not repeat.
        if (mRootView == null) {
            mBinding = DataBindingUtil.inflate(inflater, getLayoutId(), container, false);
            mRootView = mBinding.getRoot();
            initData(savedInstanceState);
        }
        // A reused root may still be attached to its old container, and a view that has a parent
        // cannot be added to another one, so it is detached first.
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) parent.removeView(mRootView);
        return mRootView;
    }

    @Override
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
        super.onLazyInitView(savedInstanceState);
        // Subclass work here runs at the lazy-init point rather than during view creation.
        initDelayData(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    public void loading() {
        // Does nothing when the fragment has no activity or the host is not a BaseActivity.
        if (_mActivity != null && _mActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) _mActivity;
            baseActivity.loading();
        }
    }

    public void cancelLoading() {
        if (_mActivity != null && _mActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) _mActivity;
            baseActivity.cancelLoading();
        }
    }

    protected void initToolbarNav(Toolbar toolbar, String title) {
        // Clears the built-in title and writes into the custom toolbar_title view instead; the
        // toolbar layout must contain that id, or titleView is null.
        toolbar.setTitle("");
        TextView titleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(title);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides any loading indicator when the fragment leaves the foreground, so it is not left
        // showing over another screen.
        cancelLoading();
    }
}
