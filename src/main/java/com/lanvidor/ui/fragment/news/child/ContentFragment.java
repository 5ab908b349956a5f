/*
 * Shows one news category as a paged list whose header is a banner carousel. newInstance stores
 * the category, and initData builds a NewsAdapter with the Banner as its header view. It wires
 * pull-to-refresh and auto load-more to getNewsByCategoryID, then starts a refresh 200 ms later. A
 * successful refresh resets paging, moves the first three results into the banner and gives the
 * rest to the adapter. setBanner then fills the banner from the shared homeNews, homeAd, homeTitle
 * and homeAdvertise lists, and banner clicks are mapped back through those same lists by position.
 */
package com.lanvidor.ui.fragment.news.child;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.base.BaseHeaderDataBindingRecyclerViewAdapter;
import com.lanvidor.common.Cache;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.http.domain.News;
import com.lanvidor.http.domain.NewsCategory;
import com.lanvidor.http.service.NewService;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.NewsActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.TopicActivity;
import com.lanvidor.ui.databinding.ContentContentBinding;
import com.lanvidor.ui.fragment.news.adapter.NewsAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContentFragment extends BaseBackFragment<ContentContentBinding> {

    public static final String NEWS_CATEGORY_KEY = "NEWS_CATEGORY_KEY";
    /**
     * Banner image paths, news images first and then any advertise image, kept index-aligned with
     * homeTitle.
     */
    private final List<String> homeAd=new ArrayList<>();
    private final List<String> homeTitle=new ArrayList<>();
    /**
     * Up to three news items taken from page 1; they occupy the first banner positions.
     */
    private final List<News> homeNews=new ArrayList<>();
    /**
     * Advertises shown after the news in the banner, holding at most one per refresh because
     * setBanner stops at the first match.
     */
    private final List<Advertise> homeAdvertise=new ArrayList<>();
    /**
     * Set to false once a page returns fewer than 15 items; after that, load-more only closes the
     * loading indicator.
     */
    private boolean hasMore;
    /**
     * Page number sent with each request; it is set to 1 on every refresh.
     */
    private int pageIndex;


    public static ContentFragment newInstance(NewsCategory category) {
        Bundle args = new Bundle();
        args.putSerializable(NEWS_CATEGORY_KEY,category);
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_content;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        // Reads the category that newInstance stored; its systemId decides the topic flag, topic
        // display and click routing below.
        final NewsCategory category= (NewsCategory) getArguments().getSerializable(NEWS_CATEGORY_KEY);
         final NewsAdapter adapter = new NewsAdapter(_mActivity, R.layout.item_news);
         // The banner is inflated without a parent, so full-width, 140 dp layout params are set on
         // it explicitly before it becomes the list header.
         Banner banner = (Banner) _mActivity.getLayoutInflater().inflate(R.layout.item_advertise,null);
        banner.setBannerStyle(5);
        adapter.setHeaderView(banner);
        // Sent with every page request: "1" when the category has no systemId, "0" when it has
        // one.
        final String topicFlag=category.systemId==null?"1":"0";
        RecyclerView.LayoutParams layoutParams=
                new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                        (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,140f, _mActivity.getResources().getDisplayMetrics()));
        banner.setLayoutParams(layoutParams);
        // The banner stays hidden until setBanner finds something to show.
        banner.setVisibility(View.GONE);
        adapter.setShowTopic(category.systemId!=null);
        BaseHeaderDataBindingRecyclerViewAdapter.OnItemClickListener<News> onItemClickListener=new BaseHeaderDataBindingRecyclerViewAdapter.OnItemClickListener<News>() {
            @Override
            public void onItemClick(int position, News data, View view) {
                // An item with no topicId, or any item in a category without a systemId, opens the
                // article. Otherwise a NewsCategory is built from the item's topicId and topicName
                // and opened in TopicActivity.
                if(TextUtils.isEmpty(data.topicId)||category.systemId==null){
                    Intent intent = new Intent(_mActivity, NewsActivity.class);
                    intent.putExtra("NEWS_KEY", data);
                    startActivity(intent);
                }else{
                    NewsCategory topicCategory=new NewsCategory();
                    topicCategory.categoryID=data.topicId;
                    topicCategory.categoryName=data.topicName;
                    Intent intent = new Intent(_mActivity, TopicActivity.class);
                    intent.putExtra(TopicActivity.News_Category_KEY, topicCategory);
                    startActivity(intent);
                }
            }
        };
        adapter.setOnItemClickListener(onItemClickListener);

        mBinding.recycle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mBinding.recycle.setAdapter(adapter);
        // Load-more fires by itself when the list is scrolled to the end, so onLoadMore can run at
        // any time after the first page.
        mBinding.refresh.setAutoLoadMore(true);
        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                pageIndex = 1;
                hasMore = true;
                // pageIndex is raised before the load-more request and rolled back when it fails,
                // so the next attempt asks for the same page again.
                Client.main.get(NewService.class)
                        .getNewsByCategoryID(category.categoryID, pageIndex,topicFlag)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response<List<News>>>() {
                            @Override
                            public void onSuccess(Response<List<News>> value) {
                                mBinding.refresh.finishRefreshing();
                                if("1".equals(value.state)){
                                    // Fewer than 15 results marks the last page; for example, 12
                                    // results set hasMore to false and later load-more calls send
                                    // no request.
                                    if(value.results.size()<15)
                                        hasMore = false;
                                    // All four banner lists are emptied before refilling, so
                                    // repeated refreshes do not pile up old banner entries.
                                    homeAd.clear();
                                    homeTitle.clear();
                                    homeNews.clear();
                                    homeAdvertise.clear();
                                    List<News> results = value.results;
                                    // With three or fewer results, all of them go to the banner
                                    // and the list is empty. With 10 results, the first 3 go to
                                    // the banner and the other 7 to the list.
                                    if(results.size()<=3){
                                         adapter.setData(new ArrayList<News>());
                                        homeNews.addAll(results);
                                    }else{
                                        homeNews.addAll(results.subList(0,3));
                                        // homeNews.addAll copies the three items out of the
                                        // subList view before removeAll changes results. removeAll
                                        // then drops them from results by News.equals, so the list
                                        // does not repeat the banner items.
                                        results.removeAll(homeNews);
                                        adapter.setData(results);
                                    }
                                    // This must come after homeNews is filled, because setBanner
                                    // builds the banner from it.
                                    setBanner(banner,category);
                                }else{
                                    // When the state is not "1", the previous list and banner are
                                    // kept and the server message is shown.
                                    ToastUtil.show(value.message);
                                }

                            }

                            @Override
                            public void onError(Throwable error) {
                                mBinding.refresh.finishRefreshing();
                                ToastUtil.show(error.getMessage());
                            }
                        });

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (hasMore) {
                    pageIndex++;
                    Client.main.get(NewService.class)
                            .getNewsByCategoryID(category.categoryID, pageIndex,topicFlag)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response<List<News>>>() {
                                @Override
                                public void onSuccess(Response<List<News>> value) {
                                    mBinding.refresh.finishLoadmore();
                                    if("1".equals(value.state)){
                                        // Later pages are appended to the list only; the banner
                                        // keeps the items from page 1.
                                        adapter.addData(value.results);
                                        if(value.results.size()<15)
                                            hasMore = false;
                                    }else{
                                        pageIndex--;
                                        ToastUtil.show(value.message);
                                    }

                                }

                                @Override
                                public void onError(Throwable error) {
                                    pageIndex--;
                                    mBinding.refresh.finishLoadmore();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                } else {
                    mBinding.refresh.finishLoadmore();
                }
            }
        });
        /**
         * 延时启动刷新
         * */
        mBinding.refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                // startRefresh drives the onRefresh callback above, which is where the first page
                // is fetched.
                mBinding.refresh.startRefresh();
            }
        }, 200);
    }

    /**
     * Turns homeNews into banner images and titles and, for one fixed category name, appends the
     * first cached advertise whose adLmid equals the category's systemId. It then either
     * configures and starts the banner or hides it when nothing was collected.
     */
    private void setBanner(final Banner banner, final NewsCategory category){
        if(homeNews.size()>0){
            for(News news:homeNews){
                homeAd.add(news.newsImage);
                homeTitle.add(news.newsTitle);
            }
        }
        if("头条".equals(category.categoryName)){
            // The AD_KEY cache entry holds a JSON array of Advertise objects, parsed here with
            // fastjson.
            String adListStr= Cache.getInstance().getString("AD_KEY");
            if(!TextUtils.isEmpty(adListStr)){
                List<Advertise> advertises= JSON.parseArray(adListStr,Advertise.class);
                if(advertises!=null&&advertises.size()>0){
                    for(Advertise advertise:advertises)
                        if(advertise.adLmid.equals(category.systemId)){
                            homeAd.add(advertise.adtp);
                            homeTitle.add(advertise.adTitle);
                            homeAdvertise.add(advertise);
                            // Stopping at the first match keeps the banner to at most one
                            // advertise after the news items.
                            break;
                        }
                }
            }
        }

        if(homeAd.size()>0){
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    String pathStr=path.toString();
                    // Every path has this substring removed before it is parsed into a Uri and
                    // handed to the image view.
                    pathStr=pathStr.replace("_smaill","");
                    Uri uri = Uri.parse(pathStr);
                    Log.d("adurl",pathStr);
                    imageView.setImageURI(uri);
                }
                @Override
                public ImageView createImageView(Context context) {
                    // A SimpleDraweeView is used so that setImageURI in displayImage loads through
                    // Fresco, with center-crop scaling and a placeholder image shown until the
                    // image arrives.
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                    GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    hierarchy.setPlaceholderImage(R.drawable.bg_mrtp, ScalingUtils.ScaleType.FIT_XY);
                    return simpleDraweeView;
                }
            });
            banner.setImages(homeAd);
            // Titles are matched to images by index, which holds because setBanner adds to homeAd
            // and homeTitle in the same order.
            banner.setBannerTitles(homeTitle);
            banner.setIndicatorGravity(7);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // Positions below homeNews.size() are news items. With 3 news items and 1
                    // advertise, position 3 becomes homeAdvertise index 0.
                    if(position<homeNews.size()){
                        News data = homeNews.get(position);
                        if(TextUtils.isEmpty(data.topicId)||category.systemId==null){
                            Intent intent = new Intent(_mActivity, NewsActivity.class);
                            intent.putExtra("NEWS_KEY", data);
                            startActivity(intent);
                        }else{
                            NewsCategory topicCategory=new NewsCategory();
                            topicCategory.categoryID=data.topicId;
                            topicCategory.categoryName=data.topicName;
                            Intent intent = new Intent(_mActivity, TopicActivity.class);
                            intent.putExtra(TopicActivity.News_Category_KEY, topicCategory);
                            startActivity(intent);
                        }
                    }else{
                        position=position-homeNews.size();
                        Advertise data = homeAdvertise.get(position);
                        String adUrl=data.adLink;
                        // Only links starting with "http" open AdvertActivity; any other link does
                        // nothing on click.
                        if(adUrl.startsWith("http")){
                            Intent intent = new Intent(_mActivity, AdvertActivity.class);
                            intent.putExtra("ADVERTISE_URL_KEY", adUrl);
                            startActivity(intent);
                        }
                    }
                }
            });
            banner.start();
        }else{
            banner.setVisibility(View.GONE);
        }
    }
    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }
}
