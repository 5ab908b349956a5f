/*
 * Hosts one AdvertiseFragment in the shared container layout and hands it the page read from the
 * launching intent. If neither extra is present, the fragment receives null.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.news.child.AdvertiseFragment;

public class AdvertActivity extends BaseActivity<ActivityContainerBinding> {


    @Override
    protected void initData(Bundle savedInstanceState) {
        // The program's senders use ADVERTISE_URL_KEY; the older screens hand the page over as "url".
        String adContent = getIntent().getStringExtra("ADVERTISE_URL_KEY");
        if (adContent == null) adContent = getIntent().getStringExtra("url");
        // ADVERTISE_URL_KEY wins whenever it is set; "url" is read only when that key is missing.
        loadRootFragment(R.id.container, AdvertiseFragment.newInstance(adContent));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
