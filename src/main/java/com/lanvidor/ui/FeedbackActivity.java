/*
 * Collects a feedback post (subject, category and body) and submits it to the forum server on a
 * background thread. Clicking the title-bar icon runs checkForm, shows a spinner and starts
 * SubmitRunnable. SubmitRunnable logs in if no cookies are held, fetches a formhash from the
 * forum-auth endpoint and posts the form in GBK. Results reach the UI thread through handler as
 * message 3 (the server's JSON) or -1 (login failed), and the handler hides the spinner first.
 */
package com.lanvidor.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * 
 */
public class FeedbackActivity extends BaseActivity {

	private EditText mEditTitle;
	private TextView mTxtCategory;
	private EditText mEditContent;

	/**
	 * Token from the auth response, sent as the "formhash" field of the post; SubmitRunnable fills
	 * it in before the POST step.
	 */
	private String mFormhash;
	private String mUploadhash;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initData runs before initViews here; initData and initEvents have empty bodies, so only
		// initViews binds views and listeners.
		setContentView(R.layout.feedback_layout);
		initData();
		initViews();
		initEvents();
	}

	@Override
	protected void initViews() {
		initActionBar();
		logo.setImageDrawable(getResources().getDrawable(R.drawable.back_white));
		titleImage.setVisibility(View.GONE);
		titile.setVisibility(View.VISIBLE);
		titile.setText("意见反馈");
		
		// The right-hand title icon acts as the submit button; onClick routes its id to submit().
		ImageView titleRight = (ImageView) findViewById(R.id.title_fx);
		titleRight.setVisibility(View.VISIBLE);
		titleRight.setOnClickListener(this);

		mEditTitle = (EditText) findViewById(R.id.forum_edit_title);
		mTxtCategory = (TextView) findViewById(R.id.forum_txt_category);
		mEditContent = (EditText) findViewById(R.id.forum_edit_content);
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logoImage:
			finish();
			break;
		case R.id.title_fx:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		// When checkForm fails nothing is started, so the spinner appears only when a request
		// thread is actually launched.
		if (checkForm()) {
			showProgress("发帖中...");
			new Thread(new SubmitRunnable()).start();
		}
	}
	
	/**
	 * One dialog per activity, created on first use and reused by every later showProgress call.
	 */
	private ProgressDialog mProgressDialog;
	

	private void showProgress(String message){
		if(mProgressDialog==null){
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setMessage(message);
			mProgressDialog.setIndeterminate(false); //设置进度条是否不明确
			mProgressDialog.setCancelable(true);  //设置进度条是否可以按退回键取消
		}
		mProgressDialog.setMessage(message);
		// Dismissing before show means a second call with a new message restarts the dialog rather
		// than opening another one.
		if(mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}
		mProgressDialog.show();
	}
	
	private void hideProgress(){
		if(mProgressDialog!=null)mProgressDialog.dismiss();
	}

	/**
	 * Checks run in the order subject, category, body, login, and only the first failing check
	 * shows a toast. Subject and body are trimmed, so whitespace-only text counts as empty;
	 * category is not trimmed. The login check only looks for a stored non-empty userName.
	 */
	private boolean checkForm() {
		boolean result = false;
		if (TextUtils.isEmpty(mEditTitle.getText().toString().trim())) {
			showShortToast("请填写主题");
		} else if (TextUtils.isEmpty(mTxtCategory.getText().toString())) {
			showShortToast("请选择分类");
		} else if (TextUtils.isEmpty(mEditContent.getText().toString().trim())) {
			showShortToast("请填写内容");
		} else if(PreferenceUtils.getStringValue("userName", "").equals("")){
			showShortToast("请先登录");
		}else{
			result = true;
		}
		return result;
	}
	
	
	private class SubmitRunnable implements Runnable{

		public SubmitRunnable(){

		}
		@Override
		public void run(){

			// Login is tried only when no cookies are held; a failed login posts -1 and ends the
			// run before any other request.
			if(HttpUtils.getCookies() == null){
				boolean loginResult = HttpUtils.login();
				if(!loginResult){
					handler.sendEmptyMessage(-1);
					return;
				}
			}
			if(HttpUtils.getCookies() != null){
				// The same id, 175, is passed to both the auth URL and the submit URL below. The
				// response is read as JSON with Variables.formhash and
				// Variables.allowperm.uploadhash; a JSONException is only printed, and the fields
				// keep their earlier values.
				String authResult = HttpUtils.sendGetMessage(HttpUrlUtlis.getCheckForumAuth(175), "GBK");
				Log.i("zj", "authResult: "+authResult);
				try {
					JSONObject responseObject = new JSONObject(authResult);
					mUploadhash = responseObject.getJSONObject("Variables").getJSONObject("allowperm").getString("uploadhash");
					mFormhash = responseObject.getJSONObject("Variables").getString("formhash");
					Log.i("zj", "uploadhash = "+mUploadhash);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if(HttpUtils.getCookies() != null){
				String url = HttpUrlUtlis.getForumSubmitUrl(175);
				Log.i("zj", "getForumSubmitUrl: "+url);

				List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

				// Fields are URL-encoded in GBK, the same charset used for the request and
				// response; subject and message are sent as typed, without trimming.
				params.add(new BasicNameValuePair("subject", mEditTitle.getText().toString()));
				params.add(new BasicNameValuePair("allowphoto", "1"));
				params.add(new BasicNameValuePair("typeid",  "0"));
				params.add(new BasicNameValuePair("mobiletype", "1"));
				params.add(new BasicNameValuePair("formhash", mFormhash));
				params.add(new BasicNameValuePair("message", mEditContent.getText().toString()));
				
				HttpEntity httpEntity = null;
				try {
					httpEntity = new UrlEncodedFormEntity(params, "GBK");
					String resultString = HttpUtils.sendPostMessage(url, "GBK", httpEntity);
					Log.i("zj", "發帖提交result: "+ resultString);
					// The raw response string travels in msg.obj, and parsing happens later on the
					// UI thread in handler.
					Message msg = handler.obtainMessage(3);
					msg.obj = resultString;
					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hideProgress();
			switch (msg.what) {			
			case 3: //发帖回调
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					// Expects a top-level Message object with messageval (a status key) and
					// messagestr (text for the user); messagestr is shown whatever the status.
					String messageval = jsonObject.getJSONObject("Message").getString("messageval");
					String messagestr = jsonObject.getJSONObject("Message").getString("messagestr");
					
					showShortToast(messagestr);

					// Only the status post_newthread_mod_succeed closes the screen; any other
					// status leaves the form filled in for another try.
					if ("post_newthread_mod_succeed".equals(messageval)){
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case -1:
				Toast.makeText(FeedbackActivity.this, "权限验证失败,请重新登录", Toast.LENGTH_LONG).show();
			}
		}
	};

}
