/*
 * Shows the logged-in member's profile fields, fetched from the server, and offers a logout
 * button. The inflated view is kept across onCreateView calls and detached from its old parent
 * before being returned, so the same widgets survive being shown again. onActivityCreated wires
 * the views. onResume registers for theme broadcasts and sends a Volley string request keyed by
 * the member_uid stored at login, and the response fills the text views on the main thread. Logout
 * clears the stored credentials, turns off auto-login and switches back to the login fragment.
 */
package com.lanvidor.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanvidor.ui.R;
import com.lanvidor.ui.SetUpExitFromMore;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.LoggerUtils;
import com.lanvidor.util.NotificationUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.SharedPrefUtilis;

import org.json.JSONObject;

public class ProfileMangerFragment extends BaseFragment{

	private View mView;
	
	private View proot;
	
	private TextView userNameView;
	
	private TextView groupView;
	
	private TextView regTimeView;
	
	private TextView oldTimeView;
	
	private TextView lastvisitView;
	
	private TextView lastPostView;
	
	private Button exit_button;
	
	private String regdate;
	
	private String username;
    private View pmRoot;
	
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			if (arg1 != null && arg1.getAction().equals("theme")) {
				initTheme();
			}
		}
	};
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The first call inflates the layout. Later calls reuse the view but first remove it from
		// its previous parent, because a view can have only one parent and adding it again would
		// throw IllegalStateException.
		if (mView == null) {
		    mView = inflater.inflate(R.layout.person_center, null);
		} else {
		    ViewGroup viewGroup = (ViewGroup) mView.getParent();
		    if (viewGroup != null && viewGroup instanceof ViewGroup) {
		        viewGroup.removeView(mView);
		    }
		}
		return mView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The views are found here rather than in onCreateView, so they are looked up again on
		// every activity creation, even when mView was reused.
		initViews();
		initEvents();
		initData();
	}
	
	@Override
	protected void initViews() {
		userNameView = (TextView) mView.findViewById(R.id.userName);
		groupView = (TextView) mView.findViewById(R.id.groupId);
		regTimeView = (TextView) mView.findViewById(R.id.regTime);
		oldTimeView = (TextView) mView.findViewById(R.id.oldTime);
		lastvisitView = (TextView) mView.findViewById(R.id.lastvisit);
		lastPostView = (TextView) mView.findViewById(R.id.lastpost);
		exit_button = (Button) mView.findViewById(R.id.exit_button);
		initTheme();
	}
	
	private void initTheme() {
		if (SharedPrefUtilis.getNightTheme()) {
		} else {
		}
	}

	@Override
	protected void initEvents() {
		exit_button.setOnClickListener(this);
	}

	@Override
	protected void initData() {
	}

	@Override
	public void onClick(View v) {
		// Sets four credential keys to empty strings and disables auto-login before switching to
		// the login fragment. nikeName is left as it was.
		if (v.getId() == R.id.exit_button){
			PreferenceUtils.setStringValue("userName", "");
			PreferenceUtils.setStringValue("password", "");
			PreferenceUtils.setStringValue("member_uid", "");
			PreferenceUtils.setStringValue("formhash", "");
			PreferenceUtils.setAutoLogin(false);
			switchContent(R.drawable.ls_grzx, ProfileFragement.class);
		}
	}

	@Override
	public void fetchObjectData() {
		
	}


	@Override
	public void onResume() {
		super.onResume();
		NotificationUtils.regristrUpdataTheme(mApplication, mBroadcastReceiver);
		// The request is sent again on every resume, so the fields show the current server data
		// each time the page comes back.
		requestPersonInfoDetails();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		mApplication.unregisterReceiver(mBroadcastReceiver);
	}
				
    private void requestPersonInfoDetails() {
    	// member_uid comes from the preferences written by ProfileFragement after a successful
    	// login.
    	String member_uid = PreferenceUtils.getStringValue("member_uid", "");
        String url = HttpUrlUtlis.getPersonInfo(member_uid);
        StringRequest strRequest = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LoggerUtils.i("ProfileFragement", "requestPersonInfoDetails success-------" + response);
                        // All five values are read from Variables.space before any view is set. A
                        // missing key therefore throws before any text changes, the exception is
                        // swallowed, and the earlier text stays on screen.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject dataJson = new JSONObject(response);
                                JSONObject resultJson = dataJson.getJSONObject("Variables");
                                JSONObject spaceJson = resultJson.getJSONObject("space");
                                regdate = spaceJson.getString("regdate");
                                username = spaceJson.getString("username");
                                String oldtime = spaceJson.getString("oltime");
                                String lastvisit = spaceJson.getString("lastvisit");
                                String lastpost = spaceJson.getString("lastpost");
                                userNameView.setText(username);
                                regTimeView.setText(regdate);
                                oldTimeView.setText(oldtime);
                                lastvisitView.setText(lastvisit);
                                lastPostView.setText(lastpost);                             
                            } catch (Exception e) {
                            }
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Failures are only logged; the text views keep whatever they showed
                        // before.
                        LoggerUtils.i("ProfileFragement", "error");                   
                    }
                });
        // Tagging each request with the class name lets the queue find this fragment's requests as
        // a group, for example with cancelAll(tag).
        strRequest.setTag(getClass().getName());
        mApplication.getVolley().add(strRequest);

	}
	
	/**
	 * Starts SetUpExitFromMore. It takes a View so it matches the signature of a click callback.
	 */
	public void exit_more(View view) { 
		Intent intent = new Intent(mApplication, SetUpExitFromMore.class); 
		startActivity(intent);
	}
}
