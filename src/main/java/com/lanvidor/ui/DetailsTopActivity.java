/*
 * Shows the news items of one topic in a pull-to-refresh list whose header is an auto-advancing
 * banner. onCreate reads the CommonEntity extra first, because every later step reads it, then
 * runs initViews, initEvents and initData in that order. A page-1 refresh puts the first three
 * items plus up to two local ads in the banner and the rest in the list, while a load-more appends
 * to the list. Between onResume and onPause a Timer posts CHANGE_PAGE every 3 seconds to mHandler,
 * which turns the banner page on the main thread; a theme broadcast reapplies the backgrounds.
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
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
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
import com.lanvidor.entity.RefreshType;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.view.AdvViewPager;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsTopActivity extends BaseActivity implements AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, View.OnTouchListener {

	private static final String TAG = "detailsfragment";
	private PullToRefreshListView mListView;
	private NewsListAdapter adapter;
	private AdvViewPagerAdapter advAdapter;
	private AdvViewPager vpAdv;
	private TextView advTitle;
	private RelativeLayout rlAdv;
	private CirclePageIndicator indicator;
	/**
	 * Index of the banner page; the timer increments it and setCurrentItem wraps it back to 0.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Last list page requested, used only to number load-more requests.
	 */
	private int curentPage = 1;
	private boolean isFrist = true;
    /**
     * Message code for the banner auto-advance, sent by startTask.
     */
    private static final int CHANGE_PAGE = 104;
    private static final int PULL_REFRESH = 105;
    private static final int LOAD_MORE = 106;
    /**
     * List rows shown by adapter; a refresh replaces them and a load-more appends to them.
     */
    private List<CommonEntity> newsList = new ArrayList<CommonEntity>();
    /**
     * Banner items: up to three items from page 1, followed by up to two local ads.
     */
    private ArrayList<CommonEntity> advList = new ArrayList<CommonEntity>();
	/**
	 * Local ads matching this topic, collected once in initData and drawn from on each refresh.
	 */
	private ArrayList<CommonEntity> madvList = new ArrayList<CommonEntity>();
	private View mView;
	private CommonEntity entity;
	private TimerTask mTask;
	private Timer mTimer;
	boolean isTaskRun;
    public static final String ENTITY = "_entity";

	private List<ForumEntity> mForumList = new ArrayList<ForumEntity>();
	private ForumListAdapter mForumAdapter;
	private List<ChildCategoryEntity> mChildCategoryList = new ArrayList<ChildCategoryEntity>();
	private TextView mNewPost;
	
	/**
	 * The Handler is created while the activity is constructed on the main thread, so
	 * handleMessage runs there and can touch the pager even though the timer thread sends the
	 * messages.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CHANGE_PAGE:
                setCurrentItem();
				break;

			default:
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.detalis_fragment_layout);
		// Nearly every method dereferences entity, so this extra must be present when the activity
		// is started.
		entity = (CommonEntity) getIntent().getSerializableExtra(ENTITY);
		Log.e("NewsDetailsActivity"," NewsDetailsActivity   onCreate ");
        initViews();
        initEvents();
        initData();
    }

	@Override
	public void onResume() {
		super.onResume();
        // Registering here and unregistering in onDestroy keeps the receiver active for the
        // activity's lifetime.
        NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
		changeTheme();
		System.out.println("*********catid:"+(entity.getCategoryID())+"name:"+entity.getCategoryName());
		startTask();
	}

	private void changeTheme() {
		// The night theme uses dark drawables; the day theme clears the list background and uses
		// the app background colour.
		if (SharedPrefUtilis.getNightTheme()) {
			if (mListView != null)
				mListView.setBackgroundResource(R.drawable.nor_color_night_bg);
			
			if (mView != null){
				mView.setBackgroundColor(getResources().getColor(R.color.black));
				mView.setBackgroundResource(R.drawable.nor_color_night_bg);
			}
			
		} else {
			if (mListView != null)
				mListView.setBackgroundColor(getResources().getColor(android.R.color.transparent));
			
			if (mView != null){
				mView.setBackgroundColor(getResources().getColor(R.color.app_bg));
				mView.setBackgroundResource(R.drawable.nor_color_bg);
			}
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
		initActionBar();
		setTitleShow(true);
		setTitleImageShow(false);
		setTitle(entity.getTopicName());
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setLeftIco(R.drawable.back_white);
		mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mNewPost = (TextView) findViewById(R.id.new_post);
		
		initAdvView();
		
	}

	@Override
	protected void initEvents() {
		indicator.setOnPageChangeListener(pageListener);
		vpAdv.setOnTouchListener(this);
		mNewPost.setOnClickListener(this);
	}
	
	private void initAdvView() {
		// The banner layout is inflated with no parent, so it is shown only once it is added as a
		// list header.
		rlAdv = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sliding_advertisement, null);
		vpAdv = (AdvViewPager) rlAdv.findViewById(R.id.vpAdv);
		advTitle = (TextView) rlAdv.findViewById(R.id.adv_title);
		indicator = (CirclePageIndicator) rlAdv.findViewById(R.id.indicator);
	}

	@Override
	protected void initData() {
		
        adapter = new NewsListAdapter(this, newsList, true);
        mForumAdapter = new ForumListAdapter(this, mForumList);
		advAdapter = new AdvViewPagerAdapter(this, advList);
		// The pager and indicator share the advList instance, so later changes to advList need the
		// notify calls made in requestData.
		vpAdv.setAdapter(advAdapter);
		indicator.setViewPager(vpAdv);
		// Collected before the first request, so the first refresh can already append local ads to
		// the banner.
		madvList.addAll(getAdvByType(""));
		Log.i("zj", "getCategoryType = " + entity.getCategoryType());
		// The header is added before setAdapter, which makes the banner the first row of the news
		// list.
		mListView.getRefreshableView().addHeaderView(rlAdv);
		mListView.setAdapter(adapter);	
		mNewPost.setVisibility(View.GONE);
		vpAdv.setVisibility(View.VISIBLE);
		mListView.setOnItemClickListener(null);
        mListView.setOnItemClickListener(this);
        mListView.setOnRefreshListener(this);
		requestData(1,pageSize,RefreshType.PULL_REFRESH);
	}

	private void loadChildCategory(String categoryID) {
		// Parses the "results" array of the response, appends it to mChildCategoryList, and
		// replaces the list adapter and click handler with child-category versions.
		StringRequest request = new StringRequest(HttpUrlUtlis.getchildCagegoryUrl(categoryID),
				new Response.Listener<String>() {

					public void onResponse(String response) {
						if (response != null) {
							try {
								Log.i("zj", "DetailsFragment loadChildCategory response " + response);
								JSONObject jsonObject = new JSONObject(response);
								String results = jsonObject.getString("results");
								List<ChildCategoryEntity> childCategoryList = ChildCategoryEntity.json2List(results);
								if (childCategoryList != null) {
									mChildCategoryList.addAll(childCategoryList);
									mListView.setAdapter(new ChildCategoryAdapter(mChildCategoryList, DetailsTopActivity.this));
									mListView.setOnItemClickListener(null);
									mListView.setOnItemClickListener(new OnChildCategoryItemClickListener());
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {

					public void onErrorResponse(VolleyError error) {
						Log.i("zj", "error ");
					}
				});
		mApplication.getVolley().add(request);
	}

	/**
	 * Copies the picked child category's id, show type and system id into entity, then swaps in
	 * the forum or news adapter to match the category type and reloads page 1.
	 */
	private class OnChildCategoryItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ChildCategoryEntity childCategoryEntity = (ChildCategoryEntity) parent.getAdapter().getItem(position);
			entity.setCategoryID(childCategoryEntity.getCategoryID());
			entity.setShowType(childCategoryEntity.getShowType());
			entity.setSysID(childCategoryEntity.getSystemId());
			// Category type "2" shows forum posts and reveals the new-post button; any other type
			// shows news with the banner header.
			if (entity.getCategoryType().equals("2")) {
				mListView.setAdapter(mForumAdapter);
				mNewPost.setVisibility(View.VISIBLE);
			} else {
				mListView.setAdapter(adapter);
				mListView.getRefreshableView().addHeaderView(rlAdv);
				mNewPost.setVisibility(View.GONE);
			}
            mListView.setOnItemClickListener(null);
            mListView.setOnItemClickListener(DetailsTopActivity.this);
            mListView.setOnRefreshListener(DetailsTopActivity.this);
			requestData(1, pageSize, RefreshType.PULL_REFRESH);
		}
	}

	/**
	 * Returns ads whose type is 3 or 4, whose image is non-empty, and whose column id equals the
	 * current entity's system id. Each is wrapped as a CommonEntity with types 1, so a banner tap
	 * opens AdvertActivity for it.
	 */
	private List<CommonEntity> getAdvByType(String sysId) {
		List<CommonEntity> temp = new ArrayList<CommonEntity>();
		List<AdvEntity> list = mApplication.getAdvList();
		if (list != null) {
			for (AdvEntity advEntity : list) {
				if (advEntity.getAdType() == 3 || advEntity.getAdType() == 4) {
					if (advEntity.getAdtp() != null && advEntity.getAdtp().length() > 0 &&
							!advEntity.getAdtp().equals("")) {
						if (advEntity.getAdLmid().equals(entity.getSystemId())) {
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
		}
		return temp;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.new_post) {
			String memberId = PreferenceUtils.getStringValue("member_uid", "");
			if (memberId != null && !"".equals(memberId)) {
				String showtype = entity.getShowType();
				ArrayList<TieBean> board = new ArrayList<TieBean>();
				try {
					// A show type that is not numeric leaves the board list empty, because the
					// exception is ignored.
					board.add(new TieBean(entity.getCategoryName(), Integer.parseInt(showtype)));
					board.get(0).setSelect(true);
				} catch (Exception e) {
				}
				startActivity(new Intent(this, PostActivity.class).putExtra(ServicePostFragment.CATEGORY_KEY, board));
			} else {
				Toast.makeText(this, "请登录后再发帖", Toast.LENGTH_LONG).show();
			}
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        Log.d("ii", "postion:" + position);
		CommonEntity common = (CommonEntity) parent.getAdapter().getItem(position);
		// The parent's adapter wraps the header views, so position counts them and header rows
		// give null, which this check skips.
		if (common != null) {
			Intent intent = new Intent(this, NewsInfoDetailedActivity.class);
			intent.putExtra(ENTITY, common);
			intent.putExtra("_categoryID", entity.getSystemId());
			startActivity(intent);
        }
	}

	private void setCurrentItem() {
        // For example, with 5 banner items the timer raises pageIndex from 4 to 5, and this wraps
        // it to 0, jumping back to the first page without animation.
        if (pageIndex >= advList.size()) {
			pageIndex = 0;
            vpAdv.setCurrentItem(pageIndex,false);

        } else {
			vpAdv.setCurrentItem(pageIndex,false);
        }
    }

	private void startTask() {
		isTaskRun = true;	
		// A new Timer is created on each start because stopTask cancels the old one, and a
		// cancelled Timer cannot schedule again.
		mTimer = new Timer();
		mTask = new TimerTask() {

			public void run() {
				pageIndex++;
				Message msg = Message.obtain();
				msg.what = CHANGE_PAGE;
				mHandler.sendMessage(msg);

			}
		};
		// The first advance comes 3 seconds after the start, then one every 3 seconds.
		mTimer.schedule(mTask, 3000, 3000);
	}
	private void stopTask() {
		isTaskRun = false;
		mTimer.cancel();
	}

	private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

		public void onPageSelected(int position) {
			// Keeps pageIndex in step with pages changed by swiping, so the next timer tick
			// continues from the page shown, and updates the caption to that item's title.
			pageIndex = position;
			if (position >= advList.size()) {
				pageIndex = 0;
			}

			advTitle.setText(advList.get(pageIndex).getNewsTitle());
		}

		public void onPageScrolled(int position,
				float positionOffset,
				int positionOffsetPixels) {

		}

		public void onPageScrollStateChanged(int state) {
			// A user drag pauses auto-advance, and it resumes once the pager settles.
			if (state == ViewPager.SCROLL_STATE_IDLE && !isTaskRun) {
				setCurrentItem();
				startTask();
			} else if (state == ViewPager.SCROLL_STATE_DRAGGING && isTaskRun) {
				stopTask();
			}
		}
	};

	public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
		// Shows the time of this refresh in the pull-down header.
		String label = DateUtils.formatDateTime(this, System.currentTimeMillis(),
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        curentPage = 1;
        requestData(1, pageSize, RefreshType.PULL_REFRESH);
        LoggerUtils.i("ii", "onrefresh");
	}

	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down refresh requests page 1 and sets curentPage back to 1, so a later load-more
		// asks for page 2.
		requestData(++curentPage, pageSize, RefreshType.LOAD_MORE);
        LoggerUtils.i("ii", "onloadmore");
    }

	private void requestData(int page, int pageSize, final RefreshType type) {
		if (entity != null) {
			String categoryType = entity.getCategoryType();
			Log.i("DetailsTopActivity", "DetailsTopActivity is categoryType = " + categoryType);
			Log.i("zj", "DetailsFragment entity.entity.getTopicId()() = " + entity.getTopicId());
			// The URL is built from the topic id, the page number and size, and a fixed 1; Volley
			// may answer repeat requests from its cache.
			StringRequest strRequest = new StringRequest(HttpUrlUtlis.getNewsTopByCategoryIdUrl(entity.getTopicId(), page, pageSize, 1),
					new Response.Listener<String>() {

						public void onResponse(String response) {
							// Stopping the refresh animation first, and also in the error
							// listener, keeps the list from staying in the loading state whatever
							// the response holds.
							mListView.onRefreshComplete();
							if (!TextUtils.isEmpty(response)) {
								ResponseEnetity entitys = JsonUtils.parseJson(ResponseEnetity.class, response);
								// State 1 means success; state 0 and an unparseable body are only
								// logged, leaving the list unchanged.
								if (entitys != null && entitys.getState() == 1) {
									List<CommonEntity> list = entitys.getResults();
									if (list != null) {
										if (type == RefreshType.PULL_REFRESH) {
											// 取前三条数据作为广告数据
											if (list.size() >= 3) {
												advList.clear();
												List<CommonEntity> tempList = list.subList(0, 3);
												advList.addAll(tempList);
												if(madvList.size()>2) {
													advList.addAll(madvList.subList(0, 2));
												}

												if (tempList != null&&tempList.size()>=3) {
													newsList.clear();
													newsList.addAll(list.subList(3,list.size()));
												}
											} else {
												// With fewer than three results, all of them go into
												// the banner and the list is emptied.
												advList.clear();
												newsList.clear();
												advList.addAll(list.subList(0,list.size()));
												if(madvList.size()>2) {
													advList.addAll(madvList.subList(0, 2));
												}
											}
											adapter.setData(newsList);

											// The pager is refreshed, and page 0 is selected to
											// set the caption, only when the banner has items.
											if(advList.size() != 0){
												
												advAdapter.notifyDataSetChanged();
												advAdapter.setData(advList);
												indicator.notifyDataSetChanged();
												pageListener.onPageSelected(0);
											
											}


										} else {
											if (list != null) {
											newsList.addAll(list);
											}
											adapter.setData(newsList);
										}

									}
								} else if (entitys != null && entitys.getState() == 0) {
									LoggerUtils.i("le", "request error");
								} else {
									LoggerUtils.i("le", "parse error");
								}
							}
						}
					}, new Response.ErrorListener() {

						public void onErrorResponse(VolleyError error) {
							mListView.onRefreshComplete();
							LoggerUtils.i("le", "error");
						}
					});
			strRequest.setShouldCache(true);
			mApplication.getVolley().add(strRequest);
		}
	}

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "theme" action is handled; it reapplies the backgrounds and redraws the
            // rows.
            if (intent != null && intent.getAction().equals("theme")) {
                changeTheme();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        mApplication.unregisterReceiver(mBroadcastReceiver);
    }
	/**
	 * Position where the last touch on the banner went down, compared on release to tell a tap
	 * from a swipe.
	 */
	float x=0;
	float y=0;
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			 x=event.getX();
			 y=event.getY();
			break;
		case MotionEvent.ACTION_UP:
			float endX=event.getX();
			float endy=event.getY();
			// a tap (not a swipe) on the banner opens the current item
			if((Math.abs(endX-x)<=1)&&(Math.abs(endy-y)<=1)){
				// Keeps the list from taking over this gesture; the banner timer stops before the
				// new screen opens.
				v.getParent().requestDisallowInterceptTouchEvent(true);
				stopTask();
				CommonEntity entity = pageIndex < advList.size() ? advList.get(pageIndex) : null;
				if (entity != null) {
					// Types -1 marks a news item, which opens the article view. Local ads carry
					// types 1 and open AdvertActivity with their link.
					if (entity.getTypes() == -1) {
						Intent intent = new Intent(this, NewsInfoDetailedActivity.class);
						intent.putExtra("_categoryID", this.entity.getSystemId());
						intent.putExtra(ENTITY, entity);
						startActivity(intent);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("url", entity.getAdvUrl());
						bundle.putString("title", entity.getNewsTitle());
						bundle.putString("linkType", entity.getLinkType());
						startActivity(AdvertActivity.class, bundle);
					}
				}	
			}
			break;
		}
		// Returning false lets the pager still handle the touch, so swipes keep working.
		return false;
	}
}
