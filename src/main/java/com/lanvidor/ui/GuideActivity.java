/*
 * Shows the guide layout and waits for its start button. A tap opens MainActivity and finishes
 * this activity.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityGuideBinding;

/**
 * First-run guide, shown once after the splash; its button leads to the main screen.
 */
public class GuideActivity extends BaseActivity<ActivityGuideBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GuideActivity.this, MainActivity.class));
                // Finishing takes the guide off the back stack, so Back from the main screen does
                // not return here.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guide;
    }
}
