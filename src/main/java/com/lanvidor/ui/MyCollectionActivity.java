/*
 * Lists the user's favourite forum threads in a pull-to-refresh view, fetched page by page with
 * CommunityCloud GET requests. Each response's Variables.list array is parsed into CollectionBean
 * rows. index tracks the next page: pull-down resets it to 1, and pull-up loads more only while
 * every page so far held 20 items. UIHandler message 0 ends the refresh animation. Tapping a row
 * opens ForumHtmlActivity with that row's id.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.kingyon.project.netutils.CommunityCloud;
import com.kingyon.project.netutils.CommunityHandler;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.adapter.CollectionAdapter;
import com.lanvidor.entity.CollectionBean;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyCollectionActivity extends BaseHeaderActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener{
	private PullToRefreshListView mRefreshListView;
	private ListView mCollections; 
	private List<CollectionBean> items;
	private CollectionAdapter mAdapter;
	/**
	 * Next page to request; advanced only after a parsed response.
	 */
	private int index = 1;

	@Override
	public int initContentView() {
		return R.layout.layout_list;
	}

	@Override
	public void onCreateOwnView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mList);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH); 
		mRefreshListView.setOnRefreshListener(this);
		mCollections = mRefreshListView.getRefreshableView(); 
		items = new ArrayList<CollectionBean>();
		mAdapter = new CollectionAdapter(this, items); 
		mCollections.setAdapter(mAdapter);
		mCollections.setOnItemClickListener(this);
		reloadData(1);
	}
	
	private void reloadData(final int page){
		
		// The page number is sent both in the query string and through the shared list parameters.
		CommunityCloud.INSTANCE.get("http://bbs.news.example/api/mobile/index.php?module=myfavthread&version=1&page=" + page + "&mobile=no", 
				ParametersUtils.getParamsNormalList(page),new CommunityHandler() {
					@Override
					public void onSuccess(JsonElement data, String message) {
						 
						try{
							// Reads data.Variables.list. A missing key or a wrong shape throws
							// here, and the catch below swallows it, leaving items and index
							// unchanged.
							List<CollectionBean> temp = new Gson().fromJson(data.getAsJsonObject().get("Variables").getAsJsonObject().get("list"),
									new TypeToken<List<CollectionBean>>() {}.getType());
							// Page 1 replaces the list, while any later page is appended to it.
							if(page ==1)items.clear();
							items.addAll(temp);
							index++;
							// The no-data view appears only when the merged list is empty, not
							// merely when a later page is empty.
							if(items.size()==0){
								showNoData("收藏");
							}
							mAdapter.notifyDataSetChanged();
							UIHandler.sendEmptyMessage(0);
						}catch(Exception e){} 
						
					}
					@Override
					public void onFailure(int code) { 
						UIHandler.sendEmptyMessage(0);
					}
					@Override
					public void onErrorResponse(int code, String errorMessage) { 
						UIHandler.sendEmptyMessage(0);
						// On error, items already shown stay visible.
						if(items.size()==0){
							showNoData("收藏");
						}
					}
				});
	
	}
	
	
	@Override
	public String initTitle() {
		return "我的收藏";
	}
	@Override
	public int initLeftBtnVisible() {
		return View.VISIBLE;
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		index = 1;
		reloadData(index);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
		// Example: after one full page, index is 2 and size is 20, so page 2 loads. A short page,
		// such as size 15, shows the toast instead.
		if((index -1)*20 == items.size()){
			reloadData(index);
		}else{
			Toast.makeText(this, "无更多数据...", Toast.LENGTH_SHORT).show();
			// No request is made on this path, so the refresh indicator is closed after 300 ms.
			UIHandler.sendEmptyMessageDelayed(0, 300);
		}
	}
	Handler UIHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mRefreshListView.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		Intent intent = new Intent(this, ForumHtmlActivity.class);
		// Position 0 is the list's header row, so the row index is offset by one.
		intent.putExtra("form_id", items.get(position -1 ).getId());
		startActivity(intent);
	}
}
