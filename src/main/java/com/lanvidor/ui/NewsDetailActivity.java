/*
 * Opens a news detail from an id alone: the NEWS_ID extra sent by MainActivity.gotoDetail becomes
 * the sysId of a new News.
 */
package com.lanvidor.ui;

import android.os.Bundle;

import com.lanvidor.base.BaseActivity;
import com.lanvidor.http.domain.News;
import com.lanvidor.ui.databinding.ActivityContainerBinding;
import com.lanvidor.ui.fragment.news.child.NewsDetailFragment;

public class NewsDetailActivity extends BaseActivity<ActivityContainerBinding> {

    @Override
    protected void initData(Bundle savedInstanceState) {
        String newsId = getIntent().getStringExtra("NEWS_ID");
        News news = new News();
        // The News holds only the id and a comment count of "0" when it reaches
        // NewsDetailFragment.
        news.commentNumber = "0";
        news.sysId = newsId;

        loadRootFragment(R.id.container, NewsDetailFragment.newInstance(news));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }
}
