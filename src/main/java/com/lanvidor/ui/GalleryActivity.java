/*
 * Opens ServiceGalleryFragment in the shared container. It passes the photo path list and the
 * start index taken from the intent.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.service.child.ServiceGalleryFragment;

import java.util.ArrayList;

public class GalleryActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        ArrayList<String> urls = getIntent().getStringArrayListExtra("PHOTO_PATHS_KEY");
        // With no PHOTO_POSITION_KEY extra the gallery starts at index 0. A missing
        // PHOTO_PATHS_KEY extra passes a null list.
        int position = getIntent().getIntExtra("PHOTO_POSITION_KEY", 0);
        loadRootFragment(R.id.container, ServiceGalleryFragment.newInstance(urls, position, false));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
