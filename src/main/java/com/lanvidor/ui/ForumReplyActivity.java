/*
 * Lets a logged-in user reply to a forum thread passed in the intent, and shows an optional advert
 * below the form. onCreate builds the screen only when the intent carries extras. initViews binds
 * views, initData fills them from the "_entity" ForumEntity and the advert lookup, and initEvents
 * wires the send button, back logo and advert. Sending starts RequestRunnable on a new thread,
 * which logs in if needed, fetches a formhash and posts the reply in GBK. handler gets the outcome
 * as message 3 or -1 and closes the screen on success.
 */
package com.lanvidor.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.ForumEntity;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumReplyActivity extends BaseActivity {
	
	/**
	 * Despite its name this is the TextView labelled "发送" that starts sending.
	 */
	private TextView mImgRight;
	/**
	 * Thread being replied to; its subject is shown on screen and its tid selects the reply URL.
	 */
	private ForumEntity mForumEntity;

	private TextView mTxtSubject; // 主题
	private TextView mTxtAccount; // 账号
	private EditText mEditContent; // 内容
	
	/**
	 * Written by RequestRunnable from the auth response and sent later in the same run as the
	 * "formhash" field.
	 */
	private String mFormhash;
	
	private View advLayout;
	private ImageView advImage;
	private TextView advTitles;
	private TextView advContents;
	/**
	 * Advert returned by getAdvByType for type 5; when it is null advLayout stays hidden and
	 * advert clicks do nothing.
	 */
	private AdvEntity advEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ls_forum_reply_layout);
		// Without extras none of the init methods run, so the layout is shown with no data and no
		// listeners set.
		if(getIntent().getExtras()!=null){
			// initViews must come before initData, because initData writes into the views it
			// binds.
			initViews();
			initData();
			initEvents();
		}
	}

	@Override
	protected void initViews() {
		initActionBar();
		setLeftIco(R.drawable.back_white);
		ImageView imageView = (ImageView) findViewById(R.id.title_image);
		mImgRight = (TextView) findViewById(R.id.title_reply);
		TextView title = this.getViewById(R.id.actiontitle);
		imageView.setVisibility(View.GONE);
		mImgRight.setVisibility(View.VISIBLE);
		mImgRight.setText("发送");
		title.setVisibility(View.VISIBLE);
		title.setText("回复");
		
		mTxtSubject = this.getViewById(R.id.forum_reply_txt_subject);
		mTxtAccount = this.getViewById(R.id.forum_reply_txt_account);
		mEditContent = this.getViewById(R.id.forum_reply_edit_content);
		
		advLayout = this.getViewById(R.id.adv_layout);
		advImage = this.getViewById(R.id.adv_image);
		advTitles = this.getViewById(R.id.adv_titles1);
		advContents = this.getViewById(R.id.adv_contents1);
	}

	@Override
	protected void initEvents() {
		mImgRight.setOnClickListener(this);
		logo.setOnClickListener(this);
		advLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// Reads the ForumEntity the caller put under "_entity"; getSerializable returns it already
		// deserialized.
		mForumEntity = (ForumEntity) getIntent().getExtras().getSerializable("_entity");
		
		mTxtSubject.setText(mForumEntity.getSubject());
		mTxtAccount.setText(PreferenceUtils.getStringValue("userName", ""));
		
		advEntity = getAdvByType(5,null);
		Log.i("ForumReplyActivity", "initData   .advEntity:=====" + " "+ advEntity);
		// Hidden by default and shown only after the advert image, title and text have been filled
		// in.
		advLayout.setVisibility(View.GONE);
        if (advEntity != null) {
            	ImageUtils.loadImage(advEntity.getAdtp(), advImage);
            	advTitles.setText(advEntity.getAdTitle());
            	advContents.setText(advEntity.getAdContent());
            	advLayout.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onClick(View v) {
		if(v==mImgRight){
			// Sending needs both a stored userName and a stored password; if either is empty the
			// login toast is shown instead and no request starts.
			if(!PreferenceUtils.getStringValue("userName", "").equals("")
					&&!PreferenceUtils.getStringValue("password", "").equals("")){
				showProgress("回复中");
				new Thread(new RequestRunnable()).start();
			}else{
				Toast.makeText(ForumReplyActivity.this, "请先登录", Toast.LENGTH_LONG).show();
			}
		}else if(v==logo){
			finish();
		}else if(v==advLayout && advEntity!=null){//广告点击跳转
				Bundle bundle = new Bundle();
           	bundle.putString("url", advEntity.getAdLink());
           	bundle.putString("title", advEntity.getAdTitle());
           	bundle.putString("linkType", advEntity.getLinkType());
           	startActivity(AdvertActivity.class, bundle);
		}
	}
	
	private ProgressDialog mProgressDialog;
	
	/**
	 * The dialog is created once and reused; its message is updated on each call, and a showing
	 * dialog is dismissed before show so repeated calls do not open a second one.
	 */
	private void showProgress(String message){
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(false); //设置进度条是否不明确
			mProgressDialog.setCancelable(true);  //设置进度条是否可以按退回键取消
		}
		mProgressDialog.setMessage(message);
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}
	
	private void hideProgress(){
		if(mProgressDialog!=null)mProgressDialog.dismiss();
	}
	
	private class RequestRunnable implements Runnable{

		
		@Override
		public void run() {

			// A failed login posts -1 and returns before any network request for the reply is
			// made.
			if(HttpUtils.getCookies() == null){
				boolean loginResult = HttpUtils.login();//登录
				if(!loginResult){
					handler.sendEmptyMessage(-1);
					return;
				}
			}
			if(HttpUtils.getCookies() != null){
				
				// This auth step runs only when cookies are held, unlike the POST below. Only
				// Variables.formhash is read, and a JSONException is printed and leaves mFormhash
				// unchanged.
				String url = HttpUrlUtlis.getCheckForumAuth(37);//获取权限验证信息
				Log.i("zj", "HttpUrlUtlis.getCheckForumAuth(): "+url);
				String authResult = HttpUtils.sendGetMessage(url, "GBK");
				Log.i("zj", "authResult: "+authResult);

				try {
					JSONObject responseObject = new JSONObject(authResult);
					mFormhash = responseObject.getJSONObject("Variables").getString("formhash");
					Log.i("zj", "mFormhash = "+mFormhash);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			// The reply target comes from the thread's tid, so each thread gets its own reply URL.
			String url = HttpUrlUtlis.getForumReplyUrl(mForumEntity.getTid());
			
			Log.i("zj", "reply url: "+url);

			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			
			params.add(new BasicNameValuePair("mobiletype", "1"));
			params.add(new BasicNameValuePair("formhash", mFormhash));//安卓校验值
			params.add(new BasicNameValuePair("message", mEditContent.getText().toString()));
			params.add(new BasicNameValuePair("allownoticeauthor", "1"));
			
			HttpEntity httpEntity = null;
			try {
				// The fields are encoded as GBK form data, and the message text is sent exactly as
				// typed.
				httpEntity = new UrlEncodedFormEntity(params, "GBK");
				String resultString = HttpUtils.sendPostMessage(url, "GBK", httpEntity);
				Log.i("zj", "reply result: "+ resultString);
				// Message 3 carries the raw response string, which is parsed later on the UI
				// thread.
				Message msg = handler.obtainMessage(3);
				msg.obj = resultString;
				handler.sendMessage(msg);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			
		}
		
	}

	private Handler handler = new Handler()
    {
        @Override
        public void handleMessage(android.os.Message msg)
        {
        	// This runs for every message, so the spinner closes on both a server reply and a
        	// failed login.
        	hideProgress();
            switch (msg.what)
            {
            case 3: //回复回调
            	try {
            		JSONObject jsonObject = new JSONObject(msg.obj.toString());
            		String messageval = jsonObject.getJSONObject("Message").getString("messageval");
            		String messagestr = jsonObject.getJSONObject("Message").getString("messagestr");

					showShortToast(messagestr);
					
					// Only the status post_reply_succeed finishes the activity; other statuses
					// still show messagestr but keep the typed reply for editing.
					if ("post_reply_succeed".equals(messageval)){
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	break;
            case -1:
            	Toast.makeText(ForumReplyActivity.this, "权限验证失败,请重新登录", Toast.LENGTH_LONG).show();
            }

        };
    };

}
