/*
 * Lists favorites in a pull-to-refresh RecyclerView, paging through myFavorites and treating a
 * page of fewer than 20 items as the last. A refresh resets paging and replaces the adapter data,
 * while load-more appends the next page, and the pageIndex and hasMore fields carry state between
 * them. A tap extracts a thread id from the favorite's url and asks the PHP service for that
 * thread's forum id. It then either resolves a news record and opens the news detail, or opens the
 * service detail directly. The first refresh starts automatically shortly after setup.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Favorites;
import com.lanvidor.http.domain.News;
import com.lanvidor.http.domain.NewsDetail;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.service.NewService;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentMyFavoriteBinding;
import com.lanvidor.ui.fragment.news.child.NewsDetailFragment;
import com.lanvidor.ui.fragment.profile.adapter.MyFavoriteAdapter;
import com.lanvidor.ui.fragment.service.child.ServiceDetailFragment;

import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyFavoriteFragment extends BaseBackFragment<ContentMyFavoriteBinding> {

    /**
     * Created with an empty arguments bundle; no arguments are read.
     */
    public static MyFavoriteFragment newInstance() {
        Bundle args = new Bundle();
        MyFavoriteFragment fragment = new MyFavoriteFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public int getLayoutId() {
        return R.layout.content_my_favorite;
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

        mBinding.toolbar.toolbarTitle.setText("我的收藏");

        // The adapter is final so the click and refresh callbacks below can share it; refresh
        // replaces its data and load-more appends to it.
        final MyFavoriteAdapter myFavoriteAdapter = new MyFavoriteAdapter(_mActivity, R.layout.item_my_favorite);
        mBinding.recycle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mBinding.recycle.setAdapter(myFavoriteAdapter);
        myFavoriteAdapter.setOnItemClickListener(new BaseDataBindingRecyclerViewAdapter.OnItemClickListener(){
            @Override
            public void onItemClick(int position, Object data, View view) {
                // Items are cast to Favorites.Favorite; the thread id is the value after = in the
                // second &-separated part of its url.
                final Favorites.Favorite favorite = (Favorites.Favorite)data;
                String tid = null;
                try{
                    // For example "a=1&tid=42" splits to "tid=42" and then to "42". A url with no
                    // & or no = in that part throws, leaving tid null, so the tap does nothing.
                    tid = favorite.url.split("&")[1].split("=")[1];
                }catch (Exception e){
                    e.printStackTrace();
                }
                if(tid != null){
                    final String _tid = tid;
                    // Each branch below calls cancelLoading exactly once before it returns, toasts
                    // or navigates.
                    loading();
                    // Page "1" of the thread's replies is fetched here only to learn its forum id,
                    // which picks the detail screen.
                    Client.php.get(PHPService.class).getPostReplys(tid, "1")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<PostDetails>>() {
                                @Override
                                public void onSuccess(Response3<PostDetails> value) {
                                    if(value == null || value.Variables == null || value.Variables.fid == null){
                                        cancelLoading();
                                        ToastUtil.show("打开失败");
                                        return;
                                    }
                                    String fid = value.Variables.fid;
                                    // Threads with fid "1807" are shown as news: the news record
                                    // is looked up by tid, and its sysID opens NewsDetailFragment
                                    // with the reply count carried over from the favorite.
                                    if("1807".equals(fid)){
                                        Client.main.get(NewService.class).getNewsByTID(_tid)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new SingleSubscriber<Response<List<NewsDetail>>>() {
                                                    @Override
                                                    public void onSuccess(Response<List<NewsDetail>> value) {
                                                        cancelLoading();
                                                        // Only the first result is used; an empty or missing
                                                        // list is reported as a failed open.
                                                        if(value.results != null && value.results.size() > 0){
                                                            NewsDetail newsDetail = value.results.get(0);
                                                            News news = new News();
                                                            news.commentNumber = favorite.replies;
                                                            news.sysId = newsDetail.sysID;
                                                            start(NewsDetailFragment.newInstance(news));
                                                        }else{
                                                            ToastUtil.show("打开失败");
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Throwable error) {
                                                        cancelLoading();
                                                        ToastUtil.show(error.getMessage());
                                                    }
                                                });
                                    }else{
                                        cancelLoading();
                                        // Any other forum opens the service detail from a Post
                                        // built from the favorite's own tid, title and reply
                                        // count, with no further request.
                                        Posts.Post post = new Posts.Post();
                                        post.tid = _tid;
                                        post.subject = favorite.title;
                                        post.replies = favorite.replies;

                                        start(ServiceDetailFragment.newInstance(post));
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    cancelLoading();
                                    ToastUtil.show(error.getMessage());
                                }
                            });


                }
            }
        });


        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // A refresh always restarts at page 1 and re-enables load-more before its request
                // returns.
                pageIndex = 1;
                hasMore = true;
                Client.php.get(PHPService.class).myFavorites(pageIndex + "")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response3<Favorites>>() {
                            @Override
                            public void onSuccess(Response3<Favorites> value) {
                                // The refresh indicator is stopped first, so it ends whether or
                                // not the reply is usable.
                                mBinding.refresh.finishRefreshing();
                                if(value == null || value.Variables == null || value.Variables.list == null){
                                    ToastUtil.show("获取失败");
                                }else {
                                    // setData replaces the list, so a refresh discards earlier
                                    // pages. A full page of 20 keeps hasMore true, so one more
                                    // load-more is tried; for example, 13 items set it false at
                                    // once.
                                    myFavoriteAdapter.setData(value.Variables.list);
                                    if(value.Variables.list.size() < 20){
                                        hasMore = false;
                                    }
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
                // When hasMore is false the request is skipped, but finishLoadmore is still called
                // so the footer indicator stops.
                if(hasMore) {
                    // pageIndex advances before the request, so after a refresh the first
                    // load-more asks for page 2.
                    pageIndex ++;
                    Client.php.get(PHPService.class).myFavorites("" + pageIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<Favorites>>() {
                                @Override
                                public void onSuccess(Response3<Favorites> value) {
                                    mBinding.refresh.finishLoadmore();
                                    if (value == null || value.Variables == null || value.Variables.list == null) {
                                        ToastUtil.show("获取失败");
                                    } else {
                                        // addData appends and keeps the earlier pages in place;
                                        // the same under-20 rule ends paging.
                                        myFavoriteAdapter.addData(value.Variables.list);
                                        if (value.Variables.list.size() < 20) {
                                            hasMore = false;
                                        }
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    mBinding.refresh.finishLoadmore();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                }else{
                    mBinding.refresh.finishLoadmore();
                }
            }
        });

        // The first refresh is queued 100 ms after setup. Until it runs, hasMore is still false,
        // so a load-more before then does nothing.
        mBinding.refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.refresh.startRefresh();
            }
        }, 100);
    }

    /**
     * Shared by the refresh and load-more callbacks; it starts at 0 and is set to 1 by every
     * refresh.
     */
    private int pageIndex;
    /**
     * True while more pages may exist. It is false by default, set true by each refresh, and set
     * false after any page of fewer than 20 items.
     */
    private boolean hasMore;

    /**
     * Unused; loading starts from the delayed refresh queued in initData.
     */
    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
