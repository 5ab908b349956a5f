/*
 * Collects a phone number and an invite code and posts them, with the device ID, to the
 * invite-code endpoint on a worker thread; handler processes the reply on the main thread. A reply
 * whose state is "1" stores the code and phone number, clears the isFirstUseCode flag and swaps
 * the form for the success view. A reply whose state is "0" opens FailureActivity instead. Because
 * onResume checks that flag, a user who has already succeeded goes straight to the success view on
 * later visits.
 */
package com.lanvidor.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteCodeActivity extends BaseActivity {

	private ImageView cancel, ensure;
	private EditText phoneNum, inviteCode;
	private RelativeLayout normalView;
	private RelativeLayout successView;
	private TextView successNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitecode);
		initViews();
	}

	@Override
	protected void initViews() {
		initActionBar();
		setLeftIco(R.drawable.back_white);
		setTitleImageShow(false);
		setTitleShow(true);
		setTitle("邀请码");
		normalView = (RelativeLayout) findViewById(R.id.invitecode_normal_layout);
		phoneNum = (EditText) findViewById(R.id.invite_phone_et);
		inviteCode = (EditText) findViewById(R.id.invite_code_et);
		ensure = (ImageView) findViewById(R.id.invite_ensure_btn);
		cancel = (ImageView) findViewById(R.id.invite_cancel_btn);
		ensure.setOnClickListener(this);
		cancel.setOnClickListener(this);
		successView = (RelativeLayout) findViewById(R.id.invitecode_success_layout);
		successNum = (TextView) findViewById(R.id.invitecode_success_phone_tv);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared only by a successful reply, so this is false until one has arrived.
		if (!PreferenceUtils.isFirstUseCode()) {
			showSuccessView();
		}
	}

	@Override
	protected void initEvents() {

	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		// logo comes from the base class; after finish() the switch still runs, but the logo's id
		// matches neither case.
		if (v == logo) {
			finish();
		}
		switch (v.getId()) {
		case R.id.invite_ensure_btn:
			postInviteCode();
			break;
		case R.id.invite_cancel_btn:
			finish();
			// finish() only schedules the close, so this preference write still happens.
			PreferenceUtils.setBooleanValue("isFirstUseCode", true);
			break;
		}
	}

	void postInviteCode() {
		final String pNum = phoneNum.getText().toString();
		final String iCode = inviteCode.getText().toString();
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		final String deviceId = tm.getDeviceId();
		// The phone number is checked before the code, so each tap shows at most one toast, and no
		// request is sent unless both fields are filled.
		if (TextUtils.isEmpty(pNum)) {
			Toast.makeText(this, "请输入手机号", Toast.LENGTH_LONG).show();
		} else if (TextUtils.isEmpty(iCode)) {
			Toast.makeText(this, "请输入邀请码", Toast.LENGTH_LONG).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String url = HttpUrlUtlis.postInviteCode();
						List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
						params.add(new BasicNameValuePair("yqm", iCode));
						params.add(new BasicNameValuePair("phoneNumber", pNum));
						params.add(new BasicNameValuePair("deviceId", deviceId));
						// Form fields are encoded as GBK, which matches the "gbk" charset passed
						// for the reply.
						HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
						String result = HttpUtils.sendPostMessageSaveCookie(url, "gbk", httpEntity);
						// The code 1 is the only one handleMessage acts on. If the request throws,
						// the exception is only printed and no message is sent, so the form stays
						// as it was.
						handler.sendMessage(handler.obtainMessage(1, result));
						Log.e("ProfileFramement", "result ====" + result);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}

	}

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				String request = (String) msg.obj;
				// Null, empty or one-character replies are ignored without any feedback.
				if (request != null && request.length() > 1) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(request);
						// A reply without a state key throws JSONException, which is caught below;
						// states other than "0" and "1" do nothing.
						String state = jsonObject.getString("state");
						if (state.equals("0")) {
							startActivity(FailureActivity.class);
						}
						if (state.equals("1")) {
							PreferenceUtils.saveInviteCode(inviteCode.getText().toString());
							PreferenceUtils.setBooleanValue("isFirstUseCode", false);
							PreferenceUtils.setStringValue("phonenum", phoneNum.getText().toString());
							showSuccessView();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};

	/**
	 * Hides both panels so that showSuccessView leaves only the success panel visible.
	 */
	private void hidAll() {
		normalView.setVisibility(View.GONE);
		successView.setVisibility(View.GONE);
	}

	private void showSuccessView() {
		hidAll();
		successView.setVisibility(View.VISIBLE);
		successNum.setText(PreferenceUtils.getPhoneNum());
	}

}
