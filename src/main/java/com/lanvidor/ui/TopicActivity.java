/*
 * Shows a single news category. The NewsCategory passed under News_Category_KEY feeds a
 * ContentFragment and supplies the toolbar title.
 */
package com.lanvidor.ui;

import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.http.domain.NewsCategory;
import com.lanvidor.ui.databinding.ActivityTopicBinding;
import com.lanvidor.ui.fragment.news.child.ContentFragment;

public class TopicActivity extends BaseActivity<ActivityTopicBinding> {

    public static String News_Category_KEY = "News_Category_KEY";
    private NewsCategory newsCategory;


    @Override
    protected void initData(Bundle savedInstanceState) {
        newsCategory = (NewsCategory) getIntent().getSerializableExtra(News_Category_KEY);
        // Without a category extra, no fragment loads and the toolbar stays unchanged, which
        // leaves an empty screen.
        if (newsCategory != null) {
            loadRootFragment(R.id.container, ContentFragment.newInstance(newsCategory));
            mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
            // The back arrow behaves like the system back key.
            mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            // The toolbar's own title is cleared so that only the toolbarTitle text view shows the
            // category name.
            mBinding.toolbar.toolbar.setTitle("");
            mBinding.toolbar.toolbarTitle.setText(newsCategory.categoryName);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic;
    }
}
