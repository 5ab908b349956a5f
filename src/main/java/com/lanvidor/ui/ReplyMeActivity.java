/*
 * Shows a pull-to-refresh list of replies to the user's comments, loaded page by page from a web
 * service. Pulling down reloads page 1 and pulling up asks for the page held in index. reloadData
 * parses each page into items, the same list the adapter shows. Every response path posts message
 * 0 so UIHandler ends the refresh indicator on the main thread.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.fenveren.lsxw.rest.news.CommentListBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.adapter.ReplyMeAdapter;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class ReplyMeActivity extends BaseHeaderActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView mRefreshListView;
	private ListView mReplys;
	private List<CommentListBean> items;
	private ReplyMeAdapter mAdapter;
	/**
	 * Next page number to request; starts at 1 and becomes page + 1 after each successful load.
	 */
	private int index = 1;

	@Override
	public int initContentView() {
		return R.layout.layout_reply_me;
	}

	@Override
	public void onCreateOwnView() {
		mRefreshListView = (PullToRefreshListView) findViewById(R.id.reply_me_list);
		mRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);// 双向刷新
		mRefreshListView.setOnRefreshListener(this);
		mReplys = mRefreshListView.getRefreshableView();
		items = new ArrayList<>();
		mAdapter = new ReplyMeAdapter(items, this);
		mReplys.setAdapter(mAdapter);
		reloadData(1);
	}

	private void reloadData(final int page) {
		String url = "http://mobile.portal.example:8083/app/services/userReplyMyComment";
		// Request parameters are built from index; every caller here passes page equal to index.
		NetCloud.INSTANCE.get(url, ParametersUtils.getParamsNormalList(index), new MyResponseHandler() {

			@Override
			public void onSuccess(JsonElement data, String message) {
				try {
					List<CommentListBean> temp = new Gson().fromJson(data.getAsJsonObject().get("contents"),
							new TypeToken<List<CommentListBean>>() {
							}.getType());
					// Page 1 replaces the list and later pages append, so items holds every page
					// fetched since the last pull-down.
					if (page == 1) {
						items.clear();
					}
					items.addAll(temp);
					// next page to request
					index = page + 1;

					if (items.size() == 0) {
						showOwnData("非常抱歉\n还没有任何人回复你");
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
				if (items.size() == 0) {
					showOwnData("非常抱歉\n还没有任何人回复你");
				}
			}
		});
	}

	/**
	 * Created on the main thread, so handleMessage runs there; message 0 stops the pull-to-refresh
	 * indicator.
	 */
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
	public String initTitle() {
		return "";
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
		// Loads more only when every loaded page was full, treating a page as 20 items: after page
		// 1 returns 20 items, index is 2 and (2-1)*20 equals 20, so page 2 loads. If page 1 had 13
		// items the check fails, a toast shows and the indicator stops after 300 ms.
		if ((index - 1) * 20 == items.size()) {
			reloadData(index);
		} else {
			Toast.makeText(this, "", Toast.LENGTH_SHORT).show();
			UIHandler.sendEmptyMessageDelayed(0, 300);
		}
	}

}
