/*
 * Shows a report form with a back arrow, seven choice controls and a free-text field. Submit is
 * refused with a toast unless at least one choice is checked or the trimmed text is non-empty.
 * Otherwise it shows a loading state, a success toast and returns to the previous screen. The
 * status bar colour is set while the fragment is resumed and changed to grey when it pauses.
 */
package com.lanvidor.ui.fragment.service.child;

import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.SystemStatusManager;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentReportBinding;

public class ServiceReportFragment
        extends BaseBackFragment<ContentReportBinding> {

    public static ServiceReportFragment newInstance() {

        ServiceReportFragment fragment = new ServiceReportFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_report;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        //我要举报
        mBinding.toolbar.toolbar.setTitle("");
        // The back arrow triggers the host activity's back handling, the same as the system back
        // key.
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        _mActivity.onBackPressed();
                    }
                });
        mBinding.toolbar.toolbarTitle.setText("我要举报");

        mBinding.submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission is blocked only when all seven choices are unchecked and the custom
                // text is empty after trimming, so text made only of spaces counts as empty.
                if (!mBinding.type1.isChecked() &&
                        !mBinding.type2.isChecked() &&
                        !mBinding.type3.isChecked() &&
                        !mBinding.type4.isChecked() &&
                        !mBinding.type5.isChecked() &&
                        !mBinding.type6.isChecked() &&
                        !mBinding.type7.isChecked() &&
                        mBinding.custom.getText().toString().trim().length()<=0
                        ){
                    ToastUtil.show("请选择举报内容");
                    return;
                }

                // Loading and cancelLoading run back to back on the click thread with only a toast
                // between them.
                loading();
                //提交后提示信息，从当前页面返回上一界面
                ToastUtil.show("举报成功,请等待管理员审核处理");
                cancelLoading();
                _mActivity.onBackPressed();

            }
        });
    }


    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is applied on each resume, so the colour comes back after returning from another
        // screen.
        SystemStatusManager.setWindowStatusBarColor(_mActivity, R.color.colorPrimaryDark);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The status bar switches to grey whenever this fragment leaves the foreground.
        SystemStatusManager.setWindowStatusBarColor(_mActivity, R.color.text_grey);
    }
}
