/*
 * Shows the user's own posts in a pull-to-refresh list that pages through the PHP service's myPost
 * endpoint. initData sets up the toolbar, the list adapter and the refresh layout, then starts the
 * first refresh itself. onRefresh replaces the list with page 1, and onLoadMore appends the next
 * page. pageIndex and hasMore are shared by both callbacks: a refresh resets them, and a page
 * shorter than 50 entries stops any further load-more requests. Tapping a row opens its detail
 * screen, and the toolbar menu opens the post editor with the list from boards().
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.dou361.dialogui.bean.TieBean;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.base.BaseDataBindingRecyclerViewAdapter;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.MyPosts;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentMyPostBinding;
import com.lanvidor.ui.fragment.profile.adapter.MyPostAdapter;
import com.lanvidor.ui.fragment.service.child.ServiceDetailFragment;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;

import java.util.ArrayList;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @Package: com.lanvidor.ui.fragment.profile.child
 * @Description: 功能: 我的发帖
 */
public class MyPostFragment extends BaseBackFragment<ContentMyPostBinding> {
    /**
     * Page number last loaded; reset to 1 on refresh, advanced when a load-more request is sent and
     * rolled back when that request fails.
     */
    private int pageIndex;
    /**
     * True while another page may exist; set true on each refresh and cleared once a response
     * holds fewer than 50 posts, after which onLoadMore sends no request.
     */
    private boolean hasMore;

    /**
     * The arguments bundle is empty; the fragment needs no input to build its list.
     */
    public static MyPostFragment newInstance() {
        Bundle args = new Bundle();
        MyPostFragment fragment = new MyPostFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_my_post;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbarTitle.setText("我的发帖");
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        // Built once per initData and captured by the menu listener, so every editor opened from
        // this screen gets the same list with its first entry preselected.
        final ArrayList<TieBean> category = boards();
        mBinding.toolbar.toolbar.inflateMenu(R.menu.post);
        mBinding.toolbar.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The board list is handed to the post editor; the request code marks this result
                // for the fragment framework.
                startForResult(ServicePostFragment.newInstance(category), 9527);
                return false;
            }
        });
        final MyPostAdapter myPostAdapter = new MyPostAdapter(_mActivity, R.layout.item_my_post);
        mBinding.recycle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mBinding.recycle.setAdapter(myPostAdapter);
        myPostAdapter.setOnItemClickListener(new BaseDataBindingRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object data, View view) {
                // The detail screen takes a Posts.Post, so only tid, replies and subject are
                // copied over from the list item; other fields of the new object keep their
                // defaults.
                MyPosts.MyPost post = (MyPosts.MyPost) data;
                Posts.Post temp = new Posts.Post();
                temp.tid = post.tid;
                temp.replies = post.replies;
                temp.subject = post.subject;
                start(ServiceDetailFragment.newInstance(temp));
            }
        });
        // Lets the layout call onLoadMore by itself when the list is scrolled to its end.
        mBinding.refresh.setAutoLoadMore(true);
        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                pageIndex = 1;
                hasMore = true;
                // The page number is sent as a string built from pageIndex.
                Client.php.get(PHPService.class).myPost("" + pageIndex)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response3<MyPosts>>() {
                            @Override
                            public void onSuccess(Response3<MyPosts> value) {
                                // The indicator is stopped before the body is checked, so it ends
                                // even when the response is empty.
                                mBinding.refresh.finishRefreshing();
                                if (value != null && value.Variables != null && value.Variables.data != null) {
                                    // setData replaces the whole list, dropping posts from earlier
                                    // load-more pages.
                                    myPostAdapter.setData(value.Variables.data);
                                    // A full page of 50 leaves hasMore true; a page of 12 marks it
                                    // as the last.
                                    if (value.Variables.data.size() < 50) {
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
                if (hasMore) {
                    // pageIndex is advanced before the request and rolled back when it fails, so
                    // the next load-more asks for the failed page again.
                    pageIndex++;
                    Client.php.get(PHPService.class).myPost("" + pageIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<MyPosts>>() {
                                @Override
                                public void onSuccess(Response3<MyPosts> value) {
                                    mBinding.refresh.finishLoadmore();
                                    if (value != null && value.Variables != null && value.Variables.data != null) {
                                        // addData appends after the rows already shown, keeping
                                        // page order.
                                        myPostAdapter.addData(value.Variables.data);
                                        if (value.Variables.data.size() < 50) {
                                            hasMore = false;
                                        }
                                    } else {
                                        // An empty body counts as a failure, so the page number
                                        // goes back and the same page is asked for next time.
                                        pageIndex--;
                                        ToastUtil.show("获取失败");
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
                    // The indicator still has to be closed when no request is sent, or it would
                    // stay visible.
                    mBinding.refresh.finishLoadmore();
                }
            }
        });

        // The first page loads through the same onRefresh path, started 100 ms later from the
        // view's message queue instead of directly from initData.
        mBinding.refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.refresh.startRefresh();
            }
        }, 100);
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }

    /**
     * Returns a new list on each call, so callers may change selection flags without affecting one
     * another; each entry pairs a label with a number, and only the first is marked selected.
     */
    public static ArrayList<TieBean> boards() {
        ArrayList<TieBean> category = new ArrayList<TieBean>();
        TieBean riChangDuiHua = new TieBean("日常对话", 43);
        riChangDuiHua.setSelect(true);
        category.add(riChangDuiHua);
        TieBean jiZhongDuiHua = new TieBean("集中对话", 216);
        category.add(jiZhongDuiHua);
        TieBean ziXunGongShi = new TieBean("咨询公示", 248);
        category.add(ziXunGongShi);
        TieBean shenShuiQu = new TieBean("深水区", 142);
        category.add(shenShuiQu);
        TieBean haiTangBaoLiao = new TieBean("海棠报料", 226);
        category.add(haiTangBaoLiao);
        TieBean jiaZhouLongMenZhen = new TieBean("嘉州龙门阵", 11);
        category.add(jiaZhouLongMenZhen);
        TieBean kuaiLeChiHuo = new TieBean("快乐吃货", 37);
        category.add(kuaiLeChiHuo);
        TieBean longYouTianXia = new TieBean("龙游天下", 85);
        category.add(longYouTianXia);
        TieBean xingXingSheShe = new TieBean("行行摄摄", 229);
        category.add(xingXingSheShe);
        TieBean xuanTuTieTie = new TieBean("炫图贴贴", 439);
        category.add(xuanTuTieTie);
        TieBean erShouShiChang = new TieBean("二手市场", 192);
        category.add(erShouShiChang);
        TieBean zhaoPinQiuZhi = new TieBean("招聘求职", 194);
        category.add(zhaoPinQiuZhi);
        TieBean fangWuChuZu = new TieBean("房屋出租", 195);
        category.add(fangWuChuZu);
        TieBean jiaoZhiYouDao = new TieBean("教之有道", 51);
        category.add(jiaoZhiYouDao);
        return category;
    }
}
