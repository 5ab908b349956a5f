/*
 * Login screen. It reads a user name and password, posts them as a GBK-encoded form on a
 * background thread, and on a successful reply stores the returned account fields in preferences
 * and switches to the web profile page. Views are looked up in onActivityCreated, after
 * onCreateView has inflated the layout, and initTheme needs them, so it works only after
 * initViews. The worker thread passes the raw reply to the handler as message 1. The handler reads
 * the userName and password fields, which carry the typed values from postlogin to insertData. A
 * theme broadcast re-runs initTheme, and an advert of type 6 is shown when one is found.
 */
package com.lanvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvidor.entity.AdvEntity;
import com.lanvidor.ui.AdvActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class ProfileFragement extends BaseFragment {
	private View mView;
	private Button login;
	private Button regisButton;
	private View advLayout;
	private ImageView advImage;
	private TextView advTitles;
	private TextView advContents;
	private EditText userNameView;
	private EditText passwordView;
	private AdvEntity advEntity;
	private String userName;
	private ImageView iconPassword;
	private ImageView iconUserName;
	private View proot;
    /**
     * Re-applies day or night styling when a broadcast with action "theme" arrives; it is
     * registered in onResume.
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1 != null && arg1.getAction().equals("theme")) {
				initTheme();
			}
		}
	};
	private String password;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.ls_profile_layout, null);
		// The returned instance is not kept. The static PreferenceUtils calls made later in this
		// class all run after this call.
		PreferenceUtils.getInstance(mApplication);
		return mView;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
		initData();
	}

	@SuppressLint("NewApi")
	@Override
	protected void initViews() {
		login = (Button) mView.findViewById(R.id.login_button);
		regisButton = (Button) mView.findViewById(R.id.reg_button);
		proot = mView.findViewById(R.id.profile_root);
		userNameView = (EditText) mView.findViewById(R.id.userName);
		passwordView = (EditText) mView.findViewById(R.id.password);
		advLayout = getViewById(R.id.adv_layout2);
		advImage = getViewById(R.id.adv_image2);
		advTitles = getViewById(R.id.adv_titles2);
		advContents = getViewById(R.id.adv_contents2);
		
		iconUserName = (ImageView) mView.findViewById(R.id.ls_login_user_icon);
		iconPassword = (ImageView) mView.findViewById(R.id.ls_login_psw_icon);
		initTheme();
	}
	/**
	 * Only the day branch sets the advert title colour; the night branch changes only the
	 * background and the two login icons.
	 */
	private void initTheme() {
		if (SharedPrefUtilis.getNightTheme()) {
			proot.setBackgroundResource(R.drawable.nor_color_night_bg);
			iconUserName.setImageResource(R.drawable.ls_login_night_user);
			iconPassword.setImageResource(R.drawable.ls_login_night_psw);
		} else {
			proot.setBackgroundResource(R.drawable.nor_color_bg);
			advTitles.setTextColor(getResources().getColor(R.color.app_bule));
			iconUserName.setImageResource(R.drawable.ls_login_day_user);
			iconPassword.setImageResource(R.drawable.ls_login_day_psw);}
	}

	@Override
	protected void initEvents() {
		login.setOnClickListener(this);
		regisButton.setOnClickListener(this);
		advLayout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The advert area is hidden first and shown only when an entity comes back, so a null
		// result leaves no empty advert box on screen.
		advEntity = getAdvByType(6, null);
		Log.e("ProfileFramement", "advEntity ===="+advEntity);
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
		// Matches view references, not ids, so only the exact widgets stored in initViews trigger
		// these actions.
		if (v == login) {
			postlogin();
		} else if (v == regisButton) {
			switchContent(R.drawable.ls_grzxs, RegisterFragement.class);
		} else if (v == advLayout) {
			// A tap does nothing when no advert was loaded. Otherwise AdvActivity receives the
			// link, title and link type under the keys "url", "title" and "linkType".
			if (advEntity != null) {
				Bundle bundle = new Bundle();
				bundle.putString("url", advEntity.getAdLink());
				bundle.putString("title", advEntity.getAdTitle());
				bundle.putString("linkType", advEntity.getLinkType());
				startActivity(AdvActivity.class, bundle);
			}
		}
	}

	@Override
	public void fetchObjectData() {
	}
	@Override
	public void onResume() {
		super.onResume();
		// The receiver is registered here and unregistered in onStop, so theme changes are only
		// picked up between those two calls.
		NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
		Log.e("ProfileFramement", "onResume() onResume()====");
	}
	@Override
	public void onStop() {
		super.onStop();
		mApplication.unregisterReceiver(mBroadcastReceiver);
	}
	
	/**
	 * Checks the name first, then the password. If either is empty, a toast is shown and no
	 * request is sent. When both are filled in, the post runs on a new thread because Android
	 * forbids network access on the main thread.
	 */
	void postlogin() {
		userName = userNameView.getText().toString();
		password = passwordView.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			Toast.makeText(getActivity().getBaseContext(), "请输入用户名", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(password)){
			Toast.makeText(getActivity().getBaseContext(), "请输入密码", Toast.LENGTH_LONG).show();
		} else {
			new Thread(new Runnable() {					
				@Override
				public void run() {
					try {
						String url=HttpUrlUtlis.postLogin();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("username", userName));
						params.add(new BasicNameValuePair("password", password));
						// Each login also sends questionid "1" and an empty answer. The form is
						// encoded as GBK and the reply is read as gbk.
						params.add(new BasicNameValuePair("questionid", "1"));
						params.add(new BasicNameValuePair("answer", ""));
						HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
						String result = HttpUtils.sendPostMessageSaveCookie(url,"gbk", httpEntity);
						// The reply is posted even when it is null; the handler ignores it then.
						// If the request throws, the exception is only printed and no message is
						// sent, so the user gets no feedback.
						handler.sendMessage(handler.obtainMessage(1, result));
						Log.e("ProfileFramement", "result ===="+result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this fragment.
	 * That lets handleMessage touch views and show toasts.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String request = (String) msg.obj;
				// Example: if Message.messageval is "login_succeed", auto-login is turned on, five
				// preference keys are written and ProfileMangerWebFragment is shown. Any other
				// value shows a "login failed" toast. A missing key or a non-string value throws,
				// and the exception is swallowed with no toast. Replies of one character or less
				// are skipped.
				if (request != null && request.length() > 1) {
					try {
						JSONObject loginJSONObject = new JSONObject(request);
						JSONObject message = loginJSONObject.getJSONObject("Message");
						JSONObject variables = loginJSONObject.getJSONObject("Variables");
						String memberUid = (String) variables.get("member_uid");
						String memberUsername = (String) variables.get("member_username");
						String formhash = (String) variables.get("formhash");
						String loginSuccess = (String) message.get("messageval");
						if (loginSuccess != null && loginSuccess.equals("login_succeed")) {
							PreferenceUtils.setAutoLogin(true);
							insertData(userName, password, memberUid, formhash,memberUsername);
							switchContent(R.drawable.ls_grzxs, ProfileMangerWebFragment.class);
						} else {
							Toast.makeText(getActivity().getBaseContext(), "登录失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Writes five keys. The logout buttons in the two profile manager fragments reset userName,
	 * password, member_uid and formhash, but not nikeName.
	 */
	private void insertData(String userName, String passWord, String memberUid,String formhash, String nikename){
		PreferenceUtils.setStringValue("userName", userName);
		PreferenceUtils.setStringValue("password", passWord);
		PreferenceUtils.setStringValue("member_uid", memberUid);
		PreferenceUtils.setStringValue("formhash", formhash);
		PreferenceUtils.setStringValue("nikeName", nikename);
	}
}
