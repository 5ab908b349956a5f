/*
 * Builds the settings screen: a notification switch stored in Cache under "NOTIFICATION", a
 * confirm-then-clear action for Fresco's image caches, rows that open the about screen and
 * AdvertActivity, and labels for disk cache size and app version. initData wires every listener
 * first and then fills the size and version labels inside one try block. The switch value is read
 * once on entry and written again on every toggle.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.Cache;
import com.lanvidor.common.DataCleanManager;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentSettingBinding;

public class SettingFragment extends BaseBackFragment<ContentSettingBinding> {

    public static SettingFragment newInstance() {
        Bundle args = new Bundle();
        SettingFragment fragment = new SettingFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.content_setting;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mBinding.toolbar.toolbarTitle.setText("设置");

        // Defaults to true and is written back at once, so the key exists from the first visit.
        boolean noti = Cache.getInstance().getBoolean("NOTIFICATION", true);
        Cache.getInstance().putBoolean("NOTIFICATION", noti);
        // Set before the change listener is attached below, so this first setChecked does not
        // trigger a write.
        mBinding.switchCompat.setChecked(noti);

        mBinding.clearCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is cleared unless the user confirms; cancelling does nothing.
                DialogUIUtils.showMdAlert(_mActivity, "", "是否要清除所有缓存(用户数据除外)?", false, true, new DialogUIListener() {
                    @Override
                    public void onPositive() {
                        //清除fresco缓存
                        ImagePipeline imagePipeline = Fresco.getImagePipeline();
                        // Clears Fresco's memory and disk caches, then trims the main disk cache
                        // and reads its size again, so the label shows the size left after
                        // clearing.
                        imagePipeline.clearCaches();
                        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
                        long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
                        String size = DataCleanManager.getFormatSize(cacheSize);
                        mBinding.cacheSize.setText(size);
                    }

                    @Override
                    public void onNegative() {

                    }
                }).show();


            }
        });
        mBinding.about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(AboutFragment.newInstance());
            }
        });

        mBinding.version.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The version row opens AdvertActivity as its own screen, not as a fragment on
                // this stack.
                Intent intent = new Intent(_mActivity, AdvertActivity.class);
                startActivity(intent);
            }
        });

        mBinding.switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every toggle saves the new state right away; nothing else in this fragment reads
                // it.
                Cache.getInstance().putBoolean("NOTIFICATION", isChecked);
            }
        });
        //裁剪fresco磁盘缓存并显示缓存大小和版本号
        try {
            // If any step in this block throws, the rest are skipped and the error is only
            // printed; for example, a failed size lookup also leaves the version label unset.
            Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
            long cacheSize = Fresco.getImagePipelineFactory().getMainFileCache().getSize();
            String size = DataCleanManager.getFormatSize(cacheSize);
            mBinding.cacheSize.setText(size);
            // getPackageInfo throws a checked exception if the package is not found, which is why
            // this sits inside the try.
            String versionName = _mActivity.getPackageManager().getPackageInfo(_mActivity.getPackageName(), 0).versionName;
            mBinding.currentVersion.setText(versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }


}
