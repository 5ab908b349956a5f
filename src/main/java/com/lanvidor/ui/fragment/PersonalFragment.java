/*
 * Shows the personal-center screen and opens other activities from it. Each onResume reads two
 * users from BaseApplication: one switches between the profile block and a login prompt, the other
 * between the login_ago and login_before layouts. Clicks are dispatched by view id. The reply,
 * bookmark and comment entries open LoginActivity instead when the first user is absent, while the
 * others open their screens directly.
 */
package com.lanvidor.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvidor.entity.UserEntity;
import com.lanvidor.ui.BaseApplication;
import com.lanvidor.ui.DetailInfoActivity;
import com.lanvidor.ui.LoginActivity;
import com.lanvidor.ui.MyBookMarksActicity;
import com.lanvidor.ui.MyCollectionActivity;
import com.lanvidor.ui.MyCommentActivity;
import com.lanvidor.ui.MyThemeActivity;
import com.lanvidor.ui.R;
import com.lanvidor.ui.ReplyMeActivity;
import com.lanvidor.util.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PersonalFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView; initViews and initEvents look up every view through it,
	 * so they must run after that.
	 */
	private View root;
	
	private ImageView personal_avatar;
	private TextView personal_name;
	private TextView personal_sign;
	private TextView login_right_now;
	private LinearLayout personal_info_layout;
	
	private LinearLayout login_ago;
	private RelativeLayout login_before;
	private UserEntity lsxwUser;
	private View proot;
	private ImageView iconUserName;
	private ImageView iconPassword;
	private TextView advTitles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A new view tree is inflated on every call, and onActivityCreated then binds views and
		// listeners to it.
		root = inflater.inflate(R.layout.layout_personal_info, null);	
		return root;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initViews();
		initEvents();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Read on every resume, so returning from the login or profile screens updates this screen
		// without recreating the fragment.
		lsxwUser = BaseApplication.getInstance().getLsxwUser();

		if (lsxwUser != null) {
			personal_info_layout.setVisibility(View.VISIBLE);
			login_right_now.setVisibility(View.GONE);
			reSetData(lsxwUser);
		}else{
			personal_info_layout.setVisibility(View.GONE);
			login_right_now.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("", personal_avatar, circleOptions);
		}
		// A second user, independent of the first, controls the login_ago and login_before
		// layouts; INVISIBLE keeps the hidden layout's space, so the visible one does not shift.
		UserEntity postUser = BaseApplication.getInstance().getPostUser();
		if (postUser != null) {
			login_ago.setVisibility(View.VISIBLE);
			login_before.setVisibility(View.INVISIBLE);
		}else{
			login_ago.setVisibility(View.INVISIBLE);
			login_before.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Fills name, signature and avatar from the user's account; without an account nothing
	 * changes, and without a head image the previous avatar stays.
	 */
	private void reSetData(UserEntity user) {
		if (user.getAccount() != null) {
			personal_name.setText(user.getAccount().getNickname());
			personal_sign.setText(Utils.judgeString(user.getAccount().getSign()));
			if (user.getAccount().getHeadImage() != null) {
				ImageLoader.getInstance().displayImage(Utils.judgeString(user.getAccount().getHeadImage().getUrl()), personal_avatar, circleOptions);
			}
		}
	}
	@Override
	protected void initViews() {
		personal_avatar = (ImageView) root.findViewById(R.id.personal_avatar);
		personal_name = (TextView) root.findViewById(R.id.personal_name);
		personal_sign = (TextView) root.findViewById(R.id.personal_sign);
		login_right_now = (TextView) root.findViewById(R.id.login_right_now);
		personal_info_layout = (LinearLayout) root.findViewById(R.id.personal_info_layout);
		login_ago = (LinearLayout) root.findViewById(R.id.login_ago);
		login_before = (RelativeLayout) root.findViewById(R.id.login_before);
	}

	@Override
	protected void initEvents() {
		// Each id registered here has its own case in onClick, so adding a clickable entry needs
		// both a line here and a case there.
		root.findViewById(R.id.personal_info_layout).setOnClickListener(this);
		root.findViewById(R.id.login_right_now).setOnClickListener(this);
		root.findViewById(R.id.personal_reply).setOnClickListener(this);
		root.findViewById(R.id.personal_mark).setOnClickListener(this);
		root.findViewById(R.id.personal_comment).setOnClickListener(this);
		root.findViewById(R.id.personal_sc).setOnClickListener(this);
		root.findViewById(R.id.personal_info).setOnClickListener(this);
		root.findViewById(R.id.personal_theme).setOnClickListener(this);
		root.findViewById(R.id.htsq_login).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// The login-gated entries check BaseApplication at click time rather than the field read
		// in onResume, so any login change since then is taken into account.
		switch (v.getId()) {
		case R.id.personal_info_layout:
			getActivity().startActivity(new Intent(getActivity(), DetailInfoActivity.class));
			break;
		case R.id.login_right_now:
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.personal_reply:
			if (BaseApplication.getInstance().getLsxwUser() == null) {
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				getActivity().startActivity(new Intent(getActivity(), ReplyMeActivity.class));
			}
			break;
		case R.id.personal_mark:
			if (BaseApplication.getInstance().getLsxwUser() == null) {
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				getActivity().startActivity(new Intent(getActivity(), MyBookMarksActicity.class));
			}
			
			break;
		case R.id.personal_comment:
			if (BaseApplication.getInstance().getLsxwUser() == null) {
				getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			}else{
				getActivity().startActivity(new Intent(getActivity(), MyCommentActivity.class));
			}
			
			break;
		case R.id.htsq_login:
			getActivity().startActivity(new Intent(getActivity(), LoginActivity.class));
			break;
		case R.id.personal_sc:
			getActivity().startActivity(new Intent(getActivity(), MyCollectionActivity.class));
			break;
		case R.id.personal_info:
			getActivity().startActivity(new Intent(getActivity(), DetailInfoActivity.class));
			break;
		case R.id.personal_theme:
			getActivity().startActivity(new Intent(getActivity(), MyThemeActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void fetchObjectData() {
		
	}

	@Override
	protected void initData() {
		
	}

	
}
