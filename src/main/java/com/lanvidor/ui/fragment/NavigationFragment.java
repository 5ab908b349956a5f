/*
 * A side menu of radio buttons: checking one swaps the main content through switchContent, and
 * clicking any of them slides the menu closed. changeTheme paints icons, backgrounds and text
 * colours; it runs at setup and again on each "theme" broadcast received between onResume and
 * onStop, and that broadcast also retheme MainActivity. onCreate resumes or stops JPush according
 * to the stored push preference. A Handler parses a login JSON reply and, on success, turns on
 * auto-login and opens the profile manager page.
 */
package com.lanvidor.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lanvidor.ui.MainActivity;
import com.lanvidor.ui.R;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;
import com.lanvidor.util.Utils;

import org.json.JSONObject;

public class NavigationFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {

	public RadioGroup m_radioGroup;
	private RadioButton newsBtn, huihuaBtn, communityBtn, playBtn, voteBtn,
			serviceBtn, forumBtn;
	private ScrollView mScrollView;
	/**
	 * Static so the static checkToPersonalFragment can reach it; it holds the button from the most
	 * recently built view.
	 */
	private static RadioButton profileBtn;
	private RadioButton settingBtn;
	private View mView;


	private String userName = "";
	private String password = "";

	/**
	 * Indexed by child position in the radio group: changeTheme reads entry i for child i, so the
	 * order must follow the layout, and with nine entries the group must not have more than nine
	 * children.
	 */
	private int[] daySelect = new int[] { R.drawable.pxms_ym9_1jh,
			R.drawable.ls_xw_huihua_x,
			R.drawable.pxms_ym9_1jh, R.drawable.pxms_ym9_5jh,
			R.drawable.pxms_ym9_3jh, R.drawable.pxms_ym9_2jh,
			R.drawable.pxms_ym9_4jh, R.drawable.pxms_ym9_7jh,
			R.drawable.pxms_ym9_8jh };

	private int[] dayNormal = new int[] { R.drawable.pxms_ym9_1,
			R.drawable.ls_xw_huihua,
			R.drawable.pxms_ym9_1, R.drawable.pxms_ym9_5,
			R.drawable.pxms_ym9_3, R.drawable.pxms_ym9_2,
			R.drawable.pxms_ym9_4, R.drawable.pxms_ym9_7,
			R.drawable.pxms_ym9_8 };

	private int[] nightSelect = new int[] { R.drawable.yjms_ym9_1jh,
			R.drawable.ls_xw_huihua,
			R.drawable.yjms_ym9_1jh, R.drawable.yjms_ym9_5jh,
			R.drawable.yjms_ym9_2jh, R.drawable.yjms_ym9_3jh,
			R.drawable.yjms_ym9_4jh, R.drawable.yjms_ym9_7jh,
			R.drawable.yjms_ym9_8jh };

	private int[] nightNormal = new int[] { R.drawable.yjms_ym9_1,
			R.drawable.ls_xw_huihua_x,
			R.drawable.yjms_ym9_1, R.drawable.yjms_ym9_5,
			R.drawable.yjms_ym9_2, R.drawable.yjms_ym9_3,
			R.drawable.yjms_ym9_4, R.drawable.yjms_ym9_7,
			R.drawable.yjms_ym9_8 };

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Only the "theme" action is handled; any other action is ignored.
			if (arg1 != null && arg1.getAction().equals("theme")) {
				changeTheme();
				if (getActivity() != null
						&& getActivity() instanceof MainActivity) {
					MainActivity mainActivity = (MainActivity) getActivity();
					mainActivity.changeTheme();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The preferences are initialised with the application before the static isOpenPush read.
		PreferenceUtils.getInstance(NavigationFragment.this.mApplication);
		if (PreferenceUtils.isOpenPush()) {
			JPushInterface.resumePush(getActivity());
		} else {
			JPushInterface.stopPush(getActivity());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only inflation happens here; the wiring waits for onActivityCreated, since changeTheme
		// calls getActivity().
		mView = inflater.inflate(R.layout.navitation_channel_layout, null);
		return mView;
	}

	public static void checkToPersonalFragment() {
		if (null != profileBtn && !profileBtn.isChecked()) {
			// Checking the button fires onCheckedChanged, which switches the content to
			// PersonalFragment.
			profileBtn.setChecked(true);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
		initData();
	}

	@Override
	protected void initViews() {
		mScrollView = (ScrollView) mView.findViewById(R.id.nav_scrollview);
		m_radioGroup = (RadioGroup) mView.findViewById(R.id.nav_radiogroup);
		newsBtn = (RadioButton) mView.findViewById(R.id.ls_news);
		huihuaBtn = (RadioButton) mView.findViewById(R.id.ls_xw_huihua);
		communityBtn = (RadioButton) mView.findViewById(R.id.ls_community);
		playBtn = (RadioButton) mView.findViewById(R.id.ls_play);
		voteBtn = (RadioButton) mView.findViewById(R.id.ls_vote);
		serviceBtn = (RadioButton) mView.findViewById(R.id.ls_service);
		forumBtn = (RadioButton) mView.findViewById(R.id.ls_forum);
		profileBtn = (RadioButton) mView.findViewById(R.id.ls_profile);
		settingBtn = (RadioButton) mView.findViewById(R.id.ls_setting);
		((RadioButton) m_radioGroup.getChildAt(0)).toggle();
		changeTheme();
	}

	@SuppressWarnings("deprecation")
	private void changeTheme() {
		int itemCount = m_radioGroup.getChildCount();
		// Both branches use the day icon arrays and the same colour list; only the scroll view and
		// item backgrounds differ.
		if (SharedPrefUtilis.getNightTheme()) {
			mScrollView.setBackgroundResource(R.color.menu_back_night);
			ColorStateList csl = null;
			Resources resource = getActivity().getResources();
			csl = resource
					.getColorStateList(R.drawable.color_radiobutton_day);
			for (int i = 0; i < itemCount; i++) {
				RadioButton temp = (RadioButton) m_radioGroup.getChildAt(i);
				temp.setBackgroundResource(R.drawable.menu_item_back_night);
				Drawable leftDrawable = Utils.newSelector(getActivity(),
						dayNormal[i], daySelect[i], daySelect[i], daySelect[i]);
				// setCompoundDrawables draws using the drawable's own bounds, so without setBounds
				// the icon would have zero size and not show.
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				temp.setCompoundDrawables(leftDrawable, null, null, null);
				temp.setTextColor(csl);
			}

		} else {
			mScrollView.setBackgroundResource(R.color.menu_back_day);
			ColorStateList csl = null;
			Resources resource = getActivity().getResources();
			csl = resource
					.getColorStateList(R.drawable.color_radiobutton_day);
			for (int i = 0; i < itemCount; i++) {
				RadioButton temp = (RadioButton) m_radioGroup.getChildAt(i);
				temp.setBackgroundResource(R.drawable.menu_item_back_day);
				Drawable leftDrawable = Utils.newSelector(getActivity(),
						dayNormal[i], daySelect[i], daySelect[i], daySelect[i]);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(),
						leftDrawable.getMinimumHeight());
				temp.setCompoundDrawables(leftDrawable, null, null, null);
				temp.setTextColor(csl);
			}

		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	protected void initEvents() {
		// Each button has two jobs: checking it changes the content through the group listener,
		// and clicking it shows the content through onClick.
		m_radioGroup.setOnCheckedChangeListener(this);
		newsBtn.setOnClickListener(this);
		huihuaBtn.setOnClickListener(this);
		communityBtn.setOnClickListener(this);
		playBtn.setOnClickListener(this);
		voteBtn.setOnClickListener(this);
		serviceBtn.setOnClickListener(this);
		forumBtn.setOnClickListener(this);
		profileBtn.setOnClickListener(this);
		settingBtn.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered in onResume and unregistered in onStop, so theme changes are only heard while
		// the fragment is in the foreground.
		NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		mApplication.unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onCheckedChanged(RadioGroup arg0, int id) {
		switch (id) {
		case R.id.ls_news:
			switchContent(R.drawable.ls_wzlsxw, NewsFragement.class);
			break;
		case R.id.ls_xw_huihua:
			switchContent(R.drawable.ls_xw_huihua, HuihuaFragment.class);
			break;
		case R.id.ls_community:
			switchContent(R.drawable.le_commity, CommunityFragment.class);
			break;
		case R.id.ls_play:
			switchContent(R.drawable.ls_play, PlayFragment.class);
			break;
		case R.id.ls_service:
			switchContent(R.drawable.ls_bm, ServiceFragement.class);
			break;
		case R.id.ls_vote:
			switchContent(R.drawable.ls_wztp, VoteFragement.class);
			break;
		case R.id.ls_forum:
			String uid = PreferenceUtils.getStringValue("member_uid", "");
			// With no stored member_uid the forum entry opens ProfileFragement for login;
			// otherwise ForumFragment is shown with 999 in place of a drawable id.
			if ("".equals(uid)) {
				switchContent(R.drawable.ls_htsqdl, ProfileFragement.class);
			} else {
				switchContent(999, ForumFragment.class);
			}
			break;
		case R.id.ls_profile:
			Log.i("Dream","跳转：个人主页");
			switchContent(R.drawable.ls_htsqdl, PersonalFragment.class);
			break;
		case R.id.ls_setting:
			switchContent(R.drawable.ls_wzsz, SettingFragement.class);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		((MainActivity) getActivity()).getSlidingMenu().showContent();
	}

	@Override
	public void fetchObjectData() {

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 1 expects msg.obj to be a JSON string with Message.messageval and
			// Variables.member_uid and formhash.
			switch (msg.what) {
			// 登陆请求
				case 1:
					String request = (String) msg.obj;
					// Replies of one character or less are ignored, and any parse or cast failure
					// below is swallowed with no toast.
					if (request != null && request.length() > 1) {
						try {
						JSONObject loginJSONObject = new JSONObject(request);
						JSONObject message = loginJSONObject
								.getJSONObject("Message");
						JSONObject variables = loginJSONObject
								.getJSONObject("Variables");
						String memberUid = (String) variables.get("member_uid");
						String formhash = (String) variables.get("formhash");
						String loginSuccess = (String) message
								.get("messageval");
						if (loginSuccess != null
								&& loginSuccess.equals("login_succeed")) {
							// On "login_succeed" auto-login is turned on before the profile
							// manager page is shown; any other value shows a failure toast.
							PreferenceUtils.setAutoLogin(true);
							switchContent(R.drawable.ls_grzxs,
									ProfileMangerWebFragment.class);
						} else {
							Toast.makeText(getActivity().getBaseContext(),
									"登录失败", Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
					}
				}
				break;
			}
		}
	};
}
