/*
 * Hosts the news tabs: a ViewPager filled by NewsPagerFragmentAdapter, a TabLayout bound to it,
 * and a button that opens SubscribeActivity. When ChannelManage has no saved channels, it fetches
 * all categories, turns those of type "1" into channels and hands the split lists to
 * ChannelManage. Otherwise it builds the tabs from the user channels without a network call. It
 * registers with EventBus in initData and unregisters in onDestroyView, and in between
 * onCategoryChangedEvent rebuilds the tabs from the current user channels.
 */
package com.lanvidor.ui.fragment.news.child;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanvidor.base.BaseFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.event.CategoryChangedEvent;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response;
import com.lanvidor.http.domain.NewsCategory;
import com.lanvidor.http.service.NewService;
import com.lanvidor.ui.R;
import com.lanvidor.ui.SubscribeActivity;
import com.lanvidor.ui.databinding.ContentNewsHomeBinding;
import com.lanvidor.ui.fragment.news.adapter.ChannelItem;
import com.lanvidor.ui.fragment.news.adapter.ChannelManage;
import com.lanvidor.ui.fragment.news.adapter.NewsPagerFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewsHomeFragment extends BaseFragment<ContentNewsHomeBinding> {
    private static final String NEWS_CATEGORY_KEY = "NEWS_CATEGORY_KEY";

    private NewsPagerFragmentAdapter adapter;

    public static NewsHomeFragment newInstance() {
        Bundle args = new Bundle();
        NewsHomeFragment fragment = new NewsHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_news_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView; events arriving between the two calls reach
        // onCategoryChangedEvent.
        EventBus.getDefault().register(this);
        initToolbarNav(mBinding.toolbar.toolbar, "新闻");
        adapter = new NewsPagerFragmentAdapter(getChildFragmentManager());
        mBinding.subscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(_mActivity, SubscribeActivity.class);
                startActivity(intent);
                // Passing 0 for both animations opens SubscribeActivity with no transition
                // animation.
                _mActivity.overridePendingTransition(0, 0);
            }
        });
        mBinding.viewPager.setAdapter(adapter);
        // The tabs are built from the pager adapter, so each later setData followed by
        // notifyDataSetChanged also refreshes the tab strip.
        mBinding.tab.setupWithViewPager(mBinding.viewPager);
               // The loading indicator stays up until one of the branches below calls
               // cancelLoading, including the error path.
               loading();
                final List<ChannelItem> channelItems = ChannelManage.instance.getUserChannel();
                final List<ChannelItem> otherChannelItems = ChannelManage.instance.getOtherChannel();
                // The network fetch happens only when both the user and the other channel lists
                // are empty.
                if (channelItems.size() == 0 && otherChannelItems.size() == 0) {
                    Client.main
                            .get(NewService.class)
                            .getAllCategory(null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response<List<NewsCategory>>>() {
                                @Override
                                public void onSuccess(Response<List<NewsCategory>> value) {
                                    cancelLoading();
                                    if("1".equals(value.state)) {
                                        final List<NewsCategory> newsCategories = value.results;
                                        if(newsCategories!=null&&newsCategories.size()>0){
                                        List<NewsCategory> sorted = new ArrayList<>();
                                        for (int i = 0; i < newsCategories.size(); i++) {
                                            NewsCategory newsCategory = newsCategories.get(i);
                                            // Only categories whose type is "1" become channels
                                            // and tabs; all others are skipped.
                                            if("1".equals(newsCategory.categoryType)) {
                                                ChannelItem channelItem = new ChannelItem();
                                                channelItem.id = newsCategory.categoryID;
                                                channelItem.name = newsCategory.categoryName;
                                                channelItem.category = newsCategory;
                                                // The first 16 qualifying categories become user
                                                // channels and the rest become other channels. For
                                                // example, 20 qualifying categories give 16 user and
                                                // 4 other channels, yet sorted receives all 20, so
                                                // this first load shows 20 tabs.
                                                if (channelItems.size() >= 16) {
                                                    otherChannelItems.add(channelItem);
                                                } else {
                                                    channelItems.add(channelItem);
                                                }
                                                sorted.add(newsCategory);
                                            }
                                        }
                                        adapter.setData(sorted);
                                        adapter.notifyDataSetChanged();
                                        // The split lists go to ChannelManage; the saved-channel
                                        // branch later reads the user channels back through
                                        // getUserChannel.
                                        ChannelManage.instance.initDefaultChannel(channelItems, otherChannelItems);
                                      }
                                    }else{
                                        // On a state other than "1", a null or empty result, or an
                                        // error, the adapter gets no data and the pager stays
                                        // empty.
                                        ToastUtil.show(value.message);
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    cancelLoading();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                } else {
                    //使用已保存的频道，不进行网络请求
                    cancelLoading();
                    // Tabs follow the order of the user channels; other channels get no tab.
                    List<NewsCategory> sorted = new ArrayList<>();
                    for (ChannelItem channelItem : channelItems) {
                       NewsCategory category = channelItem.category;
                        sorted.add(category);
                    }
                    adapter.setData(sorted);
                    adapter.notifyDataSetChanged();

                }

    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }

    @Subscribe
    public void onCategoryChangedEvent(CategoryChangedEvent categoryChangedEvent) {
        final List<ChannelItem> channelItems = ChannelManage.instance.getUserChannel();
        List<NewsCategory> sorted = new ArrayList<>();
        for (ChannelItem channelItem : channelItems) {
            NewsCategory category = channelItem.category;
            sorted.add(category);

        }
        adapter.setData(sorted);
        adapter.notifyDataSetChanged();
        mBinding.tab.scrollTo(0, 0);
        mBinding.tab.postInvalidate();
        // The check covers an empty user channel list, where getTabAt(0) would return null.
        if(mBinding.tab.getTabCount()>0)
         mBinding.tab.getTabAt(0).select();
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView stops event delivery before the view bindings
        // that onCategoryChangedEvent uses are torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

}
