/*
 * Shows the paged comments of one news item, whose id comes from the "newsId" intent extra, and
 * lets the user post a new comment or a reply. Pull-down and pull-up both go through
 * initCommentData: pull-down resets the page counter to 1, and pull-up increments it, so later
 * pages are appended. Tapping a row stores that comment in dealComment and opens a popup below the
 * row. The popup's reply action copies dealComment into replyComment, and that field decides which
 * endpoint the send button posts to. An emoji panel takes turns with the soft keyboard, and the
 * back key closes the panel before it closes the screen.
 */
package com.lanvidor.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenveren.lsxw.rest.news.NewCommentBean;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.adapter.CommentAdapter;
import com.lanvidor.listener.OnClickMore;
import com.lanvidor.util.Utils;
import com.lanvidor.view.RepoetDialog;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;

import java.util.ArrayList;
import java.util.List;

public class NewsCommentActivity extends BaseOwnActivity implements EmojiconGridFragment.OnEmojiconClickedListener,
        EmojiconsFragment.OnEmojiconBackspaceClickedListener,OnClickMore,OnClickListener{

	private PullToRefreshListView mListView;
	private CommentAdapter adapter;
	/**
	 * Backing list shared with the adapter; responses change it in place, so notifyDataSetChanged
	 * is enough to redraw.
	 */
	private List<NewCommentBean> newsList;
	/**
	 * Page number sent with each load; page 1 replaces the list, and any higher page appends to
	 * it.
	 */
	private int index = 1;
	private PopupWindow mPopupWindow;
	private RepoetDialog repoetDialog;
	/**
	 * Comment last tapped in the list; the popup actions read it, and it is set before the popup
	 * is shown.
	 */
	private NewCommentBean dealComment;
	/**
	 * When non-null, the next send posts a reply to this comment; only a successful reply clears
	 * it.
	 */
	private NewCommentBean replyComment;
	private String newsId;
	private View no_data_layout;
	private TextView no_data_text;
	private EmojiconEditText commentContent;
	private View addFaceToolView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_comment);
		// Created before initView, because initData inside it wraps this same list in the adapter.
		newsList = new ArrayList<>();
		newsId = getIntent().getStringExtra("newsId");
		initView();
		initPopuptWindow();
		// Runs after the adapter exists, since the response handler notifies it.
		initCommentData();
	}
	
	public void setNoDataLayout() {
		no_data_layout = this.findViewById(R.id.no_data_layout);
		no_data_text = ((TextView) this.findViewById(R.id.no_data_tips));
	}

	/**
	 * Shows the empty-state layout with the news_no_data string resource, looking the views up
	 * again on each call.
	 */
	public void showNoData(String tips) {
		setNoDataLayout();
		no_data_layout.setVisibility(View.VISIBLE);
		no_data_text.setText(getString(R.string.news_no_data));
	}

	private void initCommentData() {
		NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/newsCommentService!getNewsComment",
				ParametersUtils.dealNews(newsId,index), new MyResponseHandler() {

			@Override
			public void onSuccess(JsonElement data, String message) {
				// Parses the "contents" array of the response into a list of beans.
				List<NewCommentBean> temp = new Gson().fromJson(data.getAsJsonObject().get("contents"),
						new TypeToken<List<NewCommentBean>>() {
				}.getType());
				// Page 1 drops the old rows so a pull-down does not duplicate them. For example,
				// page 1 gives 10 rows; a pull-up sets index to 2, and its 10 rows are appended
				// for 20.
				if(index==1)newsList.clear();
				newsList.addAll(temp);
				// The empty state appears only when the combined list, not just this page, is
				// empty.
				if(newsList.size()==0){
					showNoData("评论");
				}
				adapter.notifyDataSetChanged();
				// Ends the pull spinner; every callback does this, or the header or footer would
				// keep spinning.
				mListView.onRefreshComplete();
			}

			@Override
			public void onFailure(int errorCode) {
				mListView.onRefreshComplete();
			}

			@Override
			public void onErrorResponse(int errorCode, String message) {
				mListView.onRefreshComplete();
				if(newsList.size()==0){
					showNoData("评论");
				}
			}
		});
	}
	
	private void initView() {
		mListView = (PullToRefreshListView)findViewById(R.id.pull_refresh_list);
		// BOTH enables pull-down to reload and pull-up to fetch the next page.
		mListView.setMode(Mode.BOTH);
		addFaceToolView = findViewById(R.id.add_tool);
		commentContent = (EmojiconEditText) findViewById(R.id.comment_value);
		// Touching the input hides the emoji panel. Returning false lets the edit text still
		// handle the touch for focus and cursor.
		commentContent.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				isVisbilityFace=false;
				addFaceToolView.setVisibility(View.GONE);
				return false;
			}
		});
		findViewById(R.id.left_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.face_btn).setOnClickListener(faceClick);
		findViewById(R.id.btn_send).setOnClickListener(this);
		initData();
		setEmojiconFragment(false);
	}
	
	/**
	 * Hides the keyboard for the focused view of ct, which is cast to Activity. Any exception,
	 * such as when no view has focus, is logged and skipped.
	 */
	public void hideInputManager(Context ct) {
		 try {
		 InputMethodManager imm= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		 imm.hideSoftInputFromWindow(((Activity)ct).getCurrentFocus().getWindowToken(),
		 InputMethodManager.HIDE_NOT_ALWAYS);
		 } catch (Exception e) {
		 Log.e("Dream", "hideInputManager Catch error,skip it!",e);
		 }
	}
	
	private void setEmojiconFragment(boolean useSystemDefault) {
		// Puts an emoji picker in the emojicons container; initView passes false.
		getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, EmojiconsFragment.newInstance(useSystemDefault)).commit();
	}
	
	protected void initData(){

		adapter = new CommentAdapter(newsList,this,this);
		mListView.setAdapter(adapter);
		mListView.getRefreshableView().setDividerHeight(0);
		mListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position is shifted by one for the pull-to-refresh header
				onClick(newsList.get(position-1), view);
			}
		});
		mListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				index = 1;
				initCommentData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				index++;
				initCommentData();
			}
		});
	}
	/**
	 * Builds the row-action popup and the report dialog once; both are reused for every tapped
	 * row.
	 */
	private void initPopuptWindow() {
		View popupView = LayoutInflater.from(this).inflate(
				R.layout.commit_deal_interface, null);
		popupView.findViewById(R.id.report).setOnClickListener(this);
		popupView.findViewById(R.id.reply).setOnClickListener(this);
		popupView.findViewById(R.id.up_btn).setOnClickListener(this);
		mPopupWindow = new PopupWindow(popupView,LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		// The background drawable together with outside-touchable lets a touch outside the popup
		// close it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOutsideTouchable(true);
		repoetDialog = new RepoetDialog(this);
	}
	
	@Override
	public void onClick(NewCommentBean entity, View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		mPopupWindow.showAtLocation(view, Gravity.TOP, location[0],location[1] + view.getHeight());
		repoetDialog.setBean(entity);
		dealComment = entity;
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open emoji panel; only when the panel is hidden does it finish the
		// activity.
		if(isVisbilityFace){
			isVisbilityFace = false;
			addFaceToolView.setVisibility(View.GONE);
		}else{
			finish();
		}
	}
	
	/**
	 * Tracks whether the emoji panel is shown. The touch listener, the face button and the back
	 * key keep it in step with addFaceToolView.
	 */
	protected boolean isVisbilityFace;
	OnClickListener faceClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(isVisbilityFace){
				isVisbilityFace = false;
				addFaceToolView.setVisibility(View.GONE);
			}else{
				// Opening the panel hides the keyboard so the two are not shown together.
				isVisbilityFace = true;
				addFaceToolView.setVisibility(View.VISIBLE);
				hideInputManager(NewsCommentActivity.this);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.up_btn:
			mPopupWindow.dismiss();
			// Passes the tapped comment's text to Utils.paste.
			Utils.paste(NewsCommentActivity.this, dealComment.getContent());
			break;
		case R.id.reply:
			mPopupWindow.dismiss();	
			// Makes the next send a reply to the comment behind this popup.
			replyComment = dealComment;
			// show the keyboard shortly after the popup has closed
			handler.sendEmptyMessageDelayed(5, 50);
			break;
		case R.id.report:
			// The dialog already holds the tapped bean, set in onClick(NewCommentBean, View).
			repoetDialog.show();
			mPopupWindow.dismiss();
			break;
		case R.id.btn_send:
			commitComment();
			break;
		default:
			break;
		}
	}

	/**
	 * Overrides dispatchMessage, so every message, whatever its what value, focuses the input and
	 * forces the keyboard open. The only sender is the reply action.
	 */
	private Handler handler = new Handler(){

		@Override
		public void dispatchMessage(Message msg) {
			commentContent.requestFocus();
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);   
			imm.showSoftInput(commentContent, InputMethodManager.SHOW_FORCED);
		}
		
	};
	
	private void commitComment(){
		// A null replyComment posts a new comment on the news item; otherwise the text is sent as
		// a reply to that comment's object id.
		if(replyComment==null){
			NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/userCommentNews", ParametersUtils.paramaterCommentNews(newsId,commentContent.getText().toString()),new MyResponseHandler(this,null) {

				@Override
				public void onSuccess(JsonElement data, String message) {
					// Only success clears the input. The failure callbacks leave the text and
					// replyComment as they are, so the user can send again.
					commentContent.setText("");
					Toast.makeText(NewsCommentActivity.this, message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onFailure(int errorCode) {
					
				}

				@Override
				public void onErrorResponse(int errorCode, String message) {
					
				}
			});
		}else{
			NetCloud.INSTANCE.post("http://mobile.news.example:8083/lsxw/services/userReplyComment", ParametersUtils.replyComment(replyComment.getObjectId(),commentContent.getText().toString()),new MyResponseHandler(this,null) {

				@Override
				public void onSuccess(JsonElement data, String message) {
					commentContent.setText("");
					// Reset so the following send is an ordinary comment again.
					replyComment = null;
					Toast.makeText(NewsCommentActivity.this, message, Toast.LENGTH_SHORT).show();
					
				}

				@Override
				public void onFailure(int errorCode) {
					
				}

				@Override
				public void onErrorResponse(int errorCode, String message) {
					
				}
			});
		}
	}

	@Override
	public void onEmojiconBackspaceClicked(View v) {
		// Deletes backward in the comment input when the picker's backspace is tapped.
		EmojiconsFragment.backspace(commentContent);
	}

	@Override
	public void onEmojiconClicked(Emojicon emojicon) {
		Log.i("Dream", emojicon.getValue()+"");
		// Inserts the chosen emoji into the comment input.
		EmojiconsFragment.input(commentContent, emojicon);
	}

}
