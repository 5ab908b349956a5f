/*
 * Base class for data-bound fragments that have a back arrow: the toolbar's navigation button pops
 * this fragment off its Fragmentation stack.
 */
package com.lanvidor.base;

import android.databinding.ViewDataBinding;
import android.support.v7.widget.Toolbar;
import android.view.View;

/**
 * 带回退功能的Fragment基类
 */

public abstract class BaseBackFragment<T extends ViewDataBinding> extends BaseFragment<T> {
    protected void initToolbarNav(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }
}
