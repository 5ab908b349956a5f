/*
 * Drives a feedback home screen: five custom tabs kept in step with a ViewPager, a toolbar item
 * and a floating button that open the posting screen with the current tab's category preselected,
 * and an image banner that mixes post images with cached adverts. Banner content comes from
 * PostChangedEvent: one reply request is made per home post, the first attachment image found is
 * kept, and the banner is rebuilt once every request has answered. BannerStatusChangedEvent slides
 * the whole root up or down to hide or reveal the banner. EventBus registration happens in
 * initData and ends in onDestroyView, so events reach the fragment only between those calls.
 */
package com.lanvidor.ui.fragment.feedback.child;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.bean.TieBean;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lanvidor.base.BaseMainFragment;
import com.lanvidor.common.Cache;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.event.BannerStatusChangedEvent;
import com.lanvidor.event.PostChangedEvent;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.http.domain.PostDetails;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.AdvertActivity;
import com.lanvidor.ui.PostActivity;
import com.lanvidor.ui.PostDetailActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentFeedbackHomeBinding;
import com.lanvidor.ui.fragment.feedback.adapter.FeedbackPagerFragmentAdapter;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.yokeyword.fragmentation.SupportTransaction;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackHomeFragment extends BaseMainFragment<ContentFeedbackHomeBinding> {
    private FeedbackPagerFragmentAdapter adapter;
    /**
     * Index of the selected tab, updated by the tab listener; post() uses it to index the category
     * list, so the two must keep the same order.
     */
    private int selectedTab = 0;
    private Banner banner;
    /**
     * Whether the banner is currently revealed; starts true because the root begins untranslated,
     * and lets repeated events with the same state skip a second animation.
     */
    private boolean isShow = true;
    private View root;
    /**
     * Distance the root was last translated: banner height plus 40dp, recomputed on each hide or
     * show.
     */
    private int transHeight = 0;
    /**
     * homePic, homeTitle and homePicPosts are parallel lists filled together, so one index refers
     * to the same post in all three.
     */
    private final List<String> homePic = new ArrayList<>();
    private final List<String> homeTitle = new ArrayList<>();
    private final List<Posts.Post> homePosts = new ArrayList<>();
    private final List<Posts.Post> homePicPosts = new ArrayList<>(); // the post of each homePic entry
    /**
     * Adverts shown in the banner; setBanner empties and refills this list on every call.
     */
    private final List<Advertise> ad = new ArrayList<>();

    @Override
    public SupportTransaction transaction() {
        return super.transaction();
    }

    public static FeedbackHomeFragment newInstance() {

        Bundle args = new Bundle();

        FeedbackHomeFragment fragment = new FeedbackHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_feedback_home;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        banner = mBinding.banner;
        int width = _mActivity.getWindowManager().getDefaultDisplay().getWidth();
        // Height is 10/16 of the screen width; for example a 1080px wide screen gives 1080 * 10 /
        // 16 = 675px.
        banner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 10 / 16));
        banner.setBannerStyle(5);
        root = mBinding.root;
        // Kept hidden until setBanner has at least one image to show.
        mBinding.banner.setVisibility(View.GONE);
        //取广告
        String json = Cache.getInstance().getString("AD_KEY");
        if (!TextUtils.isEmpty(json)) {
            List<Advertise> advertiseList = JSON.parseArray(json, Advertise.class);
            if (advertiseList != null && advertiseList.size() > 0) {
                for (Advertise advertise : advertiseList) {
                    // Only an exact "fk0" match is kept here. setBanner later rebuilds the list
                    // with a broader contains("fk") test.
                    if (advertise.adLmid.equals("fk0")) {
                        ad.add(advertise);
                    }
                }
            }
        }
        //定义tab布局
        View rcdh = _mActivity.getLayoutInflater().inflate(R.layout.item_feedback_tab, null);
        ((ImageView) rcdh.findViewById(R.id.icon)).setImageResource(R.drawable.ridh_icon);
        ((TextView) rcdh.findViewById(R.id.title)).setText("日常对话");
        View jzdh = _mActivity.getLayoutInflater().inflate(R.layout.item_feedback_tab, null);
        ((ImageView) jzdh.findViewById(R.id.icon)).setImageResource(R.drawable.jzdh_icon);
        ((TextView) jzdh.findViewById(R.id.title)).setText("集中对话");
        View zxgs = _mActivity.getLayoutInflater().inflate(R.layout.item_feedback_tab, null);
        ((ImageView) zxgs.findViewById(R.id.icon)).setImageResource(R.drawable.zxsl_icon);
        ((TextView) zxgs.findViewById(R.id.title)).setText("咨询公示");
        View ssq = _mActivity.getLayoutInflater().inflate(R.layout.item_feedback_tab, null);
        ((ImageView) ssq.findViewById(R.id.icon)).setImageResource(R.drawable.ssq_icon);
        ((TextView) ssq.findViewById(R.id.title)).setText("深水区");
        View htbl = _mActivity.getLayoutInflater().inflate(R.layout.item_feedback_tab, null);
        ((ImageView) htbl.findViewById(R.id.icon)).setImageResource(R.drawable.htbl_icon);
        ((TextView) htbl.findViewById(R.id.title)).setText("海棠报料");

        // The tab position is also used as the ViewPager item index and as the category index in
        // post(), so this order must match both.
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(rcdh));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(jzdh));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(zxgs));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(ssq));
        mBinding.tab.addTab(mBinding.tab.newTab().setCustomView(htbl));

        // Each entry pairs a tab label with a number and is listed in tab order; the first starts
        // selected, and post() resets the flags on every call.
        final ArrayList<TieBean> category = new ArrayList<>(5);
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

        // The floating button and the toolbar menu item both go through post(), so both open the
        // posting screen on the current tab's category.
        mBinding.fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(category);
            }
        });

        mBinding.toolbar.toolbar.setTitle("");
        mBinding.toolbar.toolbarTitle.setText("反映问题");
        mBinding.toolbar.toolbar.inflateMenu(R.menu.post);
        mBinding.toolbar.toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                post(category);
                // Returning false reports the menu click as not consumed.
                return false;
            }
        });

        adapter = new FeedbackPagerFragmentAdapter(getChildFragmentManager());
        mBinding.viewPager.setAdapter(adapter);
        // Pager swipes move the tab selection, and the tab listener below moves the pager.
        // Together they keep both in sync.
        mBinding.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mBinding.tab));
        mBinding.tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                mBinding.viewPager.setCurrentItem(pos);
                // Recorded for post(); set from the same position as the pager item.
                selectedTab = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // The TabLayout's first child is the LinearLayout that holds the tab views, so the divider
        // is drawn between tabs.
        LinearLayout linearLayout = (LinearLayout) mBinding.tab.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(_mActivity.getResources().getDrawable(R.drawable.div_vertical));
    }

    /**
     * The same category list is reused on every click, so all flags are cleared before the current
     * tab's entry is marked; with selectedTab 2 only the third entry is sent as selected.
     */
    private void post(ArrayList<TieBean> category) {
        for (TieBean tieBean : category) {
            tieBean.setSelect(false);
        }
        category.get(selectedTab).setSelect(true);

        Intent intent = new Intent(_mActivity, PostActivity.class);
        intent.putExtra("CATEGORY_KEY", category);
        // Request code 9527; onActivityResult only delegates to super, so no result is handled in
        // this class.
        startActivityForResult(intent, 9527);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {
    }

    /**
     * Uses reflection to read TabLayout's private mTabStrip field, then gives every tab equal
     * weight with the given side margins. Dips become pixels through display metrics; for example
     * 10dp at density 3 gives 30px.
     */
    private void setIndicator(TabLayout tabs, int leftDip, int rightDip) {

        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout ll_tab = null;
        try {
            ll_tab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, _mActivity.getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, _mActivity.getResources().getDisplayMetrics());

        for (int i = 0; i < ll_tab.getChildCount(); i++) {
            View child = ll_tab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    /**
     * Animates only when the requested state differs from isShow, then records the new state.
     */
    @Subscribe
    public void onBannerStatusChanged(BannerStatusChangedEvent event) {
        if (event.isShow()) {
            if (!isShow) {
                showBanner();
                isShow = true;
            }
        } else {
            if (isShow) {
                hideBanner();
                isShow = false;
            }
        }
    }

    /**
     * The lists are cleared and setBanner runs at once, so adverts alone show while the reply
     * requests are pending. Each post gets one request; replies are handled on the main thread, so
     * the shared lists are never changed concurrently. Images are stored in the order replies
     * arrive, not in homePosts order.
     */
    @Subscribe
    public void onPostChangedEvent(PostChangedEvent event) {
        homePic.clear();
        homeTitle.clear();
        homePicPosts.clear();
        homePosts.clear();
        homePosts.addAll(event.getHomePosts());
        setBanner();
        // Counts answered requests, success or error; the banner is rebuilt when the count reaches
        // homePosts.size().
        final List<Boolean> answers = new ArrayList<>();
        if (homePosts.size() > 0) {
            for (final Posts.Post p : homePosts) {
                Client.php.get(PHPService.class).getPostReplys(p.tid, "1")
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new SingleSubscriber<Response3<PostDetails>>() {
                            @Override
                            public void onSuccess(Response3<PostDetails> value) {
                                answers.add(true);
                                if (value.Variables != null && value.Variables.postlist != null
                                        && value.Variables.postlist.size() > 0) {
                                    List<PostDetails.Post> detailsPosts = value.Variables.postlist;
                                    if (detailsPosts != null && detailsPosts.size() > 0) {
                                        for (PostDetails.Post post : detailsPosts) {
                                            if (post.attachments != null && post.attachments.size() > 0) {
                                                // Takes the attachment under the first key the map's
                                                // key set yields.
                                                Object[] keys = post.attachments.keySet().toArray();
                                                PostDetails.Post.Attachment attachment = post.attachments.get(keys[0]);
                                                // The image address is the fixed host followed by
                                                // the attachment's url and attachment fields.
                                                String url = "http://forum.example/" + attachment.url + attachment.attachment;
                                                homePic.add(url);
                                                Log.d("imageURL", url);
                                                homeTitle.add(p.subject);
                                                homePicPosts.add(p);
                                                // Stops after the first reply with an attachment, so
                                                // each post adds at most one image.
                                                break;
                                            }
                                        }
                                    }
                                }
                                if (answers.size() == homePosts.size()) {
                                    setBanner();
                                }
                            }

                            @Override
                            public void onError(Throwable error) {
                                // Errors also count as answers, so one failed request still lets
                                // the final setBanner run.
                                answers.add(true);
                                if (answers.size() == homePosts.size()) {
                                    setBanner();
                                }
                                ToastUtil.show(error.getMessage());
                            }
                        });
            }

        }
    }

    private void hideBanner() {
        // Example: a 675px banner at density 3 gives 675 + 40 * 3 = 795px to slide up.
        transHeight = banner.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, _mActivity.getResources().getDisplayMetrics());
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, 0.0F, -transHeight);
        animator.setDuration(500);
        animator.start();

        // The root is made taller by the same amount it moves up, so its lower edge stays in place
        // after the translation.
        int bottom = mBinding.root.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottom + transHeight);
        mBinding.root.setLayoutParams(layoutParams);
    }

    private void showBanner() {
        // Mirrors hideBanner: animates from -transHeight back to 0 and shrinks the root by the
        // same amount.
        transHeight = banner.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, _mActivity.getResources().getDisplayMetrics());
        ObjectAnimator animator = ObjectAnimator.ofFloat(root, View.TRANSLATION_Y, -transHeight, 0.0F);
        animator.setDuration(500);
        animator.start();

        int bottom = mBinding.root.getHeight();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, bottom - transHeight);
        mBinding.root.setLayoutParams(layoutParams);
    }

    private void setBanner() {
        // Matched with contains, so any adLmid that includes "fk", such as "fk0", is accepted.
        String adId = "fk";
        String json = Cache.getInstance().getString("AD_KEY");
        // rebuilt from the cache on every call
        ad.clear();
        if (!TextUtils.isEmpty(json)) {
            List<Advertise> advertiseList = JSON.parseArray(json, Advertise.class);
            if (advertiseList != null && advertiseList.size() > 0) {
                for (Advertise advertise : advertiseList) {
                    if (advertise.adLmid.contains(adId)) {
                        ad.add(advertise);
                    }
                }
            }
        }
        List<String> homePicTemp = new ArrayList<>();
        List<String> homeTitleTemp = new ArrayList<>();
        final List<Posts.Post> homePostsTemp = new ArrayList<>();
        // Post images fill the slots left after adverts, out of four. With 1 advert and 5 post
        // images, 3 post slides are taken, for 4 in all. With 4 or more adverts, no post slides
        // are added and every advert is still shown.
        int size = 4 - ad.size();
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                // homePic can hold fewer entries than the free slots, so each index is checked
                // first. homeTitle and homePicPosts are filled in step with homePic, so the same
                // index is valid for all three.
                if (homePic.size() >= (i + 1)) {
                    homePicTemp.add(homePic.get(i));
                    homeTitleTemp.add(homeTitle.get(i));
                    homePostsTemp.add(homePicPosts.get(i));
                }
            }
        }
        // Adverts are appended after the post slides and get no entry in homePostsTemp, which the
        // click handler relies on.
        for (Advertise advertise : ad) {
            homePicTemp.add(advertise.adtp);
            homeTitleTemp.add(advertise.adTitle);
        }

        // With neither post images nor adverts, the banner is hidden instead of started empty.
        if (homePicTemp.size() > 0) {
            banner.setVisibility(View.VISIBLE);
            banner.setImageLoader(new ImageLoader() {
                @Override
                public void displayImage(Context context, Object path, ImageView imageView) {
                    // Every path is a String: either a built attachment address or an advert's
                    // adtp.
                    Uri uri = Uri.parse((String) path);
                    imageView.setImageURI(uri);
                }

                @Override
                public ImageView createImageView(Context context) {
                    SimpleDraweeView simpleDraweeView = new SimpleDraweeView(context);
                    return simpleDraweeView;
                }
            });

            banner.setImages(homePicTemp);
            banner.setBannerTitles(homeTitleTemp);
            banner.setIndicatorGravity(7);
            banner.setOnBannerListener(new OnBannerListener() {
                @Override
                public void OnBannerClick(int position) {
                    // The first homePostsTemp.size() slides are post images, each with its post;
                    // the adverts follow directly after them.
                    if (position < homePostsTemp.size()) {
                        Posts.Post data = homePostsTemp.get(position);
                        Intent intent = new Intent(_mActivity, PostDetailActivity.class);
                        intent.putExtra("POST_KEY", data);
                        startActivity(intent);
                    } else {
                        // Maps the slide position back to an advert; with 3 post slides, position
                        // 4 gives ad index 1.
                        Advertise data = ad.get(position - homePostsTemp.size());
                        // Only links starting with "http" open AdvertActivity; other advert clicks
                        // do nothing.
                        if (data.adLink.startsWith("http")) {
                            Intent intent = new Intent(_mActivity, AdvertActivity.class);
                            intent.putExtra("ADVERTISE_URL_KEY", data.adLink);
                            startActivity(intent);
                        }
                    }
                }
            });
            // Starts the banner only after the loader, images, titles and listener are all set.
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in initData, so no events are delivered after the view is
        // gone.
        EventBus.getDefault().unregister(this);
    }
}
