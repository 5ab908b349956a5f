/*
 * Shows one content category passed in as a CommonEntity extra. If the category has children, it
 * first lists them. Otherwise it shows a forum thread list (category type "2") or a news list
 * topped by an auto-rotating image banner. initData picks the adapter and asks for page 1 through
 * requestData. Pull-down reloads page 1 and pull-up fetches the next page, and the Volley
 * callbacks refill the shared lists and notify the adapters. A Timer bumps pageIndex every 2
 * seconds and posts CHANGE_PAGE to mHandler, which moves the banner on the UI thread; onResume
 * starts it, and onPause, a drag or a tap stops it.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dou361.dialogui.bean.TieBean;
import com.lanvidor.adapter.AdvViewPagerAdapter;
import com.lanvidor.adapter.ChildCategoryAdapter;
import com.lanvidor.adapter.ForumListAdapter;
import com.lanvidor.adapter.NewsListAdapter;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.ChildCategoryEntity;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.entity.ForumReplyEntity;
import com.lanvidor.entity.ForumReplyEntity.Attachment;
import com.lanvidor.entity.RefreshType;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.view.AdvViewPager;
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

public class DetailsOtherTopActivity extends BaseActivity implements
		OnItemClickListener, OnRefreshListener2<ListView>, OnTouchListener {

	/**
	 * Intent extra key used in both directions: it carries this screen's category in, and the
	 * tapped forum, news or banner item out to the detail screens.
	 */
	public static final String ENTITY = "_entity";
	private static final String TAG = "detailsfragment";
	private PullToRefreshListView mListView;
	private NewsListAdapter adapter;
	private ForumListAdapter mForumAdapter;
	/**
	 * True from startTask until stopTask; pageListener reads it so an idle pager only starts a
	 * timer when none is running, and a drag only stops a running one.
	 */
	boolean isTaskRun;
	/**
	 * Banner page to show next; the timer thread increments it, and setCurrentItem or
	 * onPageSelected wrap it back to 0 once it reaches advList.size().
	 */
	private int pageIndex = 0;
	/**
	 * The only message code mHandler acts on.
	 */
	private static final int CHANGE_PAGE = 104;
	private static final int PULL_REFRESH = 105;
	private static final int LOAD_MORE = 106;
	private TimerTask mTask;
	private Timer mTimer;
	/**
	 * Items per news request; forum requests send only the page number.
	 */
	private int pageSize = 20;
	/**
	 * One-based page counter: pull-down resets it to 1 and pull-up pre-increments it, so the first
	 * load-more asks for page 2.
	 */
	private int curentPage = 1;
	private AdvViewPager vpAdv;
	private TextView advTitle;
	private AdvViewPagerAdapter advAdapter;
	private CommonEntity entity;
	private RelativeLayout rlAdv;
	private boolean isFrist = true;
	private CirclePageIndicator indicator;
	private TextView mNewPost;
	/**
	 * News rows shown below the banner; on pull-down it gets everything after the first three
	 * results.
	 */
	private List<CommonEntity> newsList = new ArrayList<CommonEntity>();
	/**
	 * Pages of the banner, shared by advAdapter, the page listener, onTouch and RuquestBannerData.
	 */
	private ArrayList<CommonEntity> advList = new ArrayList<CommonEntity>();
	/**
	 * Ads from the application's ad list that match this category; filled once in initData and
	 * mixed into the banner on each pull-down.
	 */
	private ArrayList<CommonEntity> madvList = new ArrayList<CommonEntity>();
	private List<ForumEntity> mForumList = new ArrayList<ForumEntity>();
	private List<ChildCategoryEntity> mChildCategoryList = new ArrayList<ChildCategoryEntity>();

	/**
	 * Created at field initialisation, so it is bound to the UI thread's looper, and timer ticks
	 * posted here move the pager safely; any message other than CHANGE_PAGE falls into default and
	 * is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_PAGE:
				setCurrentItem();// 换
				break;

			default:
				break;
			}
		}

		;
	};
	/**
	 * changeTheme null-checks this view before painting it.
	 */
	private View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detalis_fragment_layout);
		entity = (CommonEntity) getIntent().getSerializableExtra(ENTITY);
		Log.e("DetailsOtherTopActivity", " DetailsOtherTopActivity   onCreate ");
		initViews();
		initEvents();
		initData();
	}

	@Override
	public void onResume() {
		super.onResume();
		NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
		changeTheme();
		startTask();
	}

	/**
	 * Reads the night flag on each call; night paints the list and mView with the night drawable,
	 * day makes the list transparent and gives mView the day drawable, which replaces the colour
	 * set just before.
	 */
	private void changeTheme() {
		if (SharedPrefUtilis.getNightTheme()) {
			if (mListView != null) {
				mListView.setBackgroundResource(R.drawable.nor_color_night_bg);
			}
			if (mView != null) {
				mView.setBackgroundColor(getResources().getColor(R.color.black));
				mView.setBackgroundResource(R.drawable.nor_color_night_bg);
			}
		} else {
			if (mListView != null) {
				mListView.setBackgroundColor(getResources().getColor(
						android.R.color.transparent));
			}
			if (mView != null) {
				mView.setBackgroundColor(getResources()
						.getColor(R.color.app_bg));
				mView.setBackgroundResource(R.drawable.nor_color_bg);
			}
		}
	}

	/**
	 * Does nothing; list refreshes arrive through onPullDownToRefresh and onPullUpToRefresh.
	 */
	public void onRefresh() {

	}

	@Override
	public void onPause() {
		super.onPause();
		stopTask();
	}

	@Override
	protected void initViews() {
		initActionBar();
		setTitleShow(true);
		setTitleImageShow(false);// 隐藏LOGO图片
		setTitle(entity.getCategoryName());
		logo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setLeftIco(R.drawable.back_white);

		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down (reload) and pull-up (load more) callbacks.
		mListView.setMode(Mode.BOTH);
		mNewPost = (TextView) findViewById(R.id.new_post);
		initAdvView();
	}

	@Override
	protected void initEvents() {
		indicator.setOnPageChangeListener(pageListener);
		findViewById(R.id.title_logout).setOnClickListener(this);
		vpAdv.setOnTouchListener(this);
		mNewPost.setOnClickListener(this);
	}

	/**
	 * Inflated with no parent, so the banner is not on screen until it is added as a list header
	 * for news categories.
	 */
	private void initAdvView() {
		rlAdv = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.sliding_advertisement, null);
		vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
		advTitle = (TextView) rlAdv.findViewById(R.id.adv_title);
		indicator = (CirclePageIndicator) rlAdv.findViewById(R.id.indicator);
	}

	@Override
	protected void initData() {
		adapter = new NewsListAdapter(DetailsOtherTopActivity.this, newsList,true);
		mForumAdapter = new ForumListAdapter(DetailsOtherTopActivity.this,
				mForumList);
		advAdapter = new AdvViewPagerAdapter(DetailsOtherTopActivity.this,
				advList);
		vpAdv.setAdapter(advAdapter);

		indicator.setViewPager(vpAdv);
		Log.i("zj", "getCategoryType = " + entity.getCategoryType());
		madvList.addAll(getAdvByType(""));
		if (entity.getHasChild() == null || entity.getHasChild().equals("0")) {
			if (entity.getCategoryType().equals("2")) {
				mListView.setAdapter(mForumAdapter);
				mNewPost.setVisibility(View.VISIBLE);
				vpAdv.setVisibility(View.GONE);
			} else {
				mListView.setAdapter(adapter);
				// 注意，这里需要把広告添加到前面
				mListView.getRefreshableView().addHeaderView(rlAdv);
				mNewPost.setVisibility(View.GONE);
				vpAdv.setVisibility(View.VISIBLE);

			}
			mListView.setOnItemClickListener(null);
			mListView.setOnItemClickListener(DetailsOtherTopActivity.this);
			// Pull callbacks are wired only on this path; the child-category list gets them once a
			// child is chosen.
			mListView.setOnRefreshListener(DetailsOtherTopActivity.this);
			// The first load uses PULL_REFRESH so the lists are cleared and the banner is split
			// off the results.
			requestData(1, pageSize, RefreshType.PULL_REFRESH);

		} else {

			loadChildCategory(entity.getCategoryID());

		}
	}

	/**
	 * Fetches the child categories of categoryID, parses the "results" field of the response into
	 * ChildCategoryEntity items and shows them with a ChildCategoryAdapter. A JSON error is
	 * printed and a network error only logged, so the list stays as it was.
	 */
	private void loadChildCategory(String categoryID) {
		StringRequest request = new StringRequest(
				HttpUrlUtlis.getchildCagegoryUrl(categoryID),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response != null) {
							try {
								Log.i("DreamLe",
										"DetailsFragment loadChildCategory response "
												+ response);
								JSONObject jObject = new JSONObject(response);
								String results = jObject.getString("results");
								List<ChildCategoryEntity> childCategoryList = ChildCategoryEntity
										.json2List(results);
								if (childCategoryList != null) {
									// Appended, not replaced, so each successful call adds to what
									// is already there.
									mChildCategoryList.addAll(childCategoryList);
									mListView
											.setAdapter(new ChildCategoryAdapter(
													mChildCategoryList,DetailsOtherTopActivity.this));
									mListView.setOnItemClickListener(null);
									mListView
											.setOnItemClickListener(new OnChildCategoryItemClickListener());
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
	 * Makes the tapped child the current category by copying its ID, show type and system ID into
	 * entity, then sets the list up like the leaf path of initData and loads page 1. entity's
	 * category type is not changed, so the parent's type still decides between forum and news.
	 */
	private class OnChildCategoryItemClickListener implements
			OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ChildCategoryEntity childCategoryEntity = (ChildCategoryEntity) parent
					.getAdapter().getItem(position);

			entity.setCategoryID(childCategoryEntity.getCategoryID());
			entity.setShowType(childCategoryEntity.getShowType());
			entity.setSysID(childCategoryEntity.getSystemId());

			if (entity.getCategoryType().equals("2")) {
				mListView.setAdapter(mForumAdapter);
				mNewPost.setVisibility(View.VISIBLE);
			} else {
				mListView.setAdapter(adapter);
				mListView.getRefreshableView().addHeaderView(rlAdv);
				mNewPost.setVisibility(View.GONE);
			}
			mListView.setOnItemClickListener(null);
			mListView.setOnItemClickListener(DetailsOtherTopActivity.this);
			mListView.setOnRefreshListener(DetailsOtherTopActivity.this);
			requestData(1, pageSize, RefreshType.PULL_REFRESH);
		}

	}

	// 根据地区和类型得到所有的广告信息
	private List<CommonEntity> getAdvByType(String sysId) {
		// Keeps ads of type 3 or 4 that have a non-empty image path and whose adLmid equals this
		// screen's entity.getSystemId(), and wraps each as a banner item with types 1 so that
		// onTouch opens it as an ad. Returns an empty list, not null, when the application has no
		// ad list.
		List<CommonEntity> temp = new ArrayList<CommonEntity>();
		List<AdvEntity> list = mApplication.getAdvList();
		if (list != null) {
			for (AdvEntity advEntity : list) {
				if (advEntity.getAdType() == 3 || advEntity.getAdType() == 4) {
					if (advEntity.getAdtp() != null
							&& advEntity.getAdtp().length() > 0
							&& !advEntity.getAdtp().equals("")) {
						if (advEntity.getAdLmid().equals(entity.getSystemId())) {
							// This local shadows the field: from here to the end of the block,
							// entity means the new banner item, while the match above used the
							// screen's category.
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
			}
			return temp;
		} else {
			return temp;
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.new_post) {
			String memberId = PreferenceUtils
					.getStringValue("member_uid", "");
			if (memberId == null || "".equals(memberId)) {
				Toast.makeText(DetailsOtherTopActivity.this,
						"\u7487\u98ce\u6ae5\u8930\u66de\u6097\u9350\u5d85\u5f42\u752f\ufffd", Toast.LENGTH_LONG).show();
				return;
			}
			final String showtype = entity.getShowType();
			ArrayList<TieBean> board = new ArrayList<TieBean>();
			// The board goes to the post form under CATEGORY_KEY. If showtype is not a number, the
			// list stays empty.
			try {
				board.add(new TieBean(entity.getCategoryName(), Integer.parseInt(showtype)));
				board.get(0).setSelect(true);
			} catch (Exception e) {
			}
			Intent intent = new Intent(DetailsOtherTopActivity.this,
					PostActivity.class).putExtra(ServicePostFragment.CATEGORY_KEY, board);
			startActivity(intent);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.d("ii", "postion:" + position);
		if (entity.getCategoryType().endsWith("2")) {

			ForumEntity forumEntity = (ForumEntity) parent
					.getAdapter().getItem(position);
			if (forumEntity != null) {
				Intent intent = new Intent(DetailsOtherTopActivity.this,
						ForumHtmlActivity.class);
				intent.putExtra(ENTITY, forumEntity);// 文章详情
				// Both branches pass the category's system ID, not its category ID, under
				// "_categoryID".
				intent.putExtra("_categoryID", entity.getSystemId());
				startActivity(intent);
			}
		} else {
			CommonEntity common = (CommonEntity) parent.getAdapter()
					.getItem(position);
			if (common != null) {
				Intent intent = new Intent(DetailsOtherTopActivity.this,
						NewsInfoDetailedActivity.class);
				intent.putExtra(ENTITY, common);
				intent.putExtra("_categoryID", entity.getSystemId());
				startActivity(intent);
			}
		}

	}

	/**
	 * onPageSelected falls back to page 0 if the pager reports an index past advList, then shows
	 * that page's title. When scrolling settles and no timer runs, it snaps to pageIndex and
	 * restarts the timer; a drag stops a running timer so auto-scroll does not fight the finger.
	 */
	private OnPageChangeListener pageListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {// 0 1 2 position是滚动的index
			pageIndex = position;
			if (position >= advList.size())
				pageIndex = 0;
			advTitle.setText(advList.get(pageIndex).getNewsTitle());
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
				setCurrentItem();// 如果是空闲模式，设置当前页
				startTask(); // 开始倒计时
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
				stopTask();
			}
		}
	};

	/**
	 * Both branches jump without animation; once pageIndex reaches the end it wraps, e.g. with 5
	 * banner pages an index of 5 becomes 0 and page 0 shows at once.
	 */
	private void setCurrentItem() {
		if (pageIndex >= advList.size()) {// 如果滚到了最后页就要停止往右滚
			pageIndex = 0;// 滚到最后页置空时是表示不要动画而是闪现
			vpAdv.setCurrentItem(pageIndex, false);
		} else {
			vpAdv.setCurrentItem(pageIndex, false);
		}
	}

	/**
	 * Makes a fresh Timer on each call; the first tick comes after 3000 ms, then every 2000 ms.
	 * The index is bumped on the timer thread, and the page change itself runs through mHandler on
	 * the UI thread.
	 */
	private void startTask() {
		isTaskRun = true;
		mTimer = new Timer();
		mTask = new TimerTask() {
			@Override
			public void run() {
				pageIndex++;// 默认每2秒滚动一次
				Message msg = Message.obtain();
				msg.what = CHANGE_PAGE;// 换页
				mHandler.sendMessage(msg);
			}
		};
		mTimer.schedule(mTask, 3000, 2000);

	}

	/**
	 * A cancelled Timer cannot be scheduled again, which is why startTask always builds a new one.
	 */
	private void stopTask() {
		isTaskRun = false;
		mTimer.cancel();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = DateUtils.formatDateTime(this,
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		curentPage = 1;
		requestData(1, pageSize, RefreshType.PULL_REFRESH);
		LoggerUtils.i("ii", "onrefresh");
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pre-increment: with curentPage at 1 this requests page 2. A failed request does not roll
		// the counter back.
		requestData(++curentPage, pageSize, RefreshType.LOAD_MORE);
		LoggerUtils.i("ii", "onloadmore");
	}

	/**
	 * Does nothing when entity is null. Type "2" requests a forum page by show type and page; type
	 * "1" requests news by category ID, page and pageSize; other types send nothing. Each callback
	 * calls onRefreshComplete first, so the pull spinner stops on success, empty reply or error
	 * alike.
	 */
	private void requestData(int page, int pageSize,
			final RefreshType requestType) {
		if (entity != null) {
			final String categoryType = entity.getCategoryType();
			Log.i("DetailsTopActivity", "DetailsTopActivity is categoryType = "
					+ categoryType);
			if (categoryType.equals("2")) {
				Log.i("zj",
						"getForumList="
								+ HttpUrlUtlis.getForumList(
										entity.getShowType(), page));

				final StringRequest strRequest = new StringRequest(
						HttpUrlUtlis.getForumList(entity.getShowType(), page),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								mListView.onRefreshComplete();

								Log.i("zj",
										"DetailsFragment 22222222222222222222response = "
												+ response);
								if (!TextUtils.isEmpty(response)) {
									try {
										JSONObject responseObject = new JSONObject(
												response);
										// Threads are read from Variables.forum_threadlist; a
										// missing key throws JSONException and leaves the list
										// unchanged.
										JSONObject jObject = responseObject
												.getJSONObject("Variables");
										JSONArray jArray = jObject
												.getJSONArray("forum_threadlist");
										List<ForumEntity> forumList = ForumEntity
												.json2List(jArray.toString());
										if (forumList != null) {
											if (requestType == RefreshType.PULL_REFRESH) {// 下拉刷新先清空集合
												mForumList.clear();
											}
											mForumList.addAll(forumList);
											Log.i("zj",
													"DetailsFragment 22222222222222222222response =mForumList.size()=== "
															+ mForumList.size());
											mForumAdapter
													.notifyDataSetChanged();

											// More than 2 threads, e.g. 3 or more, starts a
											// background pass that builds banner pages from thread
											// attachments.
											if (mForumList.size() > 2) {
												Thread thread = new Thread(
														new RuquestBannerData());
												thread.start();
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
								LoggerUtils.i("le", "error");
							}
						});
				mApplication.getVolley().add(strRequest);
			} else if (categoryType.equals("1")) {
				Log.i("zj", "DetailsFragment entity.entity.getTopicId()() = "
						+ entity.getTopicId());
				StringRequest strRequest = new StringRequest(
						HttpUrlUtlis.getNewsByCategoryIdUrl(
								entity.getCategoryID(), page, pageSize),
						new Response.Listener<String>() {
							@Override
							public void onResponse(String response) {
								mListView.onRefreshComplete();
								if (!TextUtils.isEmpty(response)) {
									ResponseEnetity entitys = JsonUtils
											.parseJson(ResponseEnetity.class,
													response);
									// State 1 means results are present; state 0 and a failed
									// parse are only logged.
									if (entitys != null
											&& entitys.getState() == 1) {// 有数据
										List<CommonEntity> list = entitys
												.getResults();
										if (list != null) {// 需要过滤轮播图的数据
											// Pull-down splits the results: with 10 items, items
											// 0-2 go to the banner and 3-9 to newsList; with 2
											// items, both go to the banner and newsList is
											// emptied. madvList adds its first two ads only when
											// it holds more than 2, e.g. 3 ads add 2 and exactly 2
											// add none.
											if (requestType == RefreshType.PULL_REFRESH) {
												// 下拉刷新
												if (list.size() >= 3) {
													advList.clear();
													List<CommonEntity> tempList = list
															.subList(0, 3);
													// 取前三
													// 为轮播图做数据
													advList.addAll(tempList);
													if (tempList != null
															&& tempList.size() >= 3) {
														newsList.clear();
														newsList.addAll(list
																.subList(
																		3,
																		list.size()));// 排除前三的数据
													}
													if (madvList.size() > 2)
														advList.addAll(madvList
																.subList(0, 2));
												} else {
													advList.clear();
													newsList.clear();
													advList.addAll(list
															.subList(
																	0,
																	list.size()));
													if (madvList.size() > 2)
														advList.addAll(madvList
																.subList(0, 2));
												}

												adapter.setData(newsList);
												// With an empty banner list, the banner adapter and
												// indicator are not refreshed.
												if (advList.size() != 0) {
													advAdapter.notifyDataSetChanged();
													advAdapter.setData(advList);
													indicator
															.notifyDataSetChanged();
												}
											} else {
												// Load-more appends the whole page to the news rows;
												// the banner is left alone.
												if (list != null)
													newsList.addAll(list);
												adapter.setData(newsList);
											}
										}
									} else if (entitys != null
											&& entitys.getState() == 0) {
										LoggerUtils.i("le", "request error");
									} else {
										LoggerUtils.i("le", "parse error");
									}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								mListView.onRefreshComplete();
								LoggerUtils.i("le", "error");
							}
						});
				// Lets Volley keep the response and answer repeats from its cache.
				strRequest.setShouldCache(true);
				mApplication.getVolley().add(strRequest);
			}
		}
	}

	/**
	 * Runs off the UI thread and makes blocking GBK requests in turn. For each thread with an
	 * attachment count above 0, it fetches the first reply page and takes the first entry the
	 * attachment map of the first reply yields. It joins a fixed forum base address with the
	 * entry's URL and path to make a banner item with the thread's subject, replies, date and tid.
	 * A non-numeric attachment count or tid throws NumberFormatException and ends the pass.
	 */
	private class RuquestBannerData implements Runnable {
		// Its own copy, taken on the UI thread, which clears and refills mForumList on each refresh and load-more.
		private final List<ForumEntity> forumList = new ArrayList<ForumEntity>(mForumList);

		@SuppressLint("HandlerLeak")
		@Override
		public void run() {
			if (forumList.size() > 2) {
				for (int i = 0; i < forumList.size(); i++) {
					ForumEntity forumEntity = forumList.get(i);
					if (forumEntity.getAttachment() != null
							&& Integer.parseInt(forumEntity.getAttachment()) > 0) {
						String url = HttpUrlUtlis.getForumReplyList(
								Integer.parseInt(forumEntity.getTid()), 1);
						Log.i("zj", "request: " + url);
						String response = HttpUtils.sendGetMessage(url, "GBK");
						if (response != null && (!"".equals(response))) {
							try {
								JSONObject jObject = new JSONObject(response);
								JSONObject json = jObject
										.getJSONObject("Variables");
								String postlistJsonStr = json
										.getJSONArray("postlist").toString();
								List<ForumReplyEntity> replyEntities = ForumReplyEntity
										.json2List(postlistJsonStr);
								if (replyEntities != null
										&& replyEntities.size() != 0) {

									Map<Integer, Attachment> attachMap = replyEntities
											.get(0).getAttachments();
									Iterator<Integer> iterator = null;
									Integer attachKey = null;
									if (attachMap != null
											&& attachMap.size() != 0) {
										iterator = attachMap.keySet()
												.iterator();
										if (iterator.hasNext()) {
											attachKey = iterator.next();
											Attachment attachment = attachMap
													.get(attachKey);
											if (attachment != null) {
												String attachUrl = attachment
														.getUrl();
												String attachPath = attachment
														.getAttachment();
												CommonEntity entity = new CommonEntity();
												entity.setNewsImage("http://bbs.newsportal.example/"
														+ attachUrl + attachPath);
												entity.setNewsTitle(forumEntity
														.getSubject() + "");
												entity.setReplies(forumEntity
														.getReplies());
												entity.setDateline(forumEntity
														.getDateline() + "");
												entity.setSubject(forumEntity
														.getSubject() + "");
												entity.setTid(forumEntity
														.getTid());
												// Appends to the banner list shared with the UI
												// thread; advAdapter is not notified here.
												advList.add(entity);
											}

										}

									}

								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A JSON error ends the whole pass; mHandler does not act on this
								// code.
								mHandler.sendEmptyMessage(0x00a);
								return;
							}
						}
					}
					// Checked after every thread, including those without attachments, so the pass
					// ends as soon as the banner holds 3 or more pages, even if they came from the
					// pull-down split; mHandler does not act on 0x009 either.
					if (advList.size() >= 3) {
						mHandler.sendEmptyMessage(0x009);
						return;
					}
				}
			}
		}
	}

	/**
	 * Only intents with action "theme" count; the theme is reapplied and the news adapter redrawn,
	 * while the forum adapter is not notified.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				if (intent.getAction().equals("theme")) {
					changeTheme();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Touch-down position on the banner, compared on touch-up to tell a tap from a swipe.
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
			float endy = event.getY();
			if (Math.abs(endX - x) <= 1 && Math.abs(endy - y) <= 1) {
				v.getParent().requestDisallowInterceptTouchEvent(true);// 点击了viewpager
				stopTask();// 触摸停止滚动
				CommonEntity entity = pageIndex < advList.size() ? advList.get(pageIndex) : null;
				if (entity != null) {
					// Types -1 opens the item as a news article. Every other value, including 1
					// set in getAdvByType, is an ad and opens AdvertActivity with its link.
					if (entity.getTypes() == -1) {
						Intent intent = new Intent(DetailsOtherTopActivity.this,
								NewsInfoDetailedActivity.class);
						intent.putExtra(ENTITY, entity);
						startActivity(intent);
					} else {// 从接口数据设置轮播广告图
						Bundle bundle = new Bundle();
						bundle.putString("url", entity.getAdvUrl());
						 bundle.putString("title", entity.getNewsTitle());
						 bundle.putString("linkType", entity.getLinkType());
						startActivity(AdvertActivity.class, bundle);
					}
				}
			}
			break;
		default:
			break;
		}
		return false;
	}

}
