/*
 * Shows one category's content as a pull-to-refresh list with an auto-advancing slide header, and
 * opens detail screens when rows or slides are tapped. The category comes in through the fragment
 * arguments. Once the activity exists, the views are built, the listeners attached and the first
 * data requested, in that order. News and forum pages fill shared lists (newsList, mForumList,
 * advList) that the adapters read, and header visibility is switched through mHandler messages 9
 * (show) and 10 (hide). A Timer thread advances pageIndex and posts CHANGE_PAGE so the pager
 * itself is only moved on the main thread.
 */
package com.lanvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.adapter.AdvViewPagerAdapter;
import com.lanvidor.adapter.ChildCategoryAdapter;
import com.lanvidor.adapter.ForumListAdapter;
import com.lanvidor.adapter.NewsListAdapter;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.ChildCategoryEntity;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.entity.ForumReplyEntity;
import com.lanvidor.entity.RefreshType;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.ui.AdvActivity;
import com.lanvidor.ui.DetailsOtherTopActivity;
import com.lanvidor.ui.DetailsTopActivity;
import com.lanvidor.ui.ForumHtmlActivity;
import com.lanvidor.ui.LoginActivity;
import com.lanvidor.ui.NewPostActivity;
import com.lanvidor.ui.NewsInfoDetailedActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.view.AdvViewPager;
import com.lanvidor.view.EmptyLayout;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the list's item-click target, the pull-down and pull-up refresh callback, and the
 * touch listener that turns taps on the slide pager into navigation.
 */
public class DetailsFramgent extends BaseFragment implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnTouchListener {


    private static final String TAG = "detailsfragment";
    /**
     * Message code the timer posts to mHandler to move the pager to pageIndex.
     */
    private static final int CHANGE_PAGE = 0x68;
    /**
     * The category this fragment shows. Its category type and hasChild value choose the adapter,
     * the request URL and the click targets.
     */
    private CommonEntity entity;
    private View mView;
    private View headView;
    private PullToRefreshListView mListView;
    private TextView mNewPost;
    private EmptyLayout mEmptyLayout;
    private NewsListAdapter adapter;
    private AdvViewPager vpAdv;
    private AdvViewPagerAdapter advAdapter;
    private CirclePageIndicator indicator;
    /**
     * Index of the slide to show. The timer thread increments it, and setCurrentItem or
     * onPageSelected wraps it back to 0 when it reaches advList.size().
     */
    private int pageIndex = 0;
    /**
     * Page size passed to the news URL. The forum URL does not take it.
     */
    private int pageSize = 20;
    /**
     * Page number for load-more. A pull-down resets it to 1, and each pull-up increments it before
     * requesting, so the first pull-up asks for page 2.
     */
    private int curentPage = 1;
    private Timer mTimer;
    private TimerTask mTask;
    private boolean isFrist = true;
    /**
     * Backing list shared with NewsListAdapter, so changes made here appear after adapter.setData.
     */
    private List<CommonEntity> newsList = new ArrayList<CommonEntity>();
    /**
     * Slides shown by the pager. They are built from news items with images plus column ads, or
     * from forum attachment images plus column ads.
     */
    private ArrayList<CommonEntity> advList = new ArrayList<CommonEntity>();


    /**
     * Ads whose column id is empty, collected once in initData. On a news refresh with at least
     * three items, its first two are appended to the slides, but only when it holds more than two.
     */
    private ArrayList<CommonEntity> madvList = new ArrayList<CommonEntity>();

    private ForumListAdapter mForumAdapter;
    private List<ForumEntity> mForumList = new ArrayList<ForumEntity>();
    /**
     * Up to three forum posts with a positive attachment count, taken out of the first forum page
     * to become slides.
     */
    private List<ForumEntity> mForumTopImageList = new ArrayList<ForumEntity>();
    private List<ChildCategoryEntity> mChildCategoryList = new ArrayList<ChildCategoryEntity>();


    /**
     * Argument key under which newInstance stores the category. The same key is used for the
     * entity extra sent to DetailsTopActivity.
     */
    public final static String ENTITY = "_entity";
    /**
     * True while the slide timer is scheduled. The page listener uses it to decide whether to
     * restart or stop the timer.
     */
    boolean isTaskRun;
    private TextView advTitle;
    private RelativeLayout rlAdv;
    private RelativeLayout descLayout;
    private static final int PULL_REFRESH = 0x69;
    private static final int LOAD_MORE = 0x6A;

    private String className = NewsInfoDetailedActivity.class.getName();

    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case CHANGE_PAGE:
                    setCurrentItem();
                    break;
                case 9:
                    try {
                        vpAdv.setVisibility(View.VISIBLE);
                        // The caption is taken from the first slide. Any exception in this block
                        // is printed, and the later visibility changes in it are then skipped.
                        advAdapter.setData(advList);
                        advTitle.setText(advList.get(0).getNewsTitle());
                        vpAdv.setVisibility(View.VISIBLE);
                        rlAdv.setVisibility(View.VISIBLE);
                        headView.setVisibility(View.VISIBLE);
                        descLayout.setVisibility(View.VISIBLE);
                        advAdapter.notifyDataSetChanged();
                        indicator.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 10:
                    // Hides every part of the header. initData sends this before any data arrives,
                    // so the header stays hidden until a response produces slides.
                    vpAdv.setVisibility(View.GONE);
                    rlAdv.setVisibility(View.GONE);
                    headView.setVisibility(View.GONE);
                    descLayout.setVisibility(View.GONE);
                    break;
            }
        }

    ;
    };
    /**
     * Registered through the indicator in initEvents rather than directly on the pager.
     */
    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // Keeps pageIndex in step with a user swipe, so the timer continues from the page the
            // user chose and the caption follows it.
            pageIndex = position;
            if (position >= advList.size()) {
                pageIndex = 0;
            }
            advTitle.setText(advList.get(pageIndex).getNewsTitle());
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // While the finger drags, the timer is stopped so it does not move the pager under the
            // user. When the pager settles and no timer is running, the timer is restarted.
            if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
                setCurrentItem();
                startTask();
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
                stopTask();
            }
        }
    };

    /**
     * The category is put into the argument Bundle so that a recreated fragment can read it back
     * in onCreate.
     */
    public static DetailsFramgent newInstance(CommonEntity entity) {
        DetailsFramgent fragment = new DetailsFramgent();
        Bundle args = new Bundle();
        args.putSerializable(ENTITY, entity);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the arguments to hold a CommonEntity under ENTITY, as newInstance
        // stores it.
        entity = (CommonEntity) getArguments().getSerializable(ENTITY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's own root parameters are not tied to the
        // container.
        mView = inflater.inflate(R.layout.detalis_fragment_layout, null);
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initViews must run first, because it creates the header views that initEvents and
        // initData use.
        super.onActivityCreated(savedInstanceState);
        initViews();
        initEvents();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The theme receiver is registered on every resume, and the current theme is applied at
        // once in case it changed while the fragment was hidden.
        NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
        changeTheme();
    }

    /**
     * Picks the night or day colours from the stored preference. mListView and mView are
     * null-checked, but mNewPost, advTitle and descLayout are not, so this must run after
     * initViews.
     */
    private void changeTheme() {
        if (SharedPrefUtilis.getNightTheme()) {
            if (mListView != null)
                mListView.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            if (mView != null)
                mView.setBackgroundColor(Color.rgb(45, 43, 44));
            mNewPost.setBackgroundResource(R.drawable.newpost);

            advTitle.setTextColor(Color.rgb(45, 43, 44));
            descLayout.setBackgroundColor(Color.rgb(62, 60, 61));
        } else {
            if (mListView != null)
                mListView.setBackgroundColor(getResources().getColor(
                        android.R.color.transparent));
            if (mView != null)
                mView.setBackgroundColor(Color.rgb(255, 255, 255));
            advTitle.setTextColor(Color.rgb(6, 127, 58));
            mNewPost.setBackgroundResource(R.drawable.newpost);
            descLayout.setBackgroundColor(Color.rgb(239, 239, 239));
        }
    }


    public void onRefresh() {
    }

    @Override
    public void onPause() {
        super.onPause();
        stopTask();
    }

    @Override
    protected void initViews() {
        // Mode BOTH enables the pull-down gesture, which maps to onPullDownToRefresh, and the
        // pull-up gesture, which maps to onPullUpToRefresh.
        mListView = (PullToRefreshListView) mView.findViewById(R.id.pull_refresh_list);
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        mNewPost = (TextView) mView.findViewById(R.id.new_post);
        initAdvView();
    }

    @Override
    protected void initEvents() {
        indicator.setOnPageChangeListener(pageListener);
        vpAdv.setOnTouchListener(this);
        mNewPost.setOnClickListener(this);
        mListView.setOnItemClickListener(this);
        descLayout.setOnTouchListener(this);
    }

    private void initAdvView() {
        // The header is inflated on its own here and added to the list only for categories without
        // children, in initData.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.sliding_advertisement, null);
        rlAdv = (RelativeLayout) headView.findViewById(R.id.rlAdv);
        vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
        advTitle = (TextView) rlAdv.findViewById(R.id.adv_title);
        descLayout = (RelativeLayout) rlAdv.findViewById(R.id.desc_layout);
        indicator = (CirclePageIndicator) rlAdv.findViewById(R.id.indicator);
    }

    @Override
    protected void initData() {
        adapter = new NewsListAdapter(getActivity(), newsList);
        mForumAdapter = new ForumListAdapter(getActivity(), mForumList);
        // An empty column id selects ads whose column id is blank after trimming.
        madvList.addAll(getAdvByType(""));
        advAdapter = new AdvViewPagerAdapter(getActivity(), advList);
        vpAdv.setAdapter(advAdapter);
        startTask();
        indicator.setViewPager(vpAdv);
        Log.i("zj", "getCategoryType = " + entity.getCategoryType());


        //没有子栏目
        if (entity.getHasChild() == null || entity.getHasChild().equals("0")) {

            if (TextUtils.equals(entity.getCategoryType(), "2")) {
                //判断是论坛类型
                mListView.getRefreshableView().addHeaderView(headView);
                mListView.setAdapter(mForumAdapter);
                mNewPost.setVisibility(View.VISIBLE);
            } else {
                //其他类型
                mListView.getRefreshableView().addHeaderView(headView);
                mListView.setAdapter(adapter);
                mNewPost.setVisibility(View.GONE);
            }

            mListView.setOnItemClickListener(null);
            mListView.setOnItemClickListener(this);
            mListView.setOnRefreshListener(this);
            // Hides the header until requestData finds slides and sends 9.
            mHandler.sendEmptyMessage(10);
            // The first page is requested as a pull refresh so that the slide list is rebuilt from
            // it.
            requestData(1, pageSize, RefreshType.PULL_REFRESH);

        } else {
            //有子栏目
            loadChildCategory(entity.getCategoryID());
            //去掉幻灯片
            mHandler.sendEmptyMessage(10);
        }

    }

    /**
     * 加载栏目数据
     *
     * @param chlidID
     */
    private void loadChildCategory(String chlidID) {
        // Fetches the child categories, parses the "results" field into entities, appends them to
        // mChildCategoryList and installs a fresh ChildCategoryAdapter. After that, onItemClick
        // reads each row as a ChildCategoryEntity. On a network error, only a log line is written.
        StringRequest request = new StringRequest(HttpUrlUtlis.getchildCagegoryUrl(chlidID), new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String results = object.getString("results");
                        List<ChildCategoryEntity> childCategoryList = ChildCategoryEntity.json2List(results);
                        if (childCategoryList != null) {
                            mChildCategoryList.addAll(childCategoryList);
                            mListView.setAdapter(new ChildCategoryAdapter(mChildCategoryList, getActivity()));
                            mListView.setOnItemClickListener(DetailsFramgent.this);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i("zj", "error ");
            }

        });
        mApplication.getVolley().add(request);
    }

    /**
     * 根据新闻栏目id，获取广告的新闻模型
     *
     * @param sysId 新闻栏目id
     * @return
     */
    private List<CommonEntity> getAdvByType(String sysId) {
        // Converts the application's cached ads into slides. An ad is kept only if its ad type is
        // 3 or 4, its image string is non-empty, and its column id equals sysId after trimming
        // both. For example, sysId " 12" matches a column id of "12 ". Each result has Types 1,
        // which onTouch uses to open it as an ad. If there is no cached ad list, an empty list is
        // returned.
        List<CommonEntity> temp = new ArrayList<CommonEntity>();
        List<AdvEntity> list = mApplication.getAdvList();
        if (list != null) {
            for (AdvEntity advEntity : list) {
                if ((advEntity.getAdType() == 3 || advEntity.getAdType() == 4) &&
                        advEntity.getAdtp() != null && advEntity.getAdtp().length() > 0 &&
                        !advEntity.getAdtp().equals("")) {
                    if (TextUtils.equals(advEntity.getAdLmid().trim(), sysId.trim())) {
                        CommonEntity entity = new CommonEntity();
                        entity.setNewsImage(advEntity.getAdtp());
                        entity.setNewsTitle(advEntity.getAdTitle());
                        entity.setAdvUrl(advEntity.getAdLink());
                        entity.setLinkType(advEntity.getLinkType());
                        entity.setTypes(1);
                        temp.add(entity);
                    }
                }
            }
            return temp;
        } else {
            return temp;
        }
    }

    /**
     * 跳转到发帖界面（论坛模块）
     */
    @Override
    public void onClick(View v) {
        // A non-empty stored member id counts as logged in. If showType does not parse as an
        // integer, NewPostActivity.mForumID keeps its previous value, but the raw string is still
        // sent as "fid". Without a member id, a toast is shown and the login screen is opened
        // instead.
        if (v.getId() == R.id.new_post) {
            String memberId = PreferenceUtils.getStringValue("member_uid", "");
            if (memberId != null && !"".equals(memberId)) {
                String showtype = entity.getShowType();
                try {
                    NewPostActivity.mForumID = Integer.parseInt(showtype);
                } catch (Exception e) {

                }
                Intent intent = new Intent(getActivity(), NewPostActivity.class);
                intent.putExtra("fid", showtype);
                startActivity(intent);
            } else {
                Toast.makeText(getActivity(), "\u8bf7\u767b\u5f55\u540e\u518d\u53d1\u5e16", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Log.e("DetailsFramgent", "onItemClick####:" + position);
        if (entity.getCategoryType().equals("1")) {   //新闻栏目
            if (entity.getHasChild() != null && !entity.getHasChild().equals("0")) {        //如果有子栏目
                // Rows of a child-category list are copied into a new CommonEntity carrying the
                // name, id, type and system id, and then opened as their own news category.
                ChildCategoryEntity childcommon = (ChildCategoryEntity) parent.getAdapter().getItem(position);
                CommonEntity commonEntity = new CommonEntity();
                commonEntity.setCategoryName(childcommon.getCategoryName());
                commonEntity.setCategoryID(childcommon.getCategoryID());
                commonEntity.setCategoryType(childcommon.getCategoryType());
                commonEntity.setSystemId(childcommon.getSystemId());

                Log.e("DetailsFramgent", " onItemClick  news getHasChild getHasChild:entity.getTopicId() ===");

                Intent intent = new Intent(getActivity(), NewsInfoDetailedActivity.class);
                intent.putExtra("_entity", commonEntity);
                startActivity(intent);

            } else {

                Log.e("DetailsFramgent", " onItemClick getCategoryType:===");

                CommonEntity common = (CommonEntity) parent.getAdapter().getItem(position);
                if (common != null) {
                    common.setCategoryID(entity.getCategoryID());
                    // A news item with a non-empty topic id opens the topic screen. Otherwise it
                    // opens the news details with the parent's system id as "_categoryID".
                    if (!common.getTopicId().equals("")) {
                        Intent intent = new Intent(getActivity(), DetailsTopActivity.class);
                        intent.putExtra("_entity", common);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), NewsInfoDetailedActivity.class);
                        intent.putExtra("_entity", common);
                        intent.putExtra("_categoryID", entity.getSystemId());
                        startActivity(intent);
                    }
                }

            }
        } else if (entity.getCategoryType().equals("2")) {                        //论坛模块
            if (entity.getHasChild() != null && !entity.getHasChild().equals("0")) {        //如果有子栏目

                Log.d("DetailsFramgent", " onItemClick getCategoryType: luntan  ===");

                // Forum child categories also carry showType, which the forum list URL and the
                // post button depend on.
                ChildCategoryEntity childcommon = (ChildCategoryEntity) parent.getAdapter().getItem(position);
                CommonEntity commonEntity = new CommonEntity();
                commonEntity.setCategoryName(childcommon.getCategoryName());
                commonEntity.setCategoryID(childcommon.getCategoryID());
                commonEntity.setCategoryType(childcommon.getCategoryType());
                commonEntity.setSystemId(childcommon.getSystemId());
                commonEntity.setShowType(childcommon.getShowType());
                Intent intent = new Intent(getActivity(), DetailsOtherTopActivity.class);

                intent.putExtra("_entity", commonEntity);
                startActivity(intent);

            } else {
                // A forum post opens its page with the parent's system id and category name passed
                // alongside.
                ForumEntity forumEntity = (ForumEntity) parent.getAdapter().getItem(position);

                if (forumEntity != null) {
                    Intent intent = new Intent(getActivity(), ForumHtmlActivity.class);
                    intent.putExtra("_categoryID", entity.getSystemId());
                    intent.putExtra("_entity", forumEntity);
                    intent.putExtra("_categoryName", entity.getCategoryName());
                    startActivity(intent);
                }
            }
        } else if (entity.getCategoryType().equals("3")) {     //专题模块
            // Rows here are always read as child categories, and the child's system id also
            // becomes the topic id.
            ChildCategoryEntity childcommon = (ChildCategoryEntity) parent.getAdapter().getItem(position);
            CommonEntity commonEntity = new CommonEntity();
            commonEntity.setCategoryName(childcommon.getCategoryName());
            commonEntity.setCategoryID(childcommon.getCategoryID());
            commonEntity.setCategoryType(childcommon.getCategoryType());
            commonEntity.setSystemId(childcommon.getSystemId());
            commonEntity.setTopicId(childcommon.getSystemId());
            commonEntity.setTopicName(childcommon.getCategoryName());
            Intent intent = new Intent(getActivity(), DetailsTopActivity.class);
            intent.putExtra("_entity", commonEntity);
            startActivity(intent);
            Log.e("DetailsFramgent", " onItemClickgetCategoryTypechildcommon.getSystemId()  ===" + "childcommon.getCategoryName()==" + childcommon.getCategoryName());
            // When the category has no children, it changes this fragment's own entity, giving it
            // the sysID value as its topic id.
            if (entity.getHasChild() == null || entity.getHasChild().equals("0")) {
                entity.setTopicId(entity.getSysID());
            }

        }

    }

    // 设置当前item
    private void setCurrentItem() {
        // A single slide never fires a page change, so its caption is set here. When pageIndex has
        // run past the end, it is wrapped to 0. For example, with three slides, a timer tick that
        // sets pageIndex to 3 resets it to 0, and the pager jumps to the first slide without
        // animation.
        try {
            if (advList.size() == 1) {
                advTitle.setText(advList.get(0).getNewsTitle());
            }
            if (pageIndex >= advList.size()) {
                pageIndex = 0;
                vpAdv.setCurrentItem(pageIndex, false);
            } else {
                vpAdv.setCurrentItem(pageIndex, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startTask() {
        // Each call creates a new Timer, because a cancelled one cannot be rescheduled. mTimer
        // keeps only the latest Timer, and stopTask cancels that one.
        isTaskRun = true;
        mTimer = new Timer();
        mTask = new TimerTask() {
            public void run() {
                // This runs on the timer thread. It only bumps the index and posts CHANGE_PAGE, so
                // the pager is moved on the main thread.
                pageIndex++;
                Message msg = Message.obtain();
                msg.what = CHANGE_PAGE;
                mHandler.sendMessage(msg);
            }
        };
        // The first slide change comes 3 seconds after starting, and later changes come every 2
        // seconds.
        mTimer.schedule(mTask, 3000, 2000);
    }

    private void stopTask() {
        isTaskRun = false;
        // Cancelling discards the pending ticks. A message that is already posted can still move
        // the pager once.
        mTimer.cancel();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Uses the current time, with abbreviated date and time, as the "last updated" label in
        // the pull-down header.
        String label = DateUtils.formatDateTime(getActivity(),
                System.currentTimeMillis(), DateUtils.FORMAT_ABBREV_ALL
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);

        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        requestData(1, pageSize, RefreshType.PULL_REFRESH);
        curentPage = 1;
        LoggerUtils.i("ii", "onrefresh");
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is advanced before the request is sent.
        requestData(++curentPage, pageSize, RefreshType.LOAD_MORE);
        LoggerUtils.i("ii", "onloadmore");
    }


    /**
     * Does nothing when the category or its type is missing. News and forum types load a page into
     * the list, and the topic type opens DetailsTopActivity straight away.
     */
    private void requestData(final int page, final int pageSize, final RefreshType type) {

        if (entity != null && entity.getCategoryType() != null) {
            final String categoryType = entity.getCategoryType();
            Log.i("DetailsFragment", "DetailsFragment is categoryType = " + categoryType+"=="+page);
            if (categoryType.equals("1")) {          //新闻栏目
                StringRequest strRequest = new StringRequest(HttpUrlUtlis.getNewsByCategoryIdUrl(entity.getCategoryID(), page, pageSize), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Ends the refresh animation first, so it stops even when the body is
                        // empty or cannot be parsed.
                        mListView.onRefreshComplete();
                        Log.i("Dream", "DetailsFragment 111111111111111111response = " + response);
                        if (!TextUtils.isEmpty(response)) {
                            ResponseEnetity entitys = JsonUtils.parseJson(ResponseEnetity.class,
                                    response);
                            // State 1 is treated as success and state 0 as a server-side failure.
                            // Any other result, including a null parse result, is logged as a
                            // parse error.
                            if (entitys != null && entitys.getState() == 1) {
                                List<CommonEntity> list = entitys.getResults();

                                if (list != null) {
                                    if (type == RefreshType.PULL_REFRESH) {
                                        // Up to three items with images are moved out of the list
                                        // and into the slides, so none of them appears twice. For
                                        // example, in 20 items with images at positions 0, 2, 5
                                        // and 7, positions 0, 2 and 5 become slides and 17 rows
                                        // remain.
                                        if (list.size() >= 3) {
                                            advList.clear();
                                            List<CommonEntity> tempList = new ArrayList<CommonEntity>();
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getNewsImage() != null
                                                        && list.get(i).getNewsImage().length() > 0) {
                                                    tempList.add(list.get(i));
                                                    if (tempList.size() == 3) {
                                                        break;
                                                    }
                                                }
                                            }
                                            list.removeAll(tempList);
                                            advList.addAll(tempList);
                                            if (madvList.size()>2){
                                                advList.addAll(madvList.subList(0,2));
                                            }
                                            newsList.clear();
                                            newsList.addAll(list);
                                        } else {
                                            advList.clear();
                                            newsList.clear();
                                            List<CommonEntity> tempList = new ArrayList<CommonEntity>();
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getNewsImage() != null
                                                        && list.get(i).getNewsImage().length() > 0) {
                                                    tempList.add(list.get(i));
                                                    if (tempList.size() == 3) {
                                                        break;
                                                    }
                                                }
                                            }
                                            list.removeAll(tempList);
                                            advList.addAll(tempList);
                                            newsList.clear();
                                            newsList.addAll(list);
                                        }
                                        adapter.setData(newsList);
                                        // The column ads for this category's system id follow the
                                        // news slides, and the pager and indicator are refreshed
                                        // only when any slides exist.
                                        advList.addAll(getAdvByType(entity.getSystemId()));
                                        if (advList.size() != 0) {
                                            advAdapter.setData(advList);
                                            advAdapter.notifyDataSetChanged();
                                            indicator.notifyDataSetChanged();
                                        }

                                    } else {
                                        // Load-more appends rows and leaves the slides as they
                                        // are.
                                        if (list != null) {
                                            newsList.addAll(list);
                                        }
                                        adapter.setData(newsList);
                                    }

                                    // 判断幻灯片的数据
                                    if (advList.size() == 0) {
                                        mHandler.sendEmptyMessage(10);
                                        rlAdv.setVisibility(View.GONE);
                                    }
                                }

                            } else if (entitys != null && entitys.getState() == 0) {
                                LoggerUtils.i("Dream", "request error");
                            } else {   // 解析失败
                                LoggerUtils.i("Dream", "parse error");
                            }

                            // Every non-empty response ends here, even after a failed parse, and
                            // shows or hides the header according to whatever advList now holds.
                            if (advList.size() == 0) {
                                mHandler.sendEmptyMessage(10);
                                rlAdv.setVisibility(View.GONE);
                            } else {
                                mHandler.sendEmptyMessage(9);
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.onRefreshComplete();
                        LoggerUtils.i("le","error");
                    }
                });

                // The category id is used as the tag so that onDestroy can cancel pending news
                // requests. Forum and child-category requests carry no tag.
                strRequest.setTag(entity.getCategoryID());
                strRequest.setShouldCache(true);
                mApplication.getVolley().add(strRequest);

            } else if (categoryType.equals("2")) {      //论坛模块
                // The forum list is addressed by showType and page. The threads are read from
                // Variables.forum_threadlist.
                StringRequest strRequest = new StringRequest(HttpUrlUtlis.getForumList(entity.getShowType(),page), new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        mListView.onRefreshComplete();
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jObject = jsonObject.getJSONObject("Variables");
                                JSONArray array = jObject.getJSONArray("forum_threadlist");
                                String body = array.toString();
                                List<ForumEntity> forumList = ForumEntity.json2List(body);
                                if (forumList != null) {
                                    // On a pull refresh, the first three posts whose attachment
                                    // count parses to more than 0 are moved out as slide
                                    // candidates. The i-- keeps the index on the element that slid
                                    // into the removed slot. For example, with counts
                                    // [0,2,1,0,3,5], the posts at positions 1, 2 and 4 are moved,
                                    // and the post with count 5 stays because the limit is
                                    // reached.
                                    if (type == RefreshType.PULL_REFRESH) {
                                        mForumList.clear();
                                        mForumTopImageList.clear();
                                        //取前3个带附件的帖子作为幻灯片
                                        for (int i = 0; i < forumList.size(); i++) {
                                            ForumEntity fe = forumList.get(i);
                                            int att = 0;
                                            try {
                                                att = Integer.parseInt(fe.getAttachment());
                                            } catch (Exception e) {
                                            }
                                            if (mForumTopImageList.size() < 3 && att > 0) {
                                                mForumTopImageList.add(fe);
                                                forumList.remove(i);
                                                i--;
                                            }

                                        }
                                    }
                                    // mForumAdapter shares mForumList, so notifying it is enough
                                    // to show the new rows.
                                    mForumList.addAll(forumList);
                                    mForumAdapter.notifyDataSetChanged();

                                    // mForumTopImageList is cleared only on a pull refresh, so a
                                    // load-more page also starts a new banner thread for the same
                                    // posts.
                                    if (mForumTopImageList.size() > 0) {   //如果幻灯片有大于0才进行操作
                                        //为了获取参数值，启动网络请求去获取论坛回复列表来获取图片地址，然后拼接字符串来显示轮播图
                                        new Thread(new RuquestBannerData()).start();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mListView.onRefreshComplete();
                        LoggerUtils.i("le","error");
                    }
                });
                mApplication.getVolley().add(strRequest);
            } else if (categoryType.equals("3")) {      //专题

                // The topic category opens its own screen instead of loading a list, with sysID
                // copied into topicId first.
                entity.setTopicId(entity.getSysID());
                Intent intent = new Intent(getActivity(), DetailsTopActivity.class);
                intent.putExtra(ENTITY, entity);
                startActivity(intent);
            }

        }
    }

    @Override
    public void onDestroy() {
        // Cancels the tagged news requests and unregisters the theme receiver.
        super.onDestroy();
        if (entity != null && entity.getCategoryID() != null) {
            mApplication.getVolley().cancelAll(entity.getCategoryID());
        }
        mApplication.unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * On the "theme" action, the colours are re-applied and the news rows are redrawn, because
     * rows may use theme-dependent colours.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("theme")) {
                changeTheme();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void fetchObjectData() {
    }

    /**
     * Pointer position at ACTION_DOWN, compared against the position at ACTION_UP to tell a tap
     * from a swipe.
     */
    float x = 0;
    float y = 0;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float endX = event.getX();
                float endY = event.getY();
                if (Math.abs(endX - x) <= 4 && Math.abs(endY - y) <= 4) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    stopTask();
                    // pageIndex is also changed by the timer thread and can equal advList.size()
                    // just before the handler wraps it; a tap then opens nothing.
                    CommonEntity entity = pageIndex < advList.size() ? advList.get(pageIndex) : null;
                    if (entity != null) {
                        entity.setCategoryID(this.entity.getCategoryID());
                        // Forum slides are rebuilt into a ForumEntity holding only the fields
                        // RuquestBannerData copied, which are title, replies, dateline and tid.
                        // Column ads (Types 1, from getAdvByType) open their page as below.
                        if (this.entity.getCategoryType().equals("2") && entity.getTypes() != 1) {
                            if (entity.getHasChild() != null && !entity.getHasChild().equals("0")) {        //如果有子栏目
                                Log.d("DetailsFramgent", " onItemClick getCategoryType: luntan  ===");
                                Intent intent = new Intent(getActivity(), DetailsOtherTopActivity.class);
                                intent.putExtra("_entity", entity);
                                startActivity(intent);
                            } else {
                                ForumEntity forumEntity = new ForumEntity();
                                forumEntity.setSubject(entity.getNewsTitle());
                                forumEntity.setReplies(entity.getReplies());
                                forumEntity.setDateline(entity.getDateline());
                                forumEntity.setTid(entity.getTid());
                                Intent intent = new Intent(getActivity(), ForumHtmlActivity.class);
                                intent.putExtra("_categoryID", this.entity.getSystemId());
                                intent.putExtra("_entity", forumEntity);
                                startActivity(intent);
                            }

                        } else {
                            // Slides with Types -1 open like news rows: the topic screen when the
                            // topic id is non-empty, otherwise the news details. Any other Types
                            // value, such as the 1 of column ads, opens AdvActivity with the ad
                            // url, title and link type.
                            if (entity != null && entity.getTypes() == -1) {
                                if (!entity.getTopicId().equals("")) {
                                    Intent intent = new Intent(getActivity(), DetailsTopActivity.class);
                                    intent.putExtra("_entity", entity);
                                    startActivity(intent);
                                } else {
                                    Intent intent = new Intent(getActivity(), NewsInfoDetailedActivity.class);
                                    intent.putExtra("_categoryID", this.entity.getSystemId());
                                    intent.putExtra("_entity", entity);
                                    startActivity(intent);
                                }
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("url", entity.getAdvUrl());
                                bundle.putString("title", entity.getNewsTitle());
                                bundle.putString("linkType", entity.getLinkType());
                                startActivity(AdvActivity.class, bundle);
                            }

                        }

                    }
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * 轮播请求数据的线程
     */

    private class RuquestBannerData implements Runnable {

        // Taken on the main thread when the worker is made, so a later refresh that clears
        // mForumTopImageList does not change the list this thread walks.
        private final List<ForumEntity> topImageList = new ArrayList<ForumEntity>(mForumTopImageList);

        @Override
        public void run() {
            // Slides are gathered in a list of this thread's own. advList, which the pager, the
            // page listener and the timer handler read on the main thread, is refilled from it on
            // the main thread below.
            final List<CommonEntity> slides = new ArrayList<CommonEntity>();
            for (int i = 0; i < topImageList.size(); i++) {
                ForumEntity forumEntity = topImageList.get(i);
                if (forumEntity.getAttachment() == null || Integer.parseInt(forumEntity.getAttachment()) <= 0) {
                    continue;
                }
                String response = HttpUtils.sendGetMessage(HttpUrlUtlis.getForumReplyList(Integer.parseInt(forumEntity.getTid()), 1), "GBK");
                if (response != null && !"".equals(response)) {
                    try {
                        JSONObject object = new JSONObject(response);
                        String postlist = object.getJSONObject("Variables").getJSONArray("postlist").toString();
                        List<ForumReplyEntity> replyEntities = ForumReplyEntity.json2List(postlist);
                        // Posts without replies or without attachments in the first entry produce
                        // no slide.
                        if (replyEntities == null || replyEntities.size() == 0) continue;
                        //replyEntities只去第一楼的信息
                        Map<Integer, ForumReplyEntity.Attachment> attachMap = replyEntities.get(0).getAttachments();
                        if (attachMap == null || attachMap.size() == 0) continue;

                        //只去结果中的第一个图片信息
                        Iterator<Integer> iterator = attachMap.keySet().iterator();
                        while (iterator.hasNext()) {
                            Integer key = iterator.next();
                            ForumReplyEntity.Attachment attachment = attachMap.get(key);
                            if (attachment != null) {
                                String url = attachment.getUrl();
                                String attachmentPath = attachment.getAttachment();
                                CommonEntity entity = new CommonEntity();
                                entity.setNewsImage("http://bbs.forum.example/" + url + attachmentPath);
                                entity.setNewsTitle(forumEntity.getSubject() + "");
                                entity.setReplies(forumEntity.getReplies());
                                entity.setDateline(forumEntity.getDateline() + "");
                                entity.setSubject(forumEntity.getSubject() + "");
                                entity.setTid(forumEntity.getTid());
                                if (slides.size() < 3) {
                                    slides.add(entity);
                                }
                            }
                            // Only the first map entry is examined, whether or not its attachment
                            // was null.
                            break;
                        }

                    } catch (JSONException e) {
                        // A malformed reply page skips only that post.
                        continue;
                    }
                }
            }

            // Here entity refers to the fragment's category, because the local entity above is
            // scoped inside the loop. Column ads follow the forum images, just as in the news
            // branch.
            slides.addAll(getAdvByType(entity.getSystemId()));

            // advList is swapped on the main thread. Message 9 or 10 is queued after this
            // runnable, so the handler binds the list that was just filled.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    advList.clear();
                    advList.addAll(slides);
                    if (advList.size() >= 1) {
                        mHandler.sendEmptyMessage(9);
                    } else {
                        mHandler.sendEmptyMessage(10);
                    }
                }
            });
        }
    }

}
