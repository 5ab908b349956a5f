/*
 * Lists the forum threads the user started, using the same paging scheme as the other
 * pull-to-refresh lists. It sends CommunityCloud GET requests with the page number, then parses
 * Variables.data into SummaryEntity rows. index names the next page; pull-down resets it, and
 * pull-up continues only while each loaded page held 20 items. UIHandler message 0 stops the
 * refresh animation after each response. The right header button opens PostActivity with the
 * boards from MyPostFragment, and tapping a row opens ForumHtmlActivity with that thread's tid.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.lanvidor.adapter.MyThemeAdapter;
import com.lanvidor.entity.SummaryEntity;
import com.lanvidor.ui.fragment.profile.child.MyPostFragment;
import com.lanvidor.ui.fragment.service.child.ServicePostFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyThemeActivity extends BaseHeaderActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener {
	private List<SummaryEntity> items;
	private MyThemeAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	private ListView mLists;
	/**
	 * Next page to fetch; starts at 1 and is advanced by each parsed response.
	 */
	private int index = 1 ;

	@Override
	public int initContentView() {
		return R.layout.layout_my_theme;
	}

	@Override
	public void onCreateOwnView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mlists);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mLists = mRefreshListView.getRefreshableView();
		items = new ArrayList<>();
		mAdapter = new MyThemeAdapter(items, this);
		mLists.setAdapter(mAdapter);
		mLists.setOnItemClickListener(this);
		reloadData(1);
	}
	

	@Override
	protected void onRightBtnClicked() {
		// The board list travels under ServicePostFragment's category key, which PostActivity
		// reads.
		Intent intent = new Intent(this,PostActivity.class).putExtra(ServicePostFragment.CATEGORY_KEY, MyPostFragment.boards());
		startActivity(intent);
	}
	
	private void reloadData(final int page){ 
		// The page number appears both in the query string and in the shared list parameters.
		CommunityCloud.INSTANCE.get("http://bbs.news.example/api/mobile/index.php?module=mythread&version=1&page=" + page + "&mobile=no",
				ParametersUtils.getParamsNormalList(page),new CommunityHandler() {
					@Override
					public void onSuccess(JsonElement data, String message) {
						// Logs the raw response body before parsing.
						Log.i("Dream", data.toString());
						try {
							// The rows come from data.Variables.data. Any other shape throws, and
							// the catch below only prints it, leaving items and index as they
							// were.
							List<SummaryEntity> temp = new Gson().fromJson(data.getAsJsonObject().get("Variables").getAsJsonObject().get("data"),
									new TypeToken<List<SummaryEntity>>() {}.getType());
							// A first page replaces the list, while later pages are appended.
							if(page ==1)items.clear();
							items.addAll(temp);
							// Incremented only when parsing succeeded, so a failed page is
							// requested again on the next pull-up.
							index++;
							if(items.size()==0){
								showNoData("主题");
							}
							mAdapter.notifyDataSetChanged();
							UIHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
						} 
					}
					@Override
					public void onFailure(int code) {
						UIHandler.sendEmptyMessage(0);
					}
					@Override
					public void onErrorResponse(int code, String errorMessage) {
						UIHandler.sendEmptyMessage(0);
						// The no-data view is shown only if nothing was loaded earlier.
						if(items.size()==0){
							showNoData("主题");
						}
					}
		});
	}
	

	
	@Override
	public String initTitle() {
		return "我的主题";
	}

	@Override
	public int initLeftBtnVisible() {
		return View.VISIBLE;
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		index = 1;
		this.reloadData(index);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
		// Example: after pages 1 and 2 came back full, index is 3 and size is 40, so page 3 is
		// fetched. With size 27, the toast is shown and no request is sent.
		if((index -1 )*20 == items.size()){
			reloadData(index);
		}else{
			Toast.makeText(this, "无更多数据...", Toast.LENGTH_SHORT).show();
			// With no request in flight, the refresh indicator is ended after 300 ms.
			UIHandler.sendEmptyMessageDelayed(0, 300);
		}
		
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ForumHtmlActivity.class);
		// The list's header row takes position 0, so the thread at items[position-1] is opened.
		intent.putExtra("form_id", items.get(position -1 ).getTid());
		startActivity(intent);
	}
	
	
}
