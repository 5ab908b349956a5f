/*
 * Hosts the app's five bottom-bar tabs and starts the network requests made at launch. initData
 * first checks for a new app version and opens any detail screen named by the intent. It then
 * refreshes the signed-in user's formhash and creates or recovers the five tab fragments, before
 * initView wires the bottom bar to them. onNewIntent runs the same intent routing again. Adverts
 * are cached as JSON under AD_KEY, and StartActivity reads them on a later launch to choose a
 * splash image.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.lanvidor.base.BaseActivity;
import com.lanvidor.base.BaseMainFragment;
import com.lanvidor.common.Cache;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.download.DownloadApkUtil;
import com.lanvidor.download.VersionInfoEntity;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Advertise;
import com.lanvidor.http.domain.Posts;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.NewService;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.databinding.ActivityMainBinding;
import com.lanvidor.ui.fragment.feedback.child.FeedbackHomeFragment;
import com.lanvidor.ui.fragment.life.child.LifeHomeFragment;
import com.lanvidor.ui.fragment.profile.child.ProfileHomeFragment;
import com.lanvidor.ui.fragment.recommend.RecommendFragment;
import com.lanvidor.ui.fragment.service.child.ServiceHomeFragment;
import com.lanvidor.widget.BottomBar;
import com.lanvidor.widget.BottomBarTab;

import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.anim.FragmentAnimator;
import me.yokeyword.fragmentation.helper.FragmentLifecycleCallbacks;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity<ActivityMainBinding> implements BaseMainFragment.OnBackToFirstListener {
    public static final String AD_KEY = "AD_KEY";
    /**
     * These indices are both slots in mFragments and positions in the bottom bar, so they must
     * follow the order in which initView adds the tabs.
     */
    public static final int NEWS = 0;
    public static final int FEEDBACK = 1;
    public static final int LIFE = 2;
    public static final int SERVICE = 3;
    public static final int PROFILE = 4;

    /**
     * Indexed by the tab constants and filled in initData before initView runs, because the tab
     * listeners read from it.
     */
    private SupportFragment[] mFragments = new SupportFragment[5];
    private BottomBar mBottomBar;
    /**
     * Set only when a version check returns at least one result.
     */
    private DownloadApkUtil downloadApkUtil;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Routes an intent delivered to the running instance, so its extras open the same detail
        // screens as on first launch.
        gotoDetail(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        getNewVersion();

        gotoDetail(getIntent());
        User user = User.getCurrentUser();
        if (user != null) {
            // Runs only for a signed-in user; the returned formhash is kept on the stored user.
            Client.php.get(PHPService.class).checkForumAUth("37").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SingleSubscriber<Response3<User>>() {
                        @Override
                        public void onSuccess(Response3<User> value) {
                            user.formhash = value.Variables.formhash;
                            User.setCurrentUser(user);
                        }

                        @Override
                        public void onError(Throwable error) {
                            ToastUtil.show(error.getMessage());
                        }
                    });
        }
        // A null bundle means a fresh start: new fragments are created and loaded, with the NEWS
        // tab shown first.
        if (savedInstanceState == null) {
            mFragments[NEWS] = RecommendFragment.newInstance();
            mFragments[FEEDBACK] = FeedbackHomeFragment.newInstance();
            mFragments[LIFE] = LifeHomeFragment.newInstance();
            mFragments[SERVICE] = ServiceHomeFragment.newInstance();
            mFragments[PROFILE] = ProfileHomeFragment.newInstance();

            loadMultipleRootFragment(R.id.fl_container, NEWS,
                    mFragments[NEWS],
                    mFragments[FEEDBACK],
                    mFragments[LIFE],
                    mFragments[SERVICE],
                    mFragments[PROFILE]);
        } else {
            // 这里库已经做了Fragment恢复,所有不需要额外的处理了, 不会出现重叠问题

            // 这里我们需要拿到mFragments的引用
            mFragments[NEWS] = findFragment(RecommendFragment.class);
            mFragments[FEEDBACK] = findFragment(FeedbackHomeFragment.class);
            mFragments[LIFE] = findFragment(LifeHomeFragment.class);
            mFragments[SERVICE] = findFragment(ServiceHomeFragment.class);
            mFragments[PROFILE] = findFragment(ProfileHomeFragment.class);
        }

        // Must come after mFragments is filled, since the tab listeners set up here index into it.
        initView();

        registerFragmentLifecycleCallbacks(new FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentSupportVisible(SupportFragment fragment) {
                Log.i("MainActivity", "onFragmentSupportVisible--->" + fragment.getClass().getSimpleName());
            }
        });
        Client.main.get(NewService.class).ads()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<Response<List<Advertise>>>() {
                    @Override
                    public void onSuccess(Response<List<Advertise>> value) {
                        // Only a non-empty list replaces the cached copy. An empty or null result,
                        // or an error, leaves the previous JSON under AD_KEY in place.
                        if (value != null && value.results != null && value.results.size() > 0) {
                            Cache.getInstance().putString(AD_KEY, JSON.toJSONString(value.results));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected FragmentAnimator onCreateFragmentAnimator() {
        return super.onCreateFragmentAnimator();
    }

    private void initView() {
        mBottomBar = (BottomBar) findViewById(R.id.bottomBar);
        mBottomBar
                .addItem(new BottomBarTab(this, R.drawable.icon_referrals_click, "推荐"))
                .addItem(new BottomBarTab(this, R.drawable.fywt_btn1, "反映问题"))
                .addItem(new BottomBarTab(this, R.drawable.chwl_btn1, "吃喝玩乐"))
                .addItem(new BottomBarTab(this, R.drawable.bmfw_btn1, "便民服务"))
                .addItem(new BottomBarTab(this, R.drawable.w_btn1, "我"));

        mBottomBar.setOnTabSelectedListener(new BottomBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position, int prePosition) {
                // Shows the chosen tab's fragment and hides the previous one. For example, moving
                // from tab 0 to tab 3 shows mFragments[3] and hides mFragments[0].
                showHideFragment(mFragments[position], mFragments[prePosition]);
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {
                SupportFragment currentFragment = mFragments[position];
                // A count of 1 means only the tab's root is on its child stack, so reselecting
                // does nothing. Above that, popToChild is called with the tab's own class, and the
                // false argument keeps that target entry.
                int count = currentFragment.getChildFragmentManager().getBackStackEntryCount();

                // 如果不在该类别Fragment的主页,则回到主页;
                if (count > 1) {
                    if (currentFragment instanceof RecommendFragment) {
                        currentFragment.popToChild(RecommendFragment.class, false);
                    } else if (currentFragment instanceof FeedbackHomeFragment) {
                        currentFragment.popToChild(FeedbackHomeFragment.class, false);
                    } else if (currentFragment instanceof LifeHomeFragment) {
                        currentFragment.popToChild(LifeHomeFragment.class, false);
                    } else if (currentFragment instanceof ServiceHomeFragment) {
                        currentFragment.popToChild(ServiceHomeFragment.class, false);
                    } else if (currentFragment instanceof ProfileHomeFragment) {
                        currentFragment.popToChild(ProfileHomeFragment.class, false);
                    }
                }
            }
        });
    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }

    @Override
    public void onBackToFirstFragment() {
        // Called by a tab fragment through OnBackToFirstListener; it selects the NEWS tab in the
        // bottom bar.
        mBottomBar.setCurrentItem(NEWS);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * newsId takes priority: when set, NewsDetailActivity opens with it as NEWS_ID. Otherwise a
     * non-empty id becomes the tid of a new Post, with title as its subject, sent to
     * PostDetailActivity as POST_KEY. For example, id "123" with title "Hi" opens a post that has
     * only tid and subject set. If both extras are empty or absent, nothing opens.
     */
    private void gotoDetail(Intent intent) {
        String newsId = intent.getStringExtra("newsId");
        String id = intent.getStringExtra("id");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(newsId)) {
            Intent newsIntent = new Intent(this, NewsDetailActivity.class);
            newsIntent.putExtra("NEWS_ID", newsId);
            startActivity(newsIntent);
        } else if (!TextUtils.isEmpty(id)) {
            Posts.Post post = new Posts.Post();
            post.tid = id;
            post.subject = title;
            Intent postIntent = new Intent(this, PostDetailActivity.class);
            postIntent.putExtra("POST_KEY", post);
            startActivity(postIntent);
        }
    }

    private void getNewVersion() {
        // Requests version info with argument 1 and passes only the first result to
        // DownloadApkUtil.isDownloadNewVersion. A null or empty result list creates no downloader,
        // and an error is only logged.
        Client.main
                .get(PHPService.class)
                .getVersion(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SingleSubscriber<VersionInfoEntity>() {
                    @Override
                    public void onSuccess(VersionInfoEntity versionInfoEntity) {
                        if (versionInfoEntity != null && versionInfoEntity.getResults() != null && versionInfoEntity.getResults().size() > 0) {
                            downloadApkUtil = new DownloadApkUtil(MainActivity.this);
                            downloadApkUtil.isDownloadNewVersion(versionInfoEntity.getResults().get(0));
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        Log.d("Gyz", "onSuccess: " + error);
                    }
                });
    }
}
