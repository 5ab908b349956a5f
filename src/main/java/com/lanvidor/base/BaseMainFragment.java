/*
 * Base class for top-level tab fragments that handles the back key. It first pops this fragment's
 * own child stack. On RecommendFragment, a second press within two seconds finishes the activity.
 * On any other tab, it asks the host activity, which must implement OnBackToFirstListener, to
 * return to the first tab.
 */
package com.lanvidor.base;

import android.content.Context;
import android.databinding.ViewDataBinding;

import com.lanvidor.common.ToastUtil;
import com.lanvidor.ui.fragment.recommend.RecommendFragment;

/**
 * 主页Fragment
 */

public abstract class BaseMainFragment<T extends ViewDataBinding> extends BaseFragment<T> {
    /**
     * Set on the first back press on RecommendFragment and cleared 2000 ms later; a press while it
     * is true finishes the activity.
     */
    private boolean exit = false;
    protected OnBackToFirstListener mBackToFirstListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time, so the back handler can call the listener without a null check.
        if (!(context instanceof OnBackToFirstListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnBackToFirstListener");
        }
        mBackToFirstListener = (OnBackToFirstListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackToFirstListener = null;
    }

    @Override
    public boolean onBackPressedSupport() {
        // Children are popped only while more than one entry remains, so the bottom child fragment
        // stays.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            popChild();
        } else if (this instanceof RecommendFragment) {
            if (exit) {
                _mActivity.finish();
            } else {
                exit = true;
                ToastUtil.show("再按一次,退出程序");
                mBinding.getRoot().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exit = false;
                    }
                }, 2000);
            }
        } else {
            mBackToFirstListener.onBackToFirstFragment();
        }
        // Always returns true, so the activity never runs its default back behaviour for these
        // fragments.
        return true;
    }

    public interface OnBackToFirstListener {
        void onBackToFirstFragment();
    }
}
