/*
 * Shows a refreshable, paged list of forum threads with a picture carousel as the list header. A
 * pull-to-refresh loads page 1 through PHPService and converts each thread to a Recommend.Item. Up
 * to three threads with a non-empty attachment field are pulled out as carousel candidates. A
 * worker thread then fetches each candidate's details to find a first attachment picture; back on
 * the main thread, candidates that got a picture fill homePosts, homePic and homeTitle, and the
 * rest return to the head of the list. setBanner appends cached adverts after those pictures and
 * routes clicks by position, while load-more appends later pages until one comes back with fewer
 * than ten threads.
 */
package com.lanvidor.ui.fragment.recommend;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.ActionBarOverlayLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lanvidor.base.BaseHeaderDataBindingRecyclerViewAdapter;
import com.lanvidor.base.BaseMainFragment;
import com.lanvidor.common.Cache;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.domain.Recommend;
import com.lanvidor.http.domain.Response3PostDetails;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentRecommendBinding;
import com.lanvidor.ui.fragment.recommend.adapter.RecommendAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RecommendFragment extends BaseMainFragment<ContentRecommendBinding> {

    /**
     * Carousel picture URLs. After a refresh completes, entry i belongs to homePosts entry i; it
     * is only written on the main thread.
     */
    private final List<String> homePic = new ArrayList<>(4);
    private final List<String> homeTitle = new ArrayList<>(4);
    /**
     * Holds up to three candidates while the worker runs, then only the candidates that got a
     * picture. OnBannerClick maps carousel positions onto it by index.
     */
    private final List<Recommend.Item> homePosts = new ArrayList<>(3);
    /**
     * Cached adverts whose adLmid matches the carousel id. Rebuilt by each setBanner; carousel
     * positions from homePosts.size() onward index into it.
     */
    private final List<Advertise> ad = new ArrayList<>();
    /**
     * Last page requested: a refresh resets it to 1 and each load-more increments it before
     * sending the request.
     */
    private int pageIndex;
    /**
     * Cleared once a page returns fewer than 10 threads. Load-more then only stops its spinner
     * without requesting anything.
     */
    private boolean hasMore;
    private Banner banner;

    /**
     * Arguments are always an empty Bundle; the fragment takes no parameters.
     */
    public static RecommendFragment newInstance() {

        Bundle args = new Bundle();

        RecommendFragment fragment = new RecommendFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.content_recommend;
    }

    /**
     * Builds the adapter, the header carousel and the refresh listeners but sends no request. The
     * first load comes from initDelayData.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {

        mBinding.toolbar.toolbar.setTitle("");
        mBinding.toolbar.toolbarTitle.setText("推荐");

        final RecommendAdapter adapter = new RecommendAdapter(_mActivity, R.layout.item_recommend);


        //头部广告

        banner = (Banner) _mActivity.getLayoutInflater().inflate(R.layout.item_advertise, null);
        banner.setBannerStyle(5);
        int width = _mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // The banner is inflated with a null parent, so its size is set by hand to a 16:10 ratio
        // of the screen width using integer division, e.g. 1080 px wide gives 1080 * 10 / 16 = 675
        // px high.
        banner.setLayoutParams(new ActionBarOverlayLayout.LayoutParams(ActionBarOverlayLayout.LayoutParams.MATCH_PARENT, width * 10 / 16));
        adapter.setHeaderView(banner);

        // PostDetailActivity is started with a Posts.Post under "POST_KEY", so the matching fields
        // are copied across from the clicked Recommend.Item. The item's fid is not carried over.
        adapter.setOnItemClickListener(new BaseHeaderDataBindingRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, Object model, View view) {
                Recommend.Item item = (Recommend.Item)model;
                Posts.Post data = new Posts.Post();
                data.attachment = item.attachment;
                data.author = item.author;
                data.authorid = item.authorid;
                data.dateline = item.dateline;
                data.replies = item.replies;
                data.subject = item.subject;
                data.tid = item.tid;
                data.views = item.views;
                Intent intent = new Intent(_mActivity, PostDetailActivity.class);
                intent.putExtra("POST_KEY", data);
                startActivity(intent);
            }
        });

        mBinding.wrapper.setBackgroundColor(getResources().getColor(R.color.bg_gray));
        mBinding.recycle.setLayoutManager(new LinearLayoutManager(_mActivity));
        mBinding.recycle.setAdapter(adapter);

        // With auto load-more on, reaching the bottom of the list calls onLoadMore without a pull
        // gesture.
        mBinding.refresh.setAutoLoadMore(true);
        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {

                // Resetting hasMore lets load-more work again after an earlier short page ended
                // paging.
                pageIndex = 1;
                hasMore = true;

                Client.php.get(PHPService.class)
                        .getPosts("1807", "" + pageIndex)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response3<Posts>>() {
                            @Override
                            public void onSuccess(Response3<Posts> value) {
                                // The spinner is stopped before the payload is checked, so it also
                                // stops on a null or incomplete response.
                                mBinding.refresh.finishRefreshing();
                                if(value == null || value.Variables == null || value.Variables.forum_threadlist == null){
                                    ToastUtil.show("获取失败");
                                }else {
                                    // A page with fewer than 10 threads is taken as the last one.
                                    // For example, 7 threads sets hasMore to false, and later
                                    // load-more calls do nothing.
                                    if(value.Variables.forum_threadlist.size() < 10){
                                        hasMore = false;
                                    }
                                    // Converts each thread to a list item and stores the same
                                    // forum id that was passed to getPosts as fid.
                                    List<Recommend.Item> result = new ArrayList<Recommend.Item>();
                                    for(Posts.Post data:value.Variables.forum_threadlist){
                                        Recommend.Item entity = new Recommend.Item();
                                        entity.attachment = data.attachment;
                                        entity.author = data.author;
                                        entity.authorid = data.authorid;
                                        entity.dateline = data.dateline;
                                        entity.tid = data.tid;
                                        entity.fid = "1807";
                                        entity.replies = data.replies;
                                        entity.subject = data.subject;
                                        entity.views = data.views;
                                        result.add(entity);
                                    }
                                    {
                                        // Picks, in feed order, the first three items whose
                                        // attachment is neither empty nor "0". For attachments
                                        // ["0", "2", "", "1", "2", "1"], items 1, 3 and 4 are
                                        // chosen, and the loop stops before item 5.
                                        int i = 0;
                                        homePosts.clear();
                                        homePic.clear();
                                        homeTitle.clear();
                                        for (Recommend.Item data : result) {
                                            if (TextUtils.isEmpty(data.attachment) || "0".equals(data.attachment)) {
                                                continue;
                                            }
                                            homePosts.add(data);
                                            i++;
                                            if (i >= 3)
                                                break;
                                        }
                                        // Removes the candidates from the feed so they are not
                                        // shown in both places. The list shown right away excludes
                                        // them while their pictures are looked up.
                                        result.removeAll(homePosts);
                                    }
                                    // A provisional list shown until the worker posts its final
                                    // one, which puts candidates without a picture back at the
                                    // head.
                                    adapter.setData(result);

                                    // The worker fills its own lists; they replace the banner's lists
                                    // on the main thread, so a second refresh cannot change them under it.
                                    final List<Recommend.Item> posts = new ArrayList<>(homePosts);
                                    final List<String> pics = new ArrayList<>();
                                    final List<String> titles = new ArrayList<>();
                                    // HttpUtils.sendGetMessage returns the response body directly,
                                    // so it blocks. Running it on a plain thread keeps these
                                    // requests off the main thread.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            List<Recommend.Item> nopic = new ArrayList<>();
                                            for (Recommend.Item post : posts) {
                                                // One request per candidate, sent one after another
                                                // and decoded as GBK. The thread id is appended as
                                                // the last query parameter.
                                                String msg = HttpUtils.sendGetMessage("http://bbs.news.example/api/mobile/index.php?module=viewthread&version=1&tpp=5&submodule=checkpost&mobile=no&page=1&tid=" + post.tid, "GBK");
                                                Response3PostDetails details = null;
                                                // A parse failure leaves details null, so the post
                                                // is handled like one with no replies and has no
                                                // picture.
                                                try {
                                                    details = JSON.parseObject(msg, Response3PostDetails.class);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // A post whose detail call returned no post list
                                                // goes back to the main list instead of the
                                                // carousel.
                                                if (details == null || details.Variables == null || details.Variables.postlist == null || details.Variables.postlist.size() <= 0) {
                                                    nopic.add(post);
                                                    continue;
                                                }
                                                List<PostDetails.Post> list = details.Variables.postlist;
                                                boolean hasPicture = false;
                                                if (list != null && list.size() > 0) {
                                                    // Scans the thread's posts in order. The first post
                                                    // that has attachments supplies the picture, and the
                                                    // break limits each thread to at most one picture.
                                                    for (PostDetails.Post p : list) {
                                                        if (p.attachments == null || p.attachments.size() <= 0)
                                                            continue;
                                                        hasPicture = true;
                                                        // Uses the first key in the attachments map's
                                                        // iteration order. Which attachment that is depends
                                                        // on the map type the parser produced.
                                                        PostDetails.Post.Attachment attachment = p.attachments.get(p.attachments.keySet().toArray()[0]);
                                                        // The image URL is the site root followed by the
                                                        // attachment's url and attachment fields.
                                                        String picUrl = "http://bbs.news.example/" + attachment.url + attachment.attachment;
                                                        // pics and titles grow in step, so index i of
                                                        // both describes the same post. setBanner relies on
                                                        // this to pair each picture with its title.
                                                        pics.add(picUrl);
                                                        titles.add(post.subject);
                                                        break;
                                                    }
                                                }
                                                if (!hasPicture) {
                                                    nopic.add(post);
                                                }
                                            }
                                            // Whatever is left in posts is exactly the posts
                                            // that got a picture, in the same order as pics.
                                            // OnBannerClick maps banner positions onto homePosts
                                            // by index, so this must run before setBanner.
                                            posts.removeAll(nopic);
                                            // The final list puts candidates without a picture
                                            // first, then the remaining feed. For candidates A, B,
                                            // C where only B has a picture, posts becomes [B] and
                                            // the list becomes [A, C, ...rest of the feed].
                                            nopic.addAll(result);
                                            // RecyclerView.post runs this on the main thread,
                                            // where all the fields are swapped together, so the
                                            // carousel and click handler never see half-updated
                                            // lists.
                                            mBinding.recycle.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    homePosts.clear();
                                                    homePosts.addAll(posts);
                                                    homePic.clear();
                                                    homePic.addAll(pics);
                                                    homeTitle.clear();
                                                    homeTitle.addAll(titles);
                                                    // Replaces the provisional list that was set before
                                                    // the worker started.
                                                    adapter.setData(nopic);
                                                    // Rebuilds the carousel from the new homePic and
                                                    // homeTitle together with the cached adverts.
                                                    setBanner(banner);
                                                }
                                            });
                                        }
                                    }).start();
                                }

                            }

                            @Override
                            public void onError(Throwable error) {
                                // The spinner is stopped on failure as well, and the list keeps
                                // whatever it showed before.
                                mBinding.refresh.finishRefreshing();
                                ToastUtil.show(error.getMessage());
                            }
                        });

            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // pageIndex only advances when a request is actually sent, so the page after a
                // short page is never requested.
                if(hasMore){
                    pageIndex ++;
                    Client.php.get(PHPService.class)
                            .getPosts("1807", "" + pageIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<Posts>>() {
                                @Override
                                public void onSuccess(Response3<Posts> value) {
                                    // Stops the load-more spinner before checking the payload, as
                                    // onRefresh does.
                                    mBinding.refresh.finishLoadmore();
                                    if(value == null || value.Variables == null || value.Variables.forum_threadlist == null){
                                        ToastUtil.show("获取失败");
                                    }else {

                                        // Items are converted the same way as in onRefresh, but no
                                        // carousel candidates are taken from later pages.
                                        List<Recommend.Item> result = new ArrayList<>();
                                        for(Posts.Post data:value.Variables.forum_threadlist){
                                            Recommend.Item entity = new Recommend.Item();
                                            entity.attachment = data.attachment;
                                            entity.author = data.author;
                                            entity.authorid = data.authorid;
                                            entity.dateline = data.dateline;
                                            entity.tid = data.tid;
                                            entity.fid = "1807";
                                            entity.replies = data.replies;
                                            entity.subject = data.subject;
                                            entity.views = data.views;
                                            result.add(entity);
                                        }

                                        // Appends to the list instead of replacing it, so earlier
                                        // pages stay visible.
                                        adapter.addData(result);

                                        if(value.Variables.forum_threadlist.size() < 10){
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
                }else {
                    // The spinner still has to be stopped, or the layout would stay in its loading
                    // state.
                    mBinding.refresh.finishLoadmore();
                }

            }
        });

    }

    /**
     * Starts the first refresh 100 ms later by calling startRefresh, which goes through onRefresh
     * like a user pull.
     */
    @Override
    protected void initDelayData(Bundle savedInstanceState) {
        mBinding.refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.refresh.startRefresh();
            }
        },100);
    }

    /**
     * Builds the carousel as thread pictures followed by adverts. It must run on the main thread
     * after homePosts, homePic and homeTitle have been swapped in.
     */
    private void setBanner(Banner banner) {

        ad.clear();
        // Only cached adverts whose adLmid equals this id are shown in the carousel.
        String adId = "B9D9D3FC58EE11E48FE1E61F13574E7F";
        String json = Cache.getInstance().getString("AD_KEY");
        // With no cached advert JSON, ad stays empty and the carousel holds thread pictures only.
        if(!TextUtils.isEmpty(json)){
            List<Advertise> advertiseList = JSON.parseArray(json, Advertise.class);
            if(advertiseList != null && advertiseList.size() > 0){
                for(Advertise advertise:advertiseList){
                    if(advertise.adLmid.equals(adId)){
                        ad.add(advertise);
                    }
                }
            }
        }

        final List<String> ads = new ArrayList<>(homePic.size() + 1);
        final List<String> titles = new ArrayList<>(homePic.size() + 1);

        // Banner order is the thread pictures first, then the ads. Click positions below
        // homePosts.size() are threads and the rest are ads.
        ads.addAll(homePic);
        titles.addAll(homeTitle);

        for(Advertise data:ad){
            ads.add(data.adtp);
            titles.add(data.adTitle);
        }

        // With neither pictures nor adverts the banner is hidden, and the method returns before
        // setting the loader, images or click listener.
        if(ads.size() > 0){
            banner.setVisibility(View.VISIBLE);
        }else {
            banner.setVisibility(View.GONE);
            return;
        }

        //设置图片加载器
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // All "_smaill" occurrences are removed from the path before it is parsed and
                // loaded.
                final String pathStr = path.toString().replace("_smaill","");
                Uri uri = Uri.parse(pathStr);
                imageView.setImageURI(uri);
            }

            @Override
            public ImageView createImageView(Context context) {
                // The view built here is the one passed to displayImage, so setImageURI there
                // loads the image through this drawee view.
                SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                //设置图片填充方式
                GenericDraweeHierarchy hierarchy= simpleDraweeView.getHierarchy();
                hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                //设置占位图
                hierarchy.setPlaceholderImage(R.drawable.bg_mrtp, ScalingUtils.ScaleType.FIT_XY);
                return simpleDraweeView;
            }
        });
        //设置图片集合
        banner.setImages(ads);
        banner.setBannerTitles(titles);
        banner.setIndicatorGravity(7);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // Positions below homePosts.size() are threads and the rest are adverts. For
                // example, with 2 threads and 3 adverts, position 3 opens ad.get(1).
                if(position < homePosts.size()){
                    Recommend.Item item = homePosts.get(position);
                    Posts.Post data = new Posts.Post();
                    data.attachment = item.attachment;
                    data.author = item.author;
                    data.authorid = item.authorid;
                    data.dateline = item.dateline;
                    data.replies = item.replies;
                    data.subject = item.subject;
                    data.tid = item.tid;
                    data.views = item.views;
                    Intent intent = new Intent(_mActivity, PostDetailActivity.class);
                    intent.putExtra("POST_KEY", data);
                    startActivity(intent);
                }else {

                    int pos = position - homePosts.size();
                    Advertise advertise = ad.get(pos);
                    // Only links starting with "http" open AdvertActivity; clicks on any other
                    // advert do nothing.
                    if(advertise.adLink.startsWith("http")) {
                        Intent intent = new Intent(_mActivity, AdvertActivity.class);
                        intent.putExtra("ADVERTISE_URL_KEY", advertise.adLink);
                        startActivity(intent);
                    }

                }
            }
        });
        // Called last, after images, titles, loader and click listener have been set, so the
        // carousel starts with the current lists.
        banner.start();

    }

}
