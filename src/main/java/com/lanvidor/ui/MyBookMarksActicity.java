/*
 * Shows the user's bookmarked news as a pull-to-refresh list, loaded page by page through NetCloud
 * POST requests, and lets the user batch-delete checked entries. index holds the next page to
 * request: every successful load advances it, pull-down resets it to 1, and pull-up fetches more
 * only while earlier pages came back full at 20 items each. Every load response except a parse
 * failure sends message 0 to UIHandler, which ends the refresh animation. The right header button
 * enters edit mode and then deletes. Items leave the list only after the server confirms the
 * deletion.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.adapter.MyBookMarkAdapter;
import com.lanvidor.entity.EditItemBean;
import com.lanvidor.listener.CheckedItem;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class MyBookMarksActicity extends BaseHeaderActivity implements AdapterView.OnItemClickListener , PullToRefreshBase.OnRefreshListener2<ListView>{
	private List<CheckedItem> items;
	private MyBookMarkAdapter mAdapter;
	private PullToRefreshListView mRefreshListView;
	private ListView mLists;
	/**
	 * The entries selected for the current deletion request, rebuilt by getDeleteIds and consumed
	 * by remove.
	 */
	private ArrayList<CheckedItem> checkedItems;
	/**
	 * Next page number to request; starts at 1.
	 */
	private int index = 1 ;

	@Override
	public int initContentView() {
		return R.layout.layout_book_mark;
	}

	@Override
	public void onCreateOwnView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.mlists);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mRefreshListView.setOnRefreshListener(this);
		mLists = mRefreshListView.getRefreshableView();
		items = new ArrayList<CheckedItem>();
		mAdapter = new MyBookMarkAdapter(items, this);
		mLists.setAdapter(mAdapter);
		mLists.setOnItemClickListener(this);
		setRightText("编辑");
		reloadData(1);
	}
	
	private void reloadData(final int page){ 
		NetCloud.INSTANCE.post("http://mobile.news.example:8083/app/services/userMyFavorateNews",
				ParametersUtils.getParamsNormalList(page),new MyResponseHandler(){

					@Override
					public void onSuccess(JsonElement data, String message) {
						try {
							List<EditItemBean> temp = new Gson().fromJson(data,
									new TypeToken<List<EditItemBean>>() {}.getType());
							// Page 1 replaces the list, while any later page is appended to it.
							if(page ==1)items.clear();
							items.addAll(temp);
							// Run after the merge so the header text reflects the new item count.
							showNoData();
							// Only a successful parse advances the page. After a full first page,
							// index is 2 and size is 20, so the next pull-up is allowed.
							index ++ ;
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
						// Earlier items are kept on error; only an empty list shows the no-data
						// view.
						showNoData();
					}
		});
	}
	private void  showNoData(){
		// With no rows there is nothing to edit, so the right button text is blanked.
		if(items.size() ==  0){
			showNoData("书签");
			setRightText("");
		}else{
			setRightText("编辑");
		}
	}

	@Override
	protected void onRightBtnClicked() { 
		// The first tap switches the adapter into edit mode and relabels the button; the second
		// tap sends the checked items for deletion.
		if(mAdapter.isEdit()){
			deleteCheckedItems();
		}else{
			setRightText("删除");
			mAdapter.setEdit(true);
			mAdapter.notifyDataSetChanged();
		}
	}
	/**
	 * 删除选中的书签
	 */
	private void deleteCheckedItems(){
		// Also refills checkedItems, which remove() uses once the server confirms.
		String ids = getDeleteIds();
		// An empty string here means no row is checked.
		if(ids == null || ids.equals("")){
			Toast.makeText(this, "没有选中数据...", Toast.LENGTH_SHORT).show();
			return;
		} 
		
		NetCloud.INSTANCE.post("http://mobile.news.example:8083/app//services/userCencelFavorateNews!batchCancelFavorite",
				ParametersUtils.getCancelFavorate(ids), new MyResponseHandler(){

					@Override
					public void onSuccess(JsonElement data, String message) {
						// Items are removed only on confirmed success. Both failure callbacks
						// leave the list, its checks and edit mode as they were.
						remove();
						Toast.makeText(MyBookMarksActicity.this, "删除成功~", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(int code) {}

					@Override
					public void onErrorResponse(int code, String errorMessage) {} 
		});
		
	}
	
	
	protected void remove() {
		if(items!=null){
			// checkedItems holds the very instances taken from items, so exactly the checked rows
			// go.
			items.removeAll(checkedItems);
			showNoData();
			// showNoData has already set the button text to either the edit label or blank,
			// matching the exit from edit mode.
			mAdapter.setEdit(false);
			mAdapter.notifyDataSetChanged();
		}
	}
	

	
	private String getDeleteIds() {
		// Rebuilt on each call so that a previous selection does not carry over.
		checkedItems = new ArrayList<>();
		String ids = "";
		for (CheckedItem bean : items) {
			if (bean.isChecked()) {
				checkedItems.add(bean);
				// The cast holds because reloadData adds only EditItemBean objects to items.
				ids += ((EditItemBean)bean).getFavorateId() + ",";
			}
		}
		if (ids.length() > 0) {
			// Drops the trailing comma, so "3,8," becomes "3,8".
			ids = ids.substring(0, ids.length() - 1);
		}
		
		return ids;
	}

	@Override
	public String initTitle() {
		return "我的书签";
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// In edit mode, Back leaves edit mode instead of closing the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mAdapter.isEdit()) {
			setRightText("编辑");
			mAdapter.setEdit(false);
			mAdapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) { 
		Intent intent = new Intent(this, NewsInfoDetailedActivity.class);
		// Positions include the list's header row, so position 1 maps to items[0].
		intent.putExtra("newsId", ((EditItemBean) items.get(position - 1 )).getObjectId());
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		index = 1;
		this.reloadData(index);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) { 
		// The next page is requested only if every loaded page was full. After two full pages,
		// index is 3 and size is 40, so page 3 loads. If page 2 returned 12 items, size is 32 and
		// the toast shows instead.
		if((index -1 )*20 == items.size()){
			reloadData(index);
		}else{
			Toast.makeText(this, "无更多数据...", Toast.LENGTH_SHORT).show();
			// No request is made on this path, so the pull-up indicator is ended after a short
			// delay.
			UIHandler.sendEmptyMessageDelayed(0, 300);
		}
		
	}
}
