/*
 * Startup screen: it fades the whole layout in over three seconds, then opens MainActivity and
 * finishes. While the fade runs, it fetches the ad list and shows the ad image, restores the saved
 * user into the application, and may sign in to the forum. Forum sign-in posts from a worker
 * thread and hands the reply to dealData on the UI thread, which stores cookies and the forum
 * user. Tapping the ad image once an ad has loaded opens its target instead.
 */
package com.lanvidor.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.CustomPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kingyon.project.netutils.CommunityCloud;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.lanvidor.entity.AdvCommonEntity;
import com.lanvidor.entity.AdvEntity;
import com.lanvidor.entity.HTUser;
import com.lanvidor.entity.UserEntity;
import com.lanvidor.sqlite.ServiceFactory;
import com.lanvidor.sqlite.UserDBService;
import com.lanvidor.util.HttpUrlUtlis;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.ImageUtils;
import com.lanvidor.util.JsonUtils;
import com.lanvidor.util.PreferenceUtils;
import com.lanvidor.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

public class SplashActivity extends BaseActivity {

	private AdvEntity entity;
	private ImageView spalsh;
	private AlphaAnimation start_anima;
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = View.inflate(this, R.layout.splash_activity, null);
		setContentView(view);
		initViews();
		// Listeners are attached after initViews has found the splash image, and initData needs
		// both in place.
		initEvents();
		initData();
		initNotification();
	}

	private void initAdv() {
		// Volley calls back on the main thread, so the image can be set directly. Ad request
		// errors are ignored and the splash stays as laid out.
		StringRequest stringRequest = new StringRequest(HttpUrlUtlis.getAdvUrl(), new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				if (!isEmpty(response)) {
					AdvCommonEntity common = JsonUtils.parseJson(AdvCommonEntity.class, response);
					if (common != null && common.getResults() != null) {
						mApplication.setAdvList(common.getResults());
						// Picks the ad for the index type from the list just stored in the
						// application; entity stays null when none matches, which keeps the image
						// click inert.
						entity = getAdvByType(Utils.getIndexAdvType(), null);
						if (entity != null) {
							ImageUtils.loadImage(entity.getAdtp(), spalsh);
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
			}
		});
		// The tag lets onDestroy cancel this request if the screen closes before the reply
		// arrives.
		stringRequest.setTag(SplashActivity.class.getSimpleName());
		BaseApplication.getInstance().getVolley().add(stringRequest);
	}

	/**
	 * 初始化推送通知栏
	 */
	public void initNotification() {
		CustomPushNotificationBuilder builder = new CustomPushNotificationBuilder(this, R.layout.customer_notitfication_layout, R.id.icon, R.id.title, R.id.text);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.layoutIconDrawable = R.drawable.ic_launcher;
		// Registers the custom notification layout under builder id 1.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(this);
	}

	@Override
	protected void initViews() {
		spalsh = getViewById(R.id.spalsh_logo);
	}

	@Override
	protected void initEvents() {
		spalsh.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BaseApplication.getInstance().getVolley().cancelAll(SplashActivity.class.getSimpleName());
	}

	@Override
	protected void initData() {
		initAdv();
		// 获取用户
		PreferenceUtils.getInstance(this);
		UserEntity user = null;
		// An empty stored value means no saved user, and null is set in the application.
		if (!PreferenceUtils.getStringValue("lsxwUser", "").equals("")) {
			user = new Gson().fromJson(PreferenceUtils.getStringValue("lsxwUser", ""), UserEntity.class);
		}
		BaseApplication.getInstance().setLsxwUser(user);
		if (PreferenceUtils.getBoolValue("is_login_by_ht", false)) {

			htLogin(PreferenceUtils.getStringValue("username", ""), PreferenceUtils.getStringValue("password", ""));

		}

		// Fades from 30% to full opacity over 3000 ms; the end of the animation is what moves on
		// to MainActivity.
		start_anima = new AlphaAnimation(0.3f, 1.0f);
		start_anima.setDuration(3000);
		view.startAnimation(start_anima);
		start_anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {

				startActivity(MainActivity.class);
				defaultFinish();
			}
		});

	}

	/**
	 * 
	 * 上传要登陆的用户账户密码到服务器，登陆成功获取cookie
	 * */
	private void htLogin(final String username, final String pwd) {
		// Rejects a user name shorter than 2 characters or a password shorter than 6: with
		// password 12345, length 5 is not above 5, so a toast shows and no request is sent.
		if (username.length() <= 1 || pwd.length() <= 5) {
			Toast.makeText(SplashActivity.this, "", Toast.LENGTH_SHORT).show();
			return;
		}
		CommunityCloud.INSTANCE.rebuildInstance();
		CommunityCloud.INSTANCE.addNormalHeader();
		try {
			List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
			params.add(new BasicNameValuePair("username", username));
			params.add(new BasicNameValuePair("password", pwd));
			params.add(new BasicNameValuePair("questionid", "1"));
			params.add(new BasicNameValuePair("answer", ""));
			// The form body is GBK-encoded, and building it may throw
			// UnsupportedEncodingException, which is caught below.
			final HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Cookies are cleared before the post so that only those saved from this login
					// reply are read in dealData.
					HttpUtils.clearCookies();
					String url = "http://bbs.portal.example/api/mobile/index.php?module=login&version=1&loginsubmit=yes&loginfield=auto&mobile=no";
					String back = HttpUtils.sendPostMessageSaveCookie2(url, "gbk", httpEntity);
					Log.i("Dream", back);
					dealData(back, username, pwd);
				}
			}).start();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	public void dealData(final String back, final String name, final String pwd) {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				try {
					JsonParser parse = new JsonParser();
					JsonElement data = parse.parse(back);

					Gson gson = new Gson();
					// Only a reply whose Message.messageval equals login_succeed is acted on. A
					// reply missing those keys, or not JSON, throws and is caught below.
					if (data.getAsJsonObject().get("Message").getAsJsonObject().get("messageval").getAsString().equals("login_succeed")) {

						StringBuffer cookies = new StringBuffer();
						for (Cookie cookie : HttpUtils.getCookies()) {
							// Joins cookies as name=value; pairs: cookies a=1 and b=2 give
							// a=1;b=2;.
							cookies.append(cookie.getName() + "=" + cookie.getValue() + ";");
						}
						CommunityCloud.INSTANCE.addCookie(cookies.toString());
						if (data.getAsJsonObject().has("Variables")) {
							HTUser user = gson.fromJson(data.getAsJsonObject().get("Variables"), HTUser.class);
							// HttpUtils.login runs on its own thread because this block runs on
							// the UI thread.
							new Thread(new Runnable() {

								@Override
								public void run() {
									HttpUtils.login();
								}
							}).start();
							BaseApplication.getInstance().setPostUser(user);

							Log.i("Dream", user.toString());
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		});
	}

	protected void thirdLogin(final Map<String, String> paramsThirdLogin) {

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// The post is started from the UI thread. On success the user is saved to the
				// local database and the application, and the normal headers are added. Failure
				// and error replies are ignored.
				NetCloud.INSTANCE.post("http://mobile.portal.example:8083/app/services/thirdPartyLogin", paramsThirdLogin, new MyResponseHandler() {

					@Override
					public void onFailure(int code) {

					}

					@Override
					public void onSuccess(JsonElement data, String message) {
						try {
							Gson gson = new Gson();
							UserEntity lsxwUser = gson.fromJson(data, UserEntity.class);
							UserDBService userService = ServiceFactory.getInstance(BaseApplication.getInstance()).createUserService();
							userService.smartInsertUser(lsxwUser);
							BaseApplication.getInstance().setLsxwUser(lsxwUser);
							NetCloud.INSTANCE.addNormalHeader();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(int code, String errorMessage) {

					}
				});
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Does nothing until an ad has loaded; MainActivity starts first so it sits beneath the ad
		// target.
		if (v == spalsh) {
			if (entity != null) {
				startActivity(MainActivity.class);

				Intent intent = new Intent();
				if (entity.getLinkType().equals("0")) {
				// For link type 0, the link must hold exactly one '='. For x?opennews=42&y the
				// parts are x?opennews and 42&y, so newsId is 42. A link such as opennews=42&a=b
				// splits into three parts and falls through to HuihuaActivity.
				String[] linkArr = entity.getAdLink().split("=");
					if (entity.getAdLink().contains("opennews=") && linkArr.length == 2) {
						intent.setClass(this, NewsInfoDetailedActivity.class);

						Bundle bundle = new Bundle();
						bundle.putString("newsId", linkArr[1].split("&")[0]);
						intent.putExtras(bundle);
						startActivity(intent);
					} else if (entity.getAdLink().contains("openvote=") && linkArr.length == 2) {
						intent.setClass(this, VoteDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("voteId", linkArr[1].split("&")[0]);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						intent.setClass(this, HuihuaActivity.class);
						intent.putExtra("name", entity.getAdTitle());
						intent.putExtra("url", entity.getAdLink());
						startActivity(intent);
					}
				} else {
					// Any other link type opens HuihuaActivity with the ad title and link.
					intent.setClass(this, HuihuaActivity.class);
					intent.putExtra("name", entity.getAdTitle());
					intent.putExtra("url", entity.getAdLink());
					startActivity(intent);
				}

				defaultFinish();
			}

		}

	}

}
