/*
 * Shows one category's posts as a paged, pull-to-refresh list with an optional banner header.
 * initDelayData starts a refresh; onRefresh loads page 1, picks posts that have attachments as
 * headlines and, in home mode, fetches each headline's details on a plain thread to find a
 * picture, then puts the list and banner in place on the main thread. In the "fk" advert mode the
 * headlines are published through PostChangedEvent instead, and scroll tracking posts
 * BannerStatusChangedEvent to show or hide the banner. onLoadMore appends later pages. The refresh
 * flag blocks both callbacks while the headline thread runs, and homePosts, homePic and homeTitle
 * must stay index-aligned with the banner slides.
 */
package com.lanvidor.ui.fragment.service.child;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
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
import com.lanvidor.event.BannerStatusChangedEvent;
import com.lanvidor.event.PostChangedEvent;
import com.lanvidor.http.Client;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.domain.Response3PostDetails;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentContentBinding;
import com.lanvidor.ui.fragment.service.adapter.PostAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ContentFragment extends BaseBackFragment<ContentContentBinding> {

    public static final String POST_CATEGORY_KEY = "POST_CATEGORY_KEY";
    public static final String POST_SHOW_HOME_KEY = "POST_SHOW_HOME_KEY";
    public static final String POST_AD_ID_KEY = "POST_AD_ID_KEY";

    /**
     * Header view of the list; it stays hidden until setBanner finds at least one image.
     */
    private Banner banner;

    /**
     * Last page requested, starting at 1; a failed load-more decrements it so the same page is
     * tried again.
     */
    private int pageIndex;
    /**
     * Cleared once a page returns fewer than 10 posts; onLoadMore then only stops its spinner.
     */
    private boolean hasMore;
    /**
     * Scroll distance summed only in the direction matching isShow, reset to 0 after each toggle.
     */
    private int disy;
    /**
     * Last banner state announced through BannerStatusChangedEvent.
     */
    private boolean isShow = true;

    /**
     * While false, onScrolled does nothing; it is cleared only when the list is at its first item
     * and set back 500 ms later.
     */
    private boolean action = true;
    /**
     * Set when the finger lifts and cleared on touch-down, so a hide or show toggle fires only
     * from scrolling after the finger leaves the screen.
     */
    private boolean touchUp = false;
    /**
     * True while the headline thread runs; refresh and load-more return at once during that time.
     */
    private boolean refresh;

    /**
     * Picture URLs of the headlines, in the same order as homeTitle and homePosts, so banner
     * position i refers to the same post in all three.
     */
    private final List<String> homePic = new ArrayList<>();
    private final List<String> homeTitle = new ArrayList<>();
    private final List<Posts.Post> homePosts = new ArrayList<>();
    /**
     * At most two cached adverts, shown as slides after the headlines.
     */
    private final List<Advertise> ad = new ArrayList<>();

    /**
     * Values go in as Serializable but are read back with getString and getBoolean, which works
     * because they are a String and a Boolean.
     */
    public static  ContentFragment newInstance(String categoryId,boolean showHome,String adId) {

        Bundle args = new Bundle();

        args.putSerializable(POST_CATEGORY_KEY, categoryId);
        args.putSerializable(POST_SHOW_HOME_KEY, showHome);
        args.putSerializable(POST_AD_ID_KEY, adId);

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


        // Local, but captured by every listener below, so all refreshes and page loads feed this
        // one adapter.
        final PostAdapter adapter = new PostAdapter(_mActivity,R.layout.item_service);

        final String categoryId = getArguments().getString(POST_CATEGORY_KEY);
        final boolean showHome = getArguments().getBoolean(POST_SHOW_HOME_KEY);
        final String adId = getArguments().getString(POST_AD_ID_KEY);


        // Inflated without a parent, so it gets no layout params; they are set explicitly below.
        banner = (Banner) _mActivity.getLayoutInflater().inflate(R.layout.item_advertise, null);

        int w = _mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // Banner height is 10/16 of the screen width, e.g. 1080 px wide gives 675 px.
        int h = w*10/16;
        banner.setBannerStyle(5);
        adapter.setHeaderView(banner);

        // In home mode the header gets its full height; otherwise it gets zero height so it takes
        // no space. Both start GONE until setBanner has images.
        if (showHome){
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,h);
            banner.setLayoutParams(layoutParams);
            banner.setVisibility(View.GONE);
        }else{
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,0);
            banner.setLayoutParams(layoutParams);
            banner.setVisibility(View.GONE);
        }

        adapter.setOnItemClickListener(new BaseHeaderDataBindingRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick( int position, Object data, View view) {
                Intent intent = new Intent(_mActivity,PostDetailActivity.class);
                // Row data is cast to Posts.Post, which holds because the adapter only ever
                // receives post lists.
                intent.putExtra("POST_KEY", (Posts.Post) data);
                startActivity(intent);
            }
        });

        mBinding.wrapper.setBackgroundColor(getResources().getColor(R.color.bg_gray));

        mBinding.recycle.setLayoutManager(new LinearLayoutManager(_mActivity));

        mBinding.recycle.setAdapter(adapter);

        // Scroll-driven banner events are wired up only for the "fk" advert id.
        if("fk".equals(adId)){
            mBinding.recycle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    if( event.getAction() == MotionEvent.ACTION_DOWN){
                        touchUp = false;//手指按下时将touchUp 设为false代表未停止滑动
                    }

                    if( event.getAction() == MotionEvent.ACTION_UP){
                        touchUp = true;//手指抬起来时，将touchUp 设为true
                    }

                    // Returning false lets the list still handle the touch and scroll normally.
                    return false;
                }
            });

            mBinding.recycle.setOnScrollListener(new RecyclerView.OnScrollListener() {

                /**
                 * 滑动时监听控件状态
                 * */
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if(action) {

                        // The cast holds because a LinearLayoutManager is set above.
                        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        int firstVisibleItem = manager.findFirstVisibleItemPosition();
                        if(0 == firstVisibleItem){//在首部时显示 banner
                            isShow = true;
                            EventBus.getDefault().post(new BannerStatusChangedEvent(true));
                            action = false;
                            // Blocks scroll handling for 500 ms so repeated callbacks at the top
                            // do not post a flood of show events.
                            mBinding.recycle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    action = true;//500ms 后重置 action = true
                                }
                            }, 500);
                        }else {
                            // The check runs before this call's dy is added. With dy 120 and then
                            // 100, disy is 220 after the second call, and the third call hides the
                            // banner if the finger has lifted.
                            if ((disy > 200) && isShow && touchUp) {
                                // 200 滑动到一定程度向下滚动的距离（大于这个距离的向下滚动才隐藏控件）

                                isShow = false;//隐藏的时候将 isShow赋为false 下次要显示时使用

                                EventBus.getDefault().post(new BannerStatusChangedEvent(false));

                                touchUp = false;
                                mBinding.recycle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        action = true;//500ms 后重置 action = true
                                    }
                                }, 500);
                                disy = 0;
                            }

                            // Mirror case: while hidden, more than 200 px of upward scrolling
                            // shows the banner again.
                            if (disy < -200 && !isShow && touchUp) {

                                isShow = true;
                                EventBus.getDefault().post(new BannerStatusChangedEvent(true));

                                touchUp = false;
                                mBinding.recycle.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        action = true;
                                    }
                                }, 500);
                                disy = 0;
                            }
                        }

                        //累计与当前显示状态同向的滑动距离
                        if ((isShow && dy > 0) || (!isShow && dy < 0)) {
                            // Scrolling against the current state is ignored rather than
                            // subtracted.
                            disy += dy;
                        }
                    }
                }
            });
        }

        // The load-more callback fires when the list nears its end, without a pull.
        mBinding.refresh.setAutoLoadMore(true);
        mBinding.refresh.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A headline lookup is still running; the spinner stops and nothing is requested.
                if(refresh){
                    mBinding.refresh.finishRefreshing();
                    return;
                }

                // Page 1 is requested again and hasMore is reset before the answer arrives.
                pageIndex = 1;
                hasMore  = true;
                // The request runs on the io scheduler, and its result comes back on the main
                // thread so views can be touched.
                Client.php.get(PHPService.class)
                        .getPosts(categoryId,""+pageIndex)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response3<Posts>>() {
                            @Override
                            public void onSuccess(Response3<Posts> value) {

                                // The spinner stops first, so it ends even when the body is
                                // unusable.
                                mBinding.refresh.finishRefreshing();

                                if(value == null || value.Variables == null || value.Variables.forum_threadlist == null) {
                                    ToastUtil.show("获取失败");
                                    return;
                                }

                                // A short page, e.g. 7 posts, means nothing follows, so load-more
                                // stops.
                                if(value.Variables.forum_threadlist.size() < 10){
                                    hasMore = false;
                                }

                                final List<Posts.Post> posts = value.Variables.forum_threadlist;

                                int count = 0;

                                // The headline lists are rebuilt from scratch each time so banner
                                // indices match only this refresh.
                                homePosts.clear();
                                homePic.clear();
                                homeTitle.clear();

                                // Up to four posts with an attachment become headlines, are taken
                                // out of the list and sent by event. No banner is built here and
                                // the method returns.
                                if ("fk".equals(adId)){
                                    for(Posts.Post post: posts){
                                        if (!TextUtils.isEmpty(post.attachment) && !"0".equals(post.attachment)) {
                                            //attachment != 0  表示有图片
                                            homePosts.add(post);
                                            if (++count >= 4) {
                                                break;
                                            }
                                        }
                                    }
                                    // The headlines are removed so they are not listed again
                                    // below.
                                    posts.removeAll(homePosts);
                                    adapter.setData(posts);
                                    EventBus.getDefault().post(new PostChangedEvent(homePosts));
                                    return;

                                }

                                //取3条有图片的新闻作为首页头条
                                if(showHome) {
                                    // Up to three posts with an attachment are candidates; the
                                    // list shows the rest at once, before pictures are looked up.
                                    for (Posts.Post post : posts) {
                                        if (!TextUtils.isEmpty(post.attachment) && !"0".equals(post.attachment)) {
                                            //attachment != 0  表示有图片
                                            homePosts.add(post);
                                            if (++count >= 3) {
                                                break;
                                            }
                                        }
                                    }
                                    posts.removeAll(homePosts);
                                    adapter.setData(posts);
                                }else{
                                    // With no home section the whole page fills the list, with no
                                    // headline lookup.
                                    adapter.setData(posts);
                                    return;
                                }

                                // The detail lookups are blocking HTTP calls, so they run off the
                                // main thread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // The flag is set inside the thread, so a callback that
                                        // arrives before the thread starts is not blocked.
                                        refresh = true;
                                        // Collects candidates without a usable picture; it later
                                        // becomes the head of the list.
                                        List<Posts.Post> nopic = new ArrayList<>();

                                        //根据前3条的tid,获取图片和标题
                                        for(Posts.Post post : homePosts){

                                            String url = "http://bbs.portal.example/api/mobile/index.php?module=viewthread&version=1&tpp=5&submodule=checkpost&mobile=no&page=1&tid="+post.tid;
                                            // The response is decoded as GBK before JSON parsing.
                                            String res = HttpUtils.sendGetMessage(url,"GBK");
                                            Response3PostDetails details = JSON.parseObject(res,Response3PostDetails.class);
                                            // An empty or unparsable detail response drops the
                                            // post from the headlines.
                                            if(details == null || details.Variables == null || details.Variables.postlist == null || details.Variables.postlist.size() <= 0) {
                                                nopic.add(post);
                                                continue;
                                            }

                                            List<PostDetails.Post> postDetail = details.Variables.postlist;

                                            boolean hasPicture = false;
                                            if (postDetail != null && postDetail.size() > 0){
                                                for(PostDetails.Post item : postDetail){
                                                    if (item.attachments != null && item.attachments.size()>0){

                                                        // The first key in the attachment map's iteration
                                                        // order selects the picture.
                                                        PostDetails.Post.Attachment attachment = item.attachments.get(item.attachments.keySet().toArray()[0]);

                                                        // The picture URL is the host, then the attachment's
                                                        // url, then its file name.
                                                        String picUrl = "http://bbs.portal.example/" + attachment.url + attachment.attachment;

                                                        // Picture and title are added together, keeping the
                                                        // two lists aligned.
                                                        homePic.add(picUrl);
                                                        homeTitle.add(post.subject);
                                                        hasPicture = true;
                                                        break;
                                                    }
                                                }
                                            }

                                            //如果没有取到图片,则不作为头条
                                            if(!hasPicture){
                                                nopic.add(post);
                                            }
                                        }
                                        // Headlines without a picture go back into the list ahead
                                        // of the other posts. For example, with three candidates
                                        // and one lacking a picture, the list starts with that
                                        // post and the banner gets two slides.
                                        homePosts.removeAll(nopic);
                                        nopic.addAll(posts);
                                        // Cleared before the UI update is posted, so a refresh may
                                        // start before the list has been replaced.
                                        refresh = false;
                                        // The adapter and banner are views, so the update is
                                        // posted back to the main thread.
                                        mBinding.recycle.post(new Runnable() {
                                            @Override
                                            public void run() {

                                                adapter.setData(nopic);
                                                setBanner(banner);
                                            }
                                        });

                                    }
                                }).start();

                            }
                            @Override
                            public void onError(Throwable error) {
                                // On a network error the spinner stops and the error message is
                                // shown.
                                mBinding.refresh.finishRefreshing();
                                ToastUtil.show(error.getMessage());
                            }
                        });

            }


            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if(refresh){
                    mBinding.refresh.finishLoadmore();
                    return;
                }
                if (hasMore) {
                    // Incremented before the request; both failure paths undo it.
                    pageIndex = pageIndex + 1;
                    Client.php.get(PHPService.class)
                            .getPosts(categoryId, "" + pageIndex)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SingleSubscriber<Response3<Posts>>() {
                                @Override
                                public void onSuccess(Response3<Posts> value) {

                                    mBinding.refresh.finishLoadmore();

                                    if (value == null || value.Variables == null || value.Variables.forum_threadlist == null) {
                                        pageIndex = pageIndex - 1;
                                        ToastUtil.show("获取失败");
                                        return;
                                    }
                                    // New posts are appended after the current rows, headlines
                                    // excluded.
                                    adapter.addData(value.Variables.forum_threadlist);

                                    if (value.Variables.forum_threadlist.size() < 10) {
                                        hasMore = false;
                                    }
                                }

                                @Override
                                public void onError(Throwable error) {
                                    pageIndex = pageIndex - 1;
                                    mBinding.refresh.finishLoadmore();
                                    ToastUtil.show(error.getMessage());
                                }
                            });
                } else {
                    // With no pages left, the spinner only needs to stop.
                    mBinding.refresh.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {
        // A 100 ms delay lets the layout settle; startRefresh then calls onRefresh, which loads
        // the first page.
        mBinding.refresh.postDelayed(new Runnable() {
            @Override
            public void run() {
                mBinding.refresh.startRefresh();
            }
        } , 100);
    }


    /**
     * Builds the slides with headline pictures first, then up to two cached adverts whose adLmid
     * contains this page's advert id. Slides start only if there is at least one image; otherwise
     * the banner stays hidden.
     */
    private void setBanner(Banner banner){
        final String adId = getArguments().getString(POST_AD_ID_KEY);

        ad.clear();
        // Adverts come from a cached JSON array under "AD_KEY"; with nothing cached only headlines
        // are shown.
        String res = Cache.getInstance().getString("AD_KEY");
        if(!TextUtils.isEmpty(res)){
            List<Advertise> all = JSON.parseArray(res, Advertise.class);
            if (all != null && all.size()>0){
                for(Advertise item : all){

                    // The match is by substring of adLmid, not equality.
                    if (item.adLmid.contains(adId)){
                        ad.add(item);
                        if (ad.size() == 2){
                            break;
                        }
                    }
                }

            }
        }
        final List<String> ads = new ArrayList<>(homePic.size()+ad.size());
        final List<String> titles = new ArrayList<>(homePic.size()+ad.size());

        // Headline slides come first, so a click position below homePosts.size() means a headline.
        ads.addAll(homePic);
        titles.addAll(homeTitle);

        for(Advertise item: ad){
            ads.add(item.adtp);
            titles.add(item.adTitle);
        }

        if(ads.size()>0){

            banner.setVisibility(View.VISIBLE);

            //设置图片加载器
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {

                    // The literal "_smaill" is stripped from the path before it is loaded.
                    String url = path.toString().replace("_smaill","");

                    Uri uri = Uri.parse(url);
                    // The view is a SimpleDraweeView from createImageView, so setImageURI loads
                    // the image through Fresco.
                    imageView.setImageURI(uri);
                }

                @Override
                public ImageView createImageView(Context context) {

                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);

                    GenericDraweeHierarchy hierarchy = simpleDraweeView.getHierarchy();
                    hierarchy.setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    // The placeholder is shown stretched until the picture arrives, then the image
                    // is center-cropped.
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
                    // Positions past the headlines index into ad. With 2 headlines and 2 adverts,
                    // position 3 opens ad.get(1).
                    if (position < homePosts.size()) {
                        Posts.Post data = homePosts.get(position);
                        Intent intent = new Intent(_mActivity, PostDetailActivity.class);
                        intent.putExtra("POST_KEY", data);
                        startActivity(intent);
                    } else {

                        Advertise item = ad.get(position - homePosts.size());
                        // Only links starting with "http" open AdvertActivity; other links do
                        // nothing.
                        if(item.adLink.startsWith("http")) {
                            Intent intent = new Intent(_mActivity, AdvertActivity.class);
                            intent.putExtra("ADVERTISE_URL_KEY", item.adLink);
                            startActivity(intent);
                        }
                    }

                }
            });

            // Slides only begin after the images, titles and listener are all set.
            banner.start();
        }else{
            // With no headline pictures and no matching adverts, the header stays hidden.
            banner.setVisibility(View.GONE);
        }
    }
}
