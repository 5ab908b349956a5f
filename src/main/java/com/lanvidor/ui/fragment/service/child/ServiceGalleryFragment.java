/*
 * Pages through a list of image paths in a ViewPager, starting at a given index and showing
 * "current/total" in the toolbar title. In editable mode, a toolbar menu item removes the photo on
 * screen. It then sends the remaining paths back as a JSON string under the same key used for the
 * input list, and closes the screen when none are left. The working photos list is shared by the
 * delete handler, the pager adapter and showTitle, so each deletion changes what all three see.
 */
package com.lanvidor.ui.fragment.service.child;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentGalleryBinding;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片浏览:从指定位置翻看图片;可编辑时能删除图片,返回时把剩下的图片路径交回发帖界面
 */
public class ServiceGalleryFragment extends BaseBackFragment<ContentGalleryBinding> {
    private static final String PHOTO_PATHS_KEY = "PHOTO_PATHS_KEY";
    private static final String PHOTO_POSITION_KEY = "PHOTO_POSITION_KEY";
    private static final String EDITABLE_KEY = "EDITABLE_KEY";
    /**
     * A private copy of the argument list, so deletions never modify the list stored in the
     * arguments Bundle.
     */
    private ArrayList<String> photos;

    /**
     * The photos list is stored as a string array list, while the result of a deletion comes back
     * as a JSON string under the same key.
     */
    public static ServiceGalleryFragment newInstance(ArrayList<String> photos, int position, boolean editable) {
        Bundle args = new Bundle();
        args.putStringArrayList(PHOTO_PATHS_KEY, photos);
        args.putInt(PHOTO_POSITION_KEY, position);
        args.putBoolean(EDITABLE_KEY, editable);
        ServiceGalleryFragment fragment = new ServiceGalleryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_gallery;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Copies the path list so later removals act on this fragment's own list.
        photos = new ArrayList<>(getArguments().getStringArrayList(PHOTO_PATHS_KEY));
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation icon takes the same route as the system back key.
                _mActivity.onBackPressed();
            }
        });
        // Only the editable mode adds the delete item and its listener; otherwise the toolbar has
        // no menu action.
        if (getArguments().getBoolean(EDITABLE_KEY)) {
            mBinding.toolbar.toolbar.getMenu().add("删除").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mBinding.toolbar.toolbar.setOnMenuItemClickListener(new android.support.v7.widget.Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Removes by index, because getCurrentItem returns an int. For example,
                    // deleting on page 1 of three photos leaves two, and page 1 then shows what
                    // was the third photo.
                    photos.remove(mBinding.viewPager.getCurrentItem());
                    Bundle bundle = new Bundle();
                    bundle.putString(PHOTO_PATHS_KEY, JSON.toJSONString(photos));
                    // Set after every deletion, not on exit, so the caller receives the list as it
                    // stood after the last removal.
                    setFragmentResult(Activity.RESULT_OK, bundle);
                    // When the last photo is deleted there is nothing to page, so the screen
                    // closes before the adapter is refreshed.
                    if (photos.isEmpty()) {
                        pop();
                        return true;
                    }
                    // Combined with getItemPosition returning POSITION_NONE, this rebuilds every
                    // page so no view for the deleted photo stays at a stale index.
                    mBinding.viewPager.getAdapter().notifyDataSetChanged();
                    showTitle();
                    return true;
                }
            });
        }
        mBinding.viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return photos.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                String path = photos.get(position);
                // Paths beginning with "http" load as URLs; anything else, such as a local file
                // path, loads through File.
                if (path.startsWith("http")) {
                    Picasso.with(_mActivity).load(path).into(image);
                } else {
                    Picasso.with(_mActivity).load(new File(path)).into(image);
                }
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Makes the pager discard all existing pages whenever the data set changes,
                // because positions shift after a removal.
                return POSITION_NONE;
            }
        });
        mBinding.viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });
        // Called after setAdapter so the index can be resolved against the page count. ViewPager
        // clamps an out-of-range value into the valid page range.
        mBinding.viewPager.setCurrentItem(getArguments().getInt(PHOTO_POSITION_KEY));
        // Called directly because no onPageSelected event fires when the start index is already
        // the current page, for example 0.
        showTitle();
    }

    private void showTitle() {
        // Converts the zero-based page to one-based for display, so page 0 of four photos reads
        // "1/4".
        mBinding.toolbar.toolbarTitle.setText((mBinding.viewPager.getCurrentItem() + 1) + "/" + photos.size());
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
