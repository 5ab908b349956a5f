/*
 * Shows one forum thread as a single HTML page in a WebView and lets a signed-in user reply with
 * at most one picture. requestData fetches one page of posts over Volley, replaces mForumEntity
 * with the thread object from the response, and fills the header. It starts a worker-thread
 * permission check that stores mUploadhash, then hands the HTML built by dealHtml to the handler,
 * which shows it after 500 ms. A reply with a picture runs in two steps: UploadImageRunnable
 * uploads the file off the main thread and posts message 2, and the handler then sends the reply,
 * whose result arrives as message 0. Taps on links in the page are intercepted by MyClint, and the
 * getParams methods supply share data to ShareDialog.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.actionbarsherlock.app.ActionBar;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.kingyon.library.social.ShareDialog;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.entity.ForumReplyEntity;
import com.lanvidor.entity.ImageEntity;
import com.lanvidor.util.DealBitmapUtil;
import com.lanvidor.util.FileUtil;
import com.lanvidor.util.ForumHttpUtils;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.Utils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.safety.Whitelist;

/**
 * ShareDialog receives this activity as its ShareParamsProvider and calls back the getParams
 * methods and getCopyLink below when the user picks a target.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ForumHtmlActivity extends BaseActivity implements ShareDialog.ShareParamsProvider{
	// One-based page number passed to getForumReplyList; the previous and next buttons keep it
	// between 1 and mPageCount.
	private int mCurrentPage = 1;
	private ForumEntity mForumEntity;
	private WebView mWebView ;
	private TextView mTxtTitle;
	private TextView mTxtForumInfo;
	private TextView mTxtForumContent;
	private TextView mBtnPrevious;
	private TextView mBtnNext;
	private TextView mFavorite;
	// Page count derived in setHeadView from the reply total at 10 replies per page; it is 0 when
	// the thread has no replies.
	private int mPageCount;
	private LinearLayout mHeadView;
	private View advLayout;
	private TextView advTitles;
	private TextView advContents;
	private ImageView advImage;
	private AdvEntity advEntity;
	// Replies of the page last shown; each response replaces the contents instead of appending.
	private List<ForumReplyEntity> mReplyEntitys=new ArrayList<>();
	// Spinner shown while a reply is being sent (showPopWindow and hideDialog); the upload has its
	// own dialog, mProgressDialog.
	private ProgressDialog progressDialog;
	private ImageView forum_img;
	private EditText inputComment;
	private ProgressBar progressBar1;
	private ProgressDialog mProgressDialog;
	private RelativeLayout forum_img_layout;
	private ImageView forum_delete_img;
	// Written by CheckAuthRunnable on a worker thread. While null or empty, picking an image is
	// refused, and it is sent as the "hash" field of the upload.
	public String mUploadhash;
	// Local path of the single picked image. While set, commitComment uploads before replying and
	// onClick refuses a second pick; clearImage resets it.
	public String imagePath;
	// Attachment id parsed from the upload response and passed to the reply; null when no image
	// was uploaded.
	public String imageID;
	public String mFormhash;
	public static String TEST_IMAGE_URL ;
	public static String TEST_IMAGE;
	// Every image on the current page in document order; the index in each picture marker link
	// equals the entry's position, so the image viewer can open the tapped one.
	private List<ImageEntity> allImages;
	private ShareDialog shareDialog;
    private ImageView title_fx;
    
	// Runs on the main thread, so worker threads and callbacks report here instead of touching
	// views. Message 0 comes from ForumHttpUtils.reply with a String result in obj.
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0://回复结果
				hideDialog();
				Toast.makeText(ForumHtmlActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				clearImage();
				inputComment.setText("");
				break;
			case 1://显示帖子内容
				progressBar1.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
				mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
				// The BBS server is the base URL, so relative links and image paths in the post
				// HTML resolve against it.
				mWebView.loadDataWithBaseURL(HttpUrlUtlis.BASE_BBS_SERVER, (String) msg.obj, "text/html", "UTF-8", null);
				break;
			case 2://图片上传成功后回复
				hideProgress();
				showShortToast("上传成功");
				showPopWindow("回复中...");
				// imageID was set by the upload thread before it sent this message, so the reply
				// carries the attachment.
				ForumHttpUtils.reply(ForumHtmlActivity.this, mForumEntity.getTid(), inputComment.getText().toString(), imageID, handler);
				break;
			case 4://图片上传失败
				hideProgress();
				// Dropping the picture means a retry through commitComment posts the text alone
				// instead of uploading again.
				clearImage();
				showShortToast("上传失败");
				break;
			default:
				break;
			}
		}
	};
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initViews must run before initData, because initData and its response use titile,
		// advLayout and progressBar1. initEvents comes last because it needs logo and title_fx
		// from the action bar.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.form_html_interface);
		allImages=new ArrayList<>();
		initViews();
		initData();
		initEvents();
	}
	
	// Installs the custom action bar layout and fills the inherited titile, logo and titleImage
	// fields plus title_fx. initViews calls this first, so those views exist before initData and
	// initEvents use them.
	@Override
	protected void initActionBar() {
		// 获得SherlockFragmentActivity中的ActionBar控件
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowCustomEnabled(true);
		bar.setDisplayHomeAsUpEnabled(false);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);
		// 设置ActionBar的背景
		if (SharedPrefUtilis.getNightTheme()) {
			bar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.action_bar_night_bg));
		} else {
			bar.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.action_bar_day_bg));
		}
		bar.setBackgroundDrawable(getResources().getDrawable(R.drawable.action_bar_white_bg));
		bar.setCustomView(R.layout.main_action_bar);
		titile = (TextView) findViewById(R.id.actiontitle);
		logo = (ImageView) findViewById(R.id.logoImage);
		titleImage = (ImageView) findViewById(R.id.title_image);
		titleImage.setVisibility(View.GONE);
		titile.setVisibility(View.VISIBLE);
		titile.setText("海棠社区");
		titile.setTextColor(Color.parseColor("#68B588"));
		setLeftIco(R.drawable.back_green);
		
		title_fx = (ImageView) findViewById(R.id.title_fx);
		title_fx.setImageResource(R.drawable.share);
		title_fx.setBackground(null);
		title_fx.setVisibility(View.VISIBLE);
	}

	@Override
	protected void initViews() {
		initActionBar();
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		mWebView = (WebView) findViewById(R.id.forum_details_webview);
		mHeadView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.ls_forum_detail_headview, null);
		mTxtTitle = (TextView) mHeadView.findViewById(R.id.forum_title);
		mTxtForumInfo = (TextView) mHeadView.findViewById(R.id.forum_headview);
		mTxtForumContent = (TextView) mHeadView.findViewById(R.id.forum_content);
		mTxtForumContent.setVisibility(View.GONE);
		forum_img_layout = (RelativeLayout) findViewById(R.id.forum_img_layout);
		mBtnPrevious = getViewById(R.id.forum_details_btn_previous);
	    mBtnNext = getViewById(R.id.forum_details_btn_next);
		mFavorite = getViewById(R.id.forum_details_btn_favorite);
		
		
		inputComment = (EditText) findViewById(R.id.input_comment);
		inputComment.setImeOptions(EditorInfo.IME_ACTION_SEND);//设置输入法的回车按钮
		inputComment.setInputType(InputType.TYPE_CLASS_TEXT);
		inputComment.setSingleLine(true);//设置单行
		forum_img = (ImageView) findViewById(R.id.forum_img);
		
		inputComment.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the send key triggers a comment; returning false still lets the editor
				// apply its default handling.
				if(actionId == EditorInfo.IME_ACTION_SEND){//如果是给定的回车键
					commitComment();
				}
				return false;
			}
		});
		
		mWebView.getSettings().setDefaultTextEncodingName("utf-8");// 设置字符编码
		mWebView.getSettings().setJavaScriptEnabled(true);// 支持js脚本
		mWebView.getSettings().setSupportZoom(true);
		// A font size of 22 maps to LARGER and 20 to NORMAL; any other stored value falls back to
		// SMALLEST.
		if(SharedPrefUtilis.getFontSize() == 22){
			mWebView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
		}else if(SharedPrefUtilis.getFontSize() == 20){
			mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
		}else{
			mWebView.getSettings().setTextSize(WebSettings.TextSize.SMALLEST);
		}
		
		// MyClint takes over every link tap in the page, so the WebView itself never navigates
		// away from the thread.
		mWebView.setWebViewClient(new MyClint());
		
		//广告
		advLayout = getViewById(R.id.adv_layout2);
	    advImage = getViewById(R.id.adv_image2);
	    advTitles = getViewById(R.id.adv_titles2);
	    advContents = getViewById(R.id.adv_contents2);
	}
	
	// Posting needs a stored member uid; without one the user is sent to LoginActivity. With a
	// picked image only the upload starts here, and handler case 2 sends the reply afterwards. The
	// text is sent as typed, even when it is empty.
	protected void commitComment() {
		String memberId =PreferenceUtils.getStringValue("member_uid", "");
		if(memberId != null && !"".equals(memberId)){
				if(imagePath != null) {
					uploadImage(imagePath, forum_img);
				}else {
					showPopWindow("回复中...");
					ForumHttpUtils.reply(this,  mForumEntity.getTid(), inputComment.getText().toString(), imageID, handler);
				}
		}else{
			Toast.makeText(ForumHtmlActivity.this, "请登录后再发帖", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(ForumHtmlActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}
	
	// Reuses one dialog across replies and only changes its message; a null value shows the
	// dealing_ing string.
	private void showPopWindow(String value){
		if(progressDialog != null){
			progressDialog.setMessage(value == null ? getString(R.string.dealing_ing) : value);
			progressDialog.show();
		}else {
			progressDialog = new ProgressDialog(ForumHtmlActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// 设置ProgressDialog 的进度条是否不明确
			progressDialog.setIndeterminate(false);
			// 设置ProgressDialog 是否可以按退回按键取消
			progressDialog.setCancelable(true);
			progressDialog.setMessage(value == null ? getString(R.string.dealing_ing) : value);
			progressDialog.show();
		}
	}
	
	public void hideDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	
	private void setHeadView() {
		// For example, 25 replies give ceil(2.5) = 3 pages, and 0 replies give 0 pages.
		mPageCount = (int) Math.ceil(mForumEntity.getReplies() / 10.0);
		mTxtTitle.setText(mForumEntity.getSubject());//标题
		StringBuilder sb = new StringBuilder();
		sb.append("第").append(mCurrentPage).append("页 | ").append("共").append(mPageCount).append("页 | ")
			.append("回复:").append(mForumEntity.getReplies())
			.append(" | ");//评论时间
		// A dateline that does not parse, such as the empty one of the placeholder entity, just
		// leaves the time off the info line.
		try {
			sb.append(Html.fromHtml(Utils.getAllTime(Long.parseLong(mForumEntity.getDateline()))));
		} catch (Exception e) {
		}
		mTxtForumInfo.setText(sb.toString());
	}
	

	@Override
	protected void initEvents() {
		// Every click goes to onClick, which tells the views apart by reference or id.
		mBtnPrevious.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mFavorite.setOnClickListener(this);
		logo.setOnClickListener(this);
		title_fx.setOnClickListener(this);
		findViewById(R.id.forum_delete_img).setOnClickListener(this);
		findViewById(R.id.chooseImage).setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The extras bundle is required. "_entity" may be absent when only a thread id arrives
		// under "form_id".
		Bundle bundle = this.getIntent().getExtras();
		mForumEntity = (ForumEntity) bundle.getSerializable("_entity");//获取帖子
		String _categoryID = bundle.getString("_categoryID");//获取类型id
		String _categoryName = bundle.getString("_categoryName");//获取类型名称
		// The placeholder carries only the tid, which is enough for requestData to build the URL;
		// the server's thread object replaces it when the response arrives.
		if(mForumEntity == null) {
			mForumEntity = new ForumEntity();
			mForumEntity.setSubject("");
			mForumEntity.setReplies(0);
			mForumEntity.setDateline("");
			mForumEntity.setTid(bundle.getString("form_id"));
		}
		if (_categoryName != null && !_categoryName.equals("")) {
			titile.setText(_categoryName);
		}
		requestData();
		// Ad type 5 is looked up for the category id passed in; the ad block stays hidden unless
		// an ad is found.
		advEntity = getAdvByType(5, _categoryID);
		Log.e("ForumDetail", "advEntity ===="+advEntity);
		advLayout.setVisibility(View.GONE);	
		if(advEntity != null) {
		ImageUtils.loadImage(advEntity.getAdtp(), advImage);
		advTitles.setText(advEntity.getAdTitle());
		advContents.setText(advEntity.getAdContent());
		advLayout.setVisibility(View.VISIBLE);
		advLayout.setOnClickListener(this);
		}
	}
	
	// Fills the native header views from the entity; the body text appears only when the thread
	// object carries content.
	private void dealDatas() {
		setHeadView();
		if(mForumEntity != null && mForumEntity.getContent() != null ) {
		mTxtForumContent.setVisibility(View.VISIBLE);
		Log.i("ForumDetail", "forumDetailActivity response: " + mForumEntity.getContent());
	    mTxtForumContent.setText(Html.fromHtml("<br><b>"+mForumEntity.getAuthor()+"</b><br><br>" + mForumEntity.getContent()));
	 	Log.i("ForumDetail", "forumDetailActivity response: " + mForumEntity.getContent());
		}
	}
	
	// Resets all image state so the next send is text only and another picture can be chosen.
	private void clearImage() {
		imageID = null;
		imagePath = null;
		forum_img.setImageDrawable(new BitmapDrawable());
		forum_img_layout.setVisibility(View.GONE);
	}

	// Returns the value as a string when the key exists, or "" when the key is absent or its value
	// cannot be read as a string.
	public String getJsonValue(String key,JSONObject jsonObject){//对json数据的解析 有就返回
		if(jsonObject.has(key)){
			try {
				return jsonObject.getString(key);
			} catch (JSONException e) {
			}
		}
		return "";
	}
	
	/**
	 * 获取网络数据
	 */
	private void requestData() {
		progressBar1.setVisibility(View.VISIBLE);
		// The tid is parsed with Integer.parseInt, so a non-numeric id throws before any request
		// is queued.
		String url = HttpUrlUtlis.getForumReplyList(Integer.parseInt(mForumEntity.getTid()), mCurrentPage);
		Log.i("ForumDetail", "forumDetailActivity response: " + url);
		StringRequest request = new StringRequest(HttpUrlUtlis.getForumReplyList(Integer.parseInt(mForumEntity.getTid()), mCurrentPage),new  Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty body is ignored, and the progress bar stays visible.
				if (!TextUtils.isEmpty(response)) {
					Log.i("ForumDetail", "forumDetailActivity response: " + response);
					try {
						
						JSONObject jsonObject = new JSONObject(response);
						
						String postlistJsonStr = jsonObject.getJSONObject("Variables").getJSONArray("postlist").toString();
						JSONObject threadJsonObj = jsonObject.getJSONObject("Variables").getJSONObject("thread");
						// From here on the subject, reply count, fid and author id all come from
						// the server's thread object.
						mForumEntity = new Gson().fromJson(threadJsonObj.toString(), ForumEntity.class);
						dealDatas();
						if(mForumEntity != null) {
							try {
								// Runs after every page load and starts a new worker thread each
								// time, refreshing mUploadhash and the stored formhash.
								checkAuth();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							Toast.makeText(ForumHtmlActivity.this, "帖子正在审核或已被删除~", Toast.LENGTH_SHORT).show();
						}
						
						List<ForumReplyEntity> replyEntities = ForumReplyEntity.json2List(postlistJsonStr);
						//投票信息附加到第一楼
						try {
							JSONObject special_poll = jsonObject.getJSONObject("Variables").getJSONObject("special_poll");
							if(special_poll != null && special_poll.getJSONObject("polloptions") != null &&  replyEntities.size() > 0) {
							replyEntities.get(0).setVotes(special_poll);
							}
						} catch (JSONException e) {
						}
						if (replyEntities != null) {
							mReplyEntitys.clear();
							mReplyEntitys.addAll(replyEntities);
							String value = dealHtml(replyEntities);
							Log.i("ForumHtml", value);
							// The WebView stays invisible until handler case 1 loads the page 500
							// ms later.
							mWebView.setVisibility(View.INVISIBLE);
							Message message = Message.obtain();
							message.obj = Utils.formatHtml(value);
							message.what = 1;
							handler.sendMessageDelayed(message, 500);
						}
						 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				
				// Network failures are only logged; the current page and the progress bar are left
				// as they are.
				LogUtils.e("onErrorResponse");
			}
		});

		mApplication.getVolley().add(request);
	}
	/**
	 * 把标题、分页信息和各楼层内容拼成网页
	 */
	public String dealHtml(List<ForumReplyEntity> replyEntities){
		
		// Builds the page in order: title block, page-info line, then one block per reply holding
		// the author, the cleaned message with attachment images, and any poll. Image positions
		// keep counting across replies: two images in the first reply get 0 and 1, and one in the
		// second gets 2. The whole string is then normalised by Utils.formatHtml and reparsed with
		// Jsoup into a full document.
		StringBuffer buffer = new StringBuffer();
		String titleHtml = String.format("<div style=\"width:100%%;overflow:hidden;\"><div " +
				"style='padding:12px 0px 6px 0px;background-color:#fff;color:#000000;font-size:21px;font-weight:bold'>%s</div>",
				mForumEntity.getSubject() == null ? "" : TextUtils.htmlEncode(mForumEntity.getSubject()));
		String pageInfoHtml =String.format("<div style='padding:4px 0px 6px 0px;background-color:#fff;color:#777;font-size:12px;text-align:center;'>" +
				"第%d页 共%d页 | 回复:%d | %s</div>",mCurrentPage,mPageCount,mForumEntity.getReplies(),Utils.getAllTime(Long.parseLong(mForumEntity.getDateline())*1000));
		buffer.append(titleHtml+pageInfoHtml);
		allImages.clear();
		int positon = 0;
		for (ForumReplyEntity forumReplyEntity : replyEntities) {
			buffer.append("<div style='background-color:#fff;'>");//内容背景
			//内容背景边框
			 if(forumReplyEntity.getAuthorid() == mForumEntity.getAuthorid()){
				 buffer.append("<div style='background-color:#fff;border-bottom:1px dotted #d6ebdd;'>");
			 } else {
				 buffer.append("<div style='background-color:#fff;'>");
			 }
			//作者
			buffer.append(String.format("<font color=#448e5f><b>%s</b></font><br>",
					forumReplyEntity.getAuthor() == null ? "" : TextUtils.htmlEncode(forumReplyEntity.getAuthor())));
			 String  content = forumReplyEntity.getMessage();
			 // Image sources starting with "s" are made absolute against the forum host before
			 // cleaning.
			 content =content.replaceAll("img src=\"s", "img src=\"http://bbs.forum.example/s");
			 // Cleaning runs before the attachment images are inserted, so the generated anchor
			 // and img tags are not filtered.
			 content = cleanContent(content);
			 Map<Integer, ForumReplyEntity.Attachment> attachMap = forumReplyEntity.getAttachments();
			 if (attachMap != null && attachMap.size() != 0) {
				 Iterator<Integer> i = attachMap.keySet().iterator();

				 while(i.hasNext()) {
					 Integer attachKey = i.next();
					 ForumReplyEntity.Attachment attachment = attachMap.get(attachKey);
					 if (attachment != null) {
						 // The full image address is the forum host, then the attachment's url,
						 // then its stored file name.
						 String imageUrl = "http://bbs.forum.example/" + attachment.getUrl() + attachment.getAttachment();
						 //图片链接用 http://example.com/序号/ 标记，点击时打开大图浏览
						 String imageHtml = new StringBuilder("<a href='http://example.com/").append(positon).append("/'><img style='margin:3px 0px;' src='")
								 .append(TextUtils.htmlEncode(imageUrl)).append("' width=100%/></a>").toString();
						 String attach = "[attach]" + attachment.getAid() + "[/attach]";
						 // An attachment placed inline by its [attach]aid[/attach] tag replaces
						 // that tag; otherwise the image is appended after the message.
						 if(content.contains(attach)) {
							 content = content.replace(attach, imageHtml);
						 } else {
							 content = content + "<br>" + imageHtml;
						 }

						 ImageEntity image = new ImageEntity();
						 image.setImageUrl(imageUrl);
						 image.setPosition(positon);
						 allImages.add(image);
						 ++positon;
					 }
				 }
			 }
			//去掉未匹配到附件的标签
			content = Pattern.compile("(\\[attach\\]){1}\\d{6,}(\\[/attach\\]){1}").matcher(content).replaceAll("");
			buffer.append(content);

			JSONObject special_poll = forumReplyEntity.getVotes();
			if(special_poll != null) {
				try {
					JSONObject polloptions = special_poll.getJSONObject("polloptions");
					if(polloptions != null) {
						Iterator<String> keys = polloptions.keys();
						String voteStr ="";
						int voteCount = 0;
						// Each option adds one line and its votes to the total; for example,
						// options with 3 and 5 votes produce "共有8人参与投票".
						while(keys.hasNext()){
							String key=keys.next();
							JSONObject options = polloptions.getJSONObject(key);
							voteStr =voteStr+String.format("%1$s. %2$s %3$s%% <font color='#%4$s'>(%5$s)</font><br>",TextUtils.htmlEncode(key),TextUtils.htmlEncode(options.getString("polloption")),TextUtils.htmlEncode(options.getString("percent")),TextUtils.htmlEncode(options.getString("color")),TextUtils.htmlEncode(options.getString("votes")));
							voteCount += options.getInt("votes");
						}
						String voteAll = String.format("<br><b>共有%d人参与投票</b><br>%s",voteCount,voteStr);
						buffer.append(voteAll);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			buffer.append("<hr style='height:1px;border:none;border-top:1px dotted #448e5f;'/></div>");//内容背景下边框
		}
		Document document = Jsoup.parse(Utils.formatHtml(buffer.toString()));
		Log.i("ForumHtml", document.html());
		return document.html();
	}

	private String cleanContent(String content) {
		// Keeps Jsoup's relaxed tag set plus font, hr and center, allows style and align on every
		// tag, and keeps relative links resolved against the BBS server.
		Whitelist whitelist = Whitelist.relaxed()
				.addTags("font", "hr", "center")
				.addAttributes("font", "color", "size", "face")
				.addAttributes(":all", "style", "align")
				.preserveRelativeLinks(true);
		return Jsoup.clean(content, HttpUrlUtlis.BASE_BBS_SERVER, whitelist);
	}
	
	@Override
	public void onClick(View v) {
		// The share icon is matched by reference before the switch; its id then falls through to
		// default.
		if(v == title_fx){
			showShare(false, null);
		}
		switch (v.getId()) {
		case R.id.chooseImage://发送图片
			if(imagePath != null && !imagePath.equals("")) {
				Toast.makeText(ForumHtmlActivity.this, "只能上传一张图片", Toast.LENGTH_SHORT).show();
			}else {
				if(mUploadhash != null && !mUploadhash.equals("")) {
					// Limited to one image; the picker's result comes back through
					// onActivityResult.
					Utils.chooseMultImage(new ArrayList<String>(),ForumHtmlActivity.this,1);
				}else {
					Toast.makeText(ForumHtmlActivity.this, "Sorry,权限验证失败,请从新进入帖子~", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.forum_details_btn_previous://上一页
			// On page 1 the previous button disables itself; moving a page re-enables the opposite
			// button.
			if (mCurrentPage > 1) {
				--mCurrentPage;
				requestData();
				mBtnNext.setEnabled(true);
			}else v.setEnabled(false);//已是第一页
			break;
		case R.id.forum_details_btn_next://下一页
			// With mPageCount 0 (no replies) the first tap disables the next button.
			if (mCurrentPage < mPageCount) {
				++mCurrentPage;
				requestData();
				mBtnPrevious.setEnabled(true);
			}else v.setEnabled(false);//已是最后一页
			break;
		case R.id.forum_details_btn_favorite://收藏
			if(BaseApplication.getInstance().getPostUser() == null) {
				Toast.makeText(ForumHtmlActivity.this, "请先用海棠社区账号登录...", Toast.LENGTH_SHORT).show();
			}else{
				// The favorite button is disabled here so the collect request is not repeated from
				// this button.
				mFavorite.setEnabled(false);
				ForumHttpUtils.collected(this,mForumEntity.getTid());
		}
			break;
		case R.id.adv_layout2://打开广告详情
			if (advEntity != null) {
				Bundle bundle = new Bundle();
				bundle.putString("url", advEntity.getAdLink());
				bundle.putString("title", advEntity.getAdTitle());
				bundle.putString("linkType", advEntity.getLinkType());
				startActivity(AdvertActivity.class, bundle);
			}
			break;
			case R.id.forum_delete_img:
				clearImage();
				break;
			case R.id.logoImage:
				finish();
				break;
		default:
			break;
		}
	}
	
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        if(resultCode == RESULT_OK) {  
        	switch (requestCode) {
			case 0:
				// The picker returns paths under "select_result"; the loop breaks after the first
				// one, so only one image is kept.
				ArrayList<String> mSelectPath = data.getStringArrayListExtra("select_result");  
                 //只取返回列表中的第一张图片
                 if(mSelectPath != null && mSelectPath.size() > 0) {
                	 for(String p: mSelectPath){  
                		 imagePath = p;
                		 ImageUtils.loadImage("file://"+p, forum_img);
                		 forum_img_layout.setVisibility(View.VISIBLE);
                		 break;
                	 }   
                 }
				break;

			default:
				break;
			}
              
        } 
	}
	
	// Shows the upload spinner and runs the upload on a new thread; the result comes back as
	// handler message 2 or 4.
	private void uploadImage(String path,View uploadView){
		showProgress("上传图片中...");
		new Thread(new UploadImageRunnable(path,uploadView)).start();
	}  
	
	private void showProgress(String message) {
		if(mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(ForumHtmlActivity.this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);   // 设置圆形进度条
	        mProgressDialog.setMessage(message);
	        mProgressDialog.setIndeterminate(false);//设置进度条是否为不明确
	        mProgressDialog.setCancelable(true); //设置进度条是否可以按退回键取消
		} else {
			mProgressDialog.setMessage(message);
		}
		// Dismissing before show lets a dialog that is already open be shown again with the new
		// message.
		if(mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}
	private void hideProgress() {
		if(mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
	// Uploads one picture on a worker thread and reports only through handler messages, so it
	// never touches views. imageID is written before message 2 is sent.
	private class UploadImageRunnable implements Runnable{
		String path;
		View uploadView;
		public UploadImageRunnable(String path,View uploadView) {
			this.path = path;
			this.uploadView = uploadView;
		}
		@Override
		public void run() {
			//压缩图片480*480
			path = DealBitmapUtil.dealPicFiles(path, 480f, 480f);
			String url = HttpUrlUtlis.getUploadImageUrl(mForumEntity.getFid());
			try {
				MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
				String fid = String.valueOf(mForumEntity.getFid());
				String uid =String.valueOf(PreferenceUtils.getStringValue("member_uid", "")) ;
				Log.i("ForumUpload", fid+"=========="+uid);
				multipartEntity.addTextBody("fid", fid);
			    multipartEntity.addTextBody("uid", uid);
				multipartEntity.addTextBody("hash",mUploadhash);
				multipartEntity.addBinaryBody("Filedata", new File(path));
				// The multipart form carries fid, uid, the upload hash and the file, and the
				// response is decoded as GBK.
				String uploadImageResult = HttpUtils.sendPostMessage(url, "GBK", multipartEntity.build());
				boolean isOK = false;
				if(uploadImageResult != null && !uploadImageResult.equals("")) {
					Log.i("ForumUpload", "uploadImageResult: " + uploadImageResult);
					// Any response shorter than 5 characters counts as a failure.
					if(uploadImageResult.length() < 5) {
						Message msg = handler.obtainMessage();
						msg.what = 4;
						handler.sendMessage(msg);
						return;
					}
					//返回值以 | 分隔，第二段为 0 表示成功，第三段为附件 ID
					String[] splits = uploadImageResult.split("\\|");
					// For example, "x|0|123" sets imageID to "123". A response with a 0 in the
					// second field but no third field throws inside the try and is reported as
					// message 4.
					if(splits.length > 1 && splits[1].equals("0")) {
						imageID = splits[2];
					    isOK = true;
					}
				}
				if(isOK) {
					Message msg = handler.obtainMessage();
					msg.what = 2;
					handler.sendMessage(msg);
				}else{
					Message msg = handler.obtainMessage();
					msg.what = 4;
					handler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message msg = handler.obtainMessage();
				msg.what = 4;
				handler.sendMessage(msg);
			}
		}
	}
	 
	private static final String FILE_NAME = "pic_glance_back.jpg";
	//把应用图标保存到本地，供分享使用
	public void savePic(){
		String path = FileUtil.getIconCachePath(ForumHtmlActivity.this);
		File file = new File(path);
		if(!file.exists()){
			try {
				Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.icon_app);
				FileOutputStream out = new FileOutputStream(file);
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		mWebView.removeAllViews();
		if (mWebView != null) {
			mWebView.getSettings().setBuiltInZoomControls(true);
			mWebView.setVisibility(View.GONE);
			long timeout = ViewConfiguration.getZoomControlsTimeout() ;
			 Timer timer = new Timer() ;
					  timer.schedule(new TimerTask() {
					   public void run() {
					   }
					  }, timeout) ;
		}
		// The reply dialog is dismissed and dropped before the activity goes away.
		hideDialog();
		progressDialog = null;
		super.onDestroy();
	}
	
	/*
	 * 分享
	 */
	
	private void showShare(boolean silent, String platform) {
		// The dialog is created once and reused; it asks this activity for share data through the
		// provider callbacks.
		if(shareDialog == null){
			shareDialog = new ShareDialog(this, this);
		}
		shareDialog.show();
	}

	@Override
	public Platform.ShareParams getParamsQQ() {
		// The icon file must exist before its path is handed over as the share image.
		savePic();
		String path = FileUtil.getIconCachePath(ForumHtmlActivity.this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setImagePath(path);
		params.setTitle("海棠");
		// Every share link points to the mobile thread view for this tid; the subject falls back
		// to evenote_title when it is null.
		String url = "http://bbs.forum.example/forum.php?mod=viewthread&amp;mobile=2&tid="+mForumEntity.getTid();
		params.setTitleUrl(url);
		params.setText(mForumEntity.getSubject() == null ? getString(R.string.evenote_title) : mForumEntity.getSubject());
		return params;
	}

	@Override
	public Platform.ShareParams getParamsQQZone() {
		savePic();
		String path = FileUtil.getIconCachePath(ForumHtmlActivity.this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setImagePath(path);
		params.setTitle("海棠");
		String url = "http://bbs.forum.example/forum.php?mod=viewthread&amp;mobile=2&tid="+mForumEntity.getTid();
		params.setTitleUrl(url);
		params.setText(mForumEntity.getSubject() == null ? getString(R.string.evenote_title) : mForumEntity.getSubject());
		params.setSite("海棠");
		return params;
	}

	@Override
	public Platform.ShareParams getParamsWeChat() {
		savePic();
		String path = FileUtil.getIconCachePath(ForumHtmlActivity.this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setImagePath(path);
		params.setTitle("海棠");
		params.setText(mForumEntity.getSubject() == null ? getString(R.string.evenote_title) : mForumEntity.getSubject());
		String url = "http://bbs.forum.example/forum.php?mod=viewthread&amp;mobile=2&tid="+mForumEntity.getTid();
		params.setUrl(url);
		// Shared as a web page, so the url field is used instead of a title link.
		params.setShareType(Platform.SHARE_WEBPAGE);
		return params;
	}

	@Override
	public Platform.ShareParams getParamsWeChatMoments() {
		savePic();
		String path = FileUtil.getIconCachePath(ForumHtmlActivity.this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setImagePath(path);
		params.setTitle("海棠");
		params.setText(mForumEntity.getSubject() == null ? getString(R.string.evenote_title) : mForumEntity.getSubject());
		String url = "http://bbs.forum.example/forum.php?mod=viewthread&amp;mobile=2&tid="+mForumEntity.getTid();
		params.setUrl(url);
		params.setShareType(Platform.SHARE_WEBPAGE);
		return params;
	}

	@Override
	public Platform.ShareParams getParamsSina() {
		savePic();
		String path = FileUtil.getIconCachePath(ForumHtmlActivity.this);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setImagePath(path);
		String url = "http://bbs.forum.example/forum.php?mod=viewthread&amp;mobile=2&tid="+mForumEntity.getTid();
		String subject = mForumEntity.getSubject() == null ? getString(R.string.evenote_title) : mForumEntity.getSubject();
		// This target gets no title field, so the link is appended directly to the subject text.
		params.setText(subject+url);
		return params;
	}
	
	// Puts the same thread link used for sharing on the clipboard through Utils.paste.
	private void copyContent(){
		String fenContent = "http://bbs.forum.example/forum.php?mod=viewthread&amp;mobile=2&tid="+mForumEntity.getTid();
		Utils.paste(ForumHtmlActivity.this, fenContent);
	}

	@Override
	public void getCopyLink() {
		copyContent();
	}
	// Handles every link tap in the page and returns true, so the WebView never loads the link
	// itself.
	public class MyClint extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.i("ForumHtml", url);
			// Video links have their marker stripped, and the rest of the URL is handed to the
			// player.
			if(url.contains("&type=playvideo")) {
				 Intent intent = new Intent(ForumHtmlActivity.this, MediaPlayerActicity.class);
				 intent.putExtra("video_url", url.replace("&type=playvideo", ""));
				 startActivity(intent);
			} else {
				// picture links need the page's pictures; other links open with or without them
				if(allImages.size() > 0 || !url.contains("http://example.com")) {
					String positonStr;
					int positon;
					//图片链接，取出序号打开大图浏览
					if(url.contains("http://example.com")) {
						positonStr = url.replace("http://example.com", "").replace("/", "");
						positon = Integer.parseInt(positonStr);
						mApplication.setImageEntityList(allImages);
						Bundle bundle = new Bundle();
						bundle.putInt("position", positon);
						startActivity(ImageDetailsActivity.class, bundle);
					} else {
						// Thread links get mobile=true before opening in AdvertActivity.
						if(url.contains("mod=viewthread")) {
							url = url + "&mobile=true";
						}
						Bundle bundle = new Bundle();
						bundle.putString("url", url);
						bundle.putString("title", "");
						bundle.putString("linkType", "");
						startActivity(AdvertActivity.class, bundle);
					}
				}
			}

			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

	}
	
	// Starts the permission check on a worker thread so the network call stays off the main
	// thread.
	private void checkAuth() throws JSONException {
		new Thread(new CheckAuthRunnable()).start();
	}
	private class CheckAuthRunnable implements Runnable {

		@Override
		public void run() {
			// Without cookies a login is tried first, and a failed login ends the check with
			// mUploadhash left unchanged.
			if(HttpUtils.getCookies() == null) {
				boolean loginResult = HttpUtils.login();
				if(loginResult == false) {
					return;
				}
			}
			if(HttpUtils.getCookies() != null) {
				String authResult = HttpUtils.sendGetMessage(
						HttpUrlUtlis.getCheckForumAuth(mForumEntity.getFid()),
						"GBK");
				Log.i("ForumUpload", "authResult: " + authResult);
				// A response without these keys leaves the previous mUploadhash and mFormhash in
				// place. Otherwise the formhash is also saved to preferences under "formhash".
				try {
					JSONObject  responseObject = new JSONObject(authResult);
					mUploadhash = responseObject.getJSONObject("Variables")
							.getJSONObject("allowperm").getString("uploadhash");
					mFormhash = responseObject.getJSONObject("Variables").getString("formhash");
					PreferenceUtils.setStringValue("formhash", mFormhash);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
