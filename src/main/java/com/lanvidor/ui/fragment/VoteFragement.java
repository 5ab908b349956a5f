/*
 * Shows a pull-to-refresh list of vote news, fetched page by page over Volley. The first entry
 * that has an image is lifted out into a separate header view above the list. onActivityCreated
 * calls initViews, initEvents and initData in that order, because the listeners and the adapter
 * need the views found first. Each response either replaces dataList (first page) or appends to
 * it, and the adapter works on that same list. A theme broadcast, registered on resume and
 * unregistered on destroy, recolors the header and redraws the rows.
 */
package com.lanvidor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanvidor.adapter.VoteAdatper;
import com.lanvidor.entity.CommonEntity;
import com.lanvidor.entity.RefreshType;
import com.lanvidor.entity.ResponseEnetity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.VoteDetailsActivity;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.SharedPrefUtilis;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻投票
 */
public class VoteFragement extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>,
		AdapterView.OnItemClickListener {

	private PullToRefreshListView mListView;
	private ImageView news_image;// 图片
	private TextView news_title;// 标题
	private LinearLayout layout;// 布局
	private View mView;
	private int pageSize = 20;
	/**
	 * Pages start at 1: pull-down resets this to 1, and pull-up increments it before requesting.
	 */
	private int curentPage = 1;
	private VoteAdatper adapter;

	/**
	 * Intent extra key under which the chosen entity is passed to VoteDetailsActivity; both row
	 * clicks and header clicks use it.
	 */
	private static final String ENTITY = "_entity";
	private View top_view;
	/**
	 * Backing list shared with the adapter; after a first-page load it no longer holds the entity
	 * shown in the header.
	 */
	private List<CommonEntity> dataList = new ArrayList<CommonEntity>();
	/**
	 * Stays null until a first-page load finds an entity with an image; header clicks are ignored
	 * until then.
	 */
	private CommonEntity headerCommonEntity;
	
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the "theme" action is handled; any other intent reaching this receiver is
			// ignored.
			if(intent != null && intent.getAction().equals("theme")){
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
				
				changeTheme();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ls_vote_layout, null);
		return mView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void initViews() {
		mListView = (PullToRefreshListView) mView.findViewById(R.id.mListView);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// 顶部
		news_image = (ImageView) mView.findViewById(R.id.news_image);
		news_title = (TextView) mView.findViewById(R.id.news_title);
		layout = (LinearLayout) mView.findViewById(R.id.title_layout);
		top_view = mView.findViewById(R.id.vote_top_view);
	}

	@Override
	protected void initEvents() {
		mListView.setOnItemClickListener(this);
		mListView.setOnRefreshListener(this);
		top_view.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		adapter = new VoteAdatper(getActivity(), dataList);
		mListView.setAdapter(adapter);
		// The first load passes PULL_REFRESH, so the response clears and refills dataList and
		// picks the header.
		requestData(1, pageSize, RefreshType.PULL_REFRESH);
	}

	/**
	 * 改变主题颜色
	 */
	private void changeTheme() {
		// Night theme gives a dark grey title and background; day theme gives a green title on
		// light grey.
		if (SharedPrefUtilis.getNightTheme()) {
			news_title.setTextColor(Color.rgb(45, 43, 44));
			layout.setBackgroundColor(Color.rgb(62, 60, 61));
		} else {
			news_title.setTextColor(Color.rgb(6, 127, 58));
			layout.setBackgroundColor(Color.rgb(239, 239, 239));
		}
	}

	/**
	 * 获取有图片的内容
	 */
	private CommonEntity getImageVote() {
			// Returns the first entity for which isNotEmpty(getNewsImage()) is true, or null when
			// none match or the list is empty.
			for (CommonEntity commonEntity : dataList) {
				if (isNotEmpty(commonEntity.getNewsImage())) {
					return commonEntity;
				}
			}
		return null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Log.d("ii", "postion:" + position);
		// The clicked position is shifted down by one before lookup, so row position 1 opens
		// adapter item 0.
		CommonEntity entity = adapter.getItem(position - 1);
		if (entity != null) {
			Intent intent = new Intent(getActivity(), VoteDetailsActivity.class);
			intent.putExtra(ENTITY, entity);
			startActivity(intent);
		}
	}

	@Override
	public void fetchObjectData() {
		
	}

	@Override
	public void onClick(View v) {
		if (v == top_view && headerCommonEntity != null) {
			Intent intent = new Intent(getActivity(), VoteDetailsActivity.class);
			intent.putExtra(ENTITY, headerCommonEntity);
			startActivity(intent);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		curentPage = 1;
		// Because curentPage is now 1, the response still takes the replace branch and reselects
		// the header, even though LOAD_MORE is passed.
		requestData(1, pageSize, RefreshType.LOAD_MORE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The increment comes first, so from page 1 the next request asks for page 2.
		requestData(++curentPage, pageSize, RefreshType.LOAD_MORE);
	}

	/**
	 * http request
	 */
	private void requestData(int page, int pageSize, final RefreshType type) {
		final StringRequest strRequest = new StringRequest(HttpUrlUtlis.getVoteNewsUrl(page, pageSize),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (!TextUtils.isEmpty(response)) {
							ResponseEnetity responseEntity = (ResponseEnetity) JsonUtils.parseJson(
									ResponseEnetity.class, response);
							// State 1 means success. State 0 is logged as a request error, and any
							// other state or a failed parse is logged as a parse error; in both
							// cases the list is left unchanged.
							if (responseEntity != null && responseEntity.getState() == 1) {
								LoggerUtils.i("le", "request success-------" + responseEntity.getMessage());
								List<CommonEntity> list = responseEntity.getResults();
								if (list != null) {
									// Replace branch for a first page: with 20 results where the
									// third has an image, the third becomes the header and the
									// list keeps the other 19.
									if (type == RefreshType.PULL_REFRESH || curentPage == 1) {
										dataList.clear();
										dataList.addAll(list);

										if (dataList.size() >= 1) {
											CommonEntity commonEntity = getImageVote();
											if (commonEntity != null) {
												headerCommonEntity = commonEntity;
												// Removes every "_small" and "_smaill" substring
												// from the image URL before loading it into the
												// header.
												String image = commonEntity.getNewsImage().replaceAll("_small", "");
												image = image.replaceAll("_smaill", "");
												ImageUtils.loadImage(image, news_image);
												news_title.setText(commonEntity.getNewsTitle());
												dataList.remove(commonEntity);
											}
										}
									} else {
										if (curentPage == 1) {
											dataList.clear();
										}
										dataList.addAll(list);
									}
								}
								// Runs whenever state is 1, even when results were null, so the
								// adapter redraws with the current list.
								adapter.setData(dataList);
							} else if (responseEntity != null && responseEntity.getState() == 0) {
								LoggerUtils.i("le", "request error");
							} else {
								LoggerUtils.i("le", "parse error");
							}
						}
						// Ends the refresh indicator on every response path, including an empty
						// body, so the list does not stay refreshing.
						mListView.onRefreshComplete();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						mListView.onRefreshComplete();
						LoggerUtils.i("le", "error");
					}
				});
		// The class-name tag lets onDestroy cancel every pending request made here.
		strRequest.setTag(getClass().getName());
		strRequest.setShouldCache(true);
		mApplication.getVolley().add(strRequest);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.getVolley().cancelAll(getClass().getName());
		mApplication.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers the theme receiver and recolors right away, so the header matches the current
		// setting on return.
		NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
		changeTheme();
	}
}
