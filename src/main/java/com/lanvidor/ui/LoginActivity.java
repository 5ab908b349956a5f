/*
 * Signs the user in either through a forum account form or through one of three social sign-in
 * buttons. Both paths can end in thirdLogin, which posts to the portal's third-party login service
 * and stores the returned UserEntity in preferences and in the application. The form path posts
 * the credentials on a worker thread, and dealData handles the reply on the UI thread. That reply
 * copies the session cookies to CommunityCloud and saves the forum user; thirdLogin follows only
 * when the application holds no portal user yet. The location service is bound in onCreate so that
 * thirdLogin can attach the city and district once a fix exists.
 */
package com.lanvidor.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.kingyon.library.social.AuthorizeUser;
import com.kingyon.library.social.AuthorizeUtils;
import com.kingyon.location.library.LocationAidl;
import com.kingyon.location.library.LocationService;
import com.kingyon.location.library.OwnLocation;
import com.kingyon.project.netutils.CommunityCloud;
import com.kingyon.project.netutils.MyResponseHandler;
import com.kingyon.project.netutils.NetCloud;
import com.kingyon.project.netutils.ParametersUtils;
import com.lanvidor.entity.HTUser;
import com.lanvidor.entity.UserEntity;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.util.PreferenceUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.cookie.Cookie;
import org.apache.http.message.BasicNameValuePair;

public class LoginActivity extends Activity implements View.OnClickListener {

    private EditText userName, password;
    private ProgressDialog progressDialog;
    private UserEntity lsxwUser;

    public AuthorizeUtils authorizeUtils;
    /**
     * onClick sets this just before a social sign-in starts, and the callback reads it to tag the
     * account's source; dealData sets it for the forum path.
     */
    protected String registryFrom = "";

    /**
     * Null until the location service connects; thirdLogin reads it.
     */
    private LocationAidl iService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        userName = (EditText) findViewById(R.id.user_name);
        password = (EditText) findViewById(R.id.password);
        findViewById(R.id.left_btn).setOnClickListener(this);
        findViewById(R.id.third_login_qq).setOnClickListener(this);
        findViewById(R.id.third_login_sina).setOnClickListener(this);
        findViewById(R.id.third_login_wechat).setOnClickListener(this);
        findViewById(R.id.register_btn).setOnClickListener(this);
        findViewById(R.id.login_btn).setOnClickListener(this);

        // A successful social sign-in goes straight into thirdLogin with null as the forum user; a
        // failure is only logged.
        authorizeUtils = new AuthorizeUtils(this, new AuthorizeUtils.AuthorizeListener() {
            @Override
            public void onError() {
                Log.i("Authorize", "认证失败");
            }

            @Override
            public void onComplete(AuthorizeUser user) {
                Log.i("thirdUserInfo", user.toString());
                thirdLogin(ParametersUtils.getParamsThirdLogin(user.getUsername(), user.getNickname(),
                        user.getSex(), "", registryFrom, user.getHeadimgurl(), ""), null);
            }
        });
        bindMyService();
    }


    /**
     * The service is started as well as bound, so it keeps running after this activity unbinds.
     */
    private void bindMyService() {
        Intent intent = new Intent(this, LocationService.class);
        startService(intent);
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    private ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Location starts as soon as the binder arrives, so a fix may already exist when a
            // login later calls thirdLogin.
            iService = LocationAidl.Stub.asInterface(service);
            try {
                iService.startLocation();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

    };

    /**
     * Runs on the UI thread because its callers include the sign-in callback and dealData. It adds
     * a location to the caller's map when the service has a fix, then posts the map. On success it
     * saves the portal user and, on the forum path, the forum user and credentials, then closes
     * the activity. Both failure callbacks only hide the progress dialog.
     */
    protected void thirdLogin(final Map<String, String> paramsThirdLogin, final HTUser htUser) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    if (iService.locationSucces()) {
                        OwnLocation ownLocation = iService.getLocation();
                        // City and district are joined with no separator, so city "A" with
                        // district "B" sends "AB".
                        paramsThirdLogin.put("location", ownLocation.getCity() + ownLocation.getDistrict());
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                NetCloud.INSTANCE.post("http://mobile.portal.example:8083/lsxw/services/thirdPartyLogin",
                        paramsThirdLogin, new MyResponseHandler() {
                            @Override
                            public void onSuccess(JsonElement data, String message) {
                                try {
                                    lsxwUser = new Gson().fromJson(data, UserEntity.class);
                                    saveLsxwUser();
                                    // htUser is null for social sign-ins and set only when
                                    // dealData comes from the forum form.
                                    if (htUser != null) {
                                        BaseApplication.getInstance().setPostUser(htUser);
                                        saveHtUserInfo(userName.getText().toString(), password.getText().toString());
                                    }
                                    hideDialog();
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                hideDialog();
                            }

                            @Override
                            public void onErrorResponse(int code, String errorMessage) {
                                hideDialog();
                            }
                        });
            }
        });
    }

    /**
     * Keeps the user as JSON under "lsxwUser" and also hands the same object to the application
     * for use in memory.
     */
    private void saveLsxwUser() {
        PreferenceUtils.getInstance(this);
        PreferenceUtils.setStringValue("lsxwUser", new Gson().toJson(lsxwUser));
        BaseApplication.getInstance().setLsxwUser(lsxwUser);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.third_login_wechat:
                showDialog("登录中...");
                registryFrom = "TENCENT_WEI_XIN";
                authorizeUtils.authWechat();
                break;
            case R.id.third_login_sina:
                showDialog("登录中...");
                registryFrom = "XINLANG_WEI_BO";
                authorizeUtils.authSina();
                break;
            case R.id.third_login_qq:
                showDialog("登录中...");
                registryFrom = "TENCENT_QQ";
                authorizeUtils.authQQ();
                break;
            case R.id.register_btn:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.login_btn:
                showDialog("登录中...");
                loginBtn();
                break;
        }
    }

    /**
     * Creates one cancelable spinner dialog on first use and reuses it afterwards; a null text
     * falls back to the dealing_ing string resource.
     */
    private void showDialog(String text) {
        if (progressDialog != null) {
            progressDialog.setMessage(text == null ? getString(R.string.dealing_ing) : text);
            progressDialog.show();
        } else {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(text == null ? getString(R.string.dealing_ing) : text);
            progressDialog.show();
        }

    }

    public void hideDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void loginBtn() {
        final String name = userName.getText().toString();
        final String pwd = password.getText().toString();
        // The name must have at least 2 characters and the password at least 6, so "ab" with
        // "12345" is rejected because 5 is not greater than 5.
        if (name.length() > 1 && pwd.length() > 5) {
            // CommunityCloud is rebuilt and given its normal header before the request starts;
            // dealData later adds the session cookie to this instance.
            CommunityCloud.INSTANCE.rebuildInstance();
            CommunityCloud.INSTANCE.addNormalHeader();
            try {
                List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
                params.add(new BasicNameValuePair("username", name));
                params.add(new BasicNameValuePair("password", pwd));
                params.add(new BasicNameValuePair("questionid", "1"));
                params.add(new BasicNameValuePair("answer", ""));
                // The entity is built on the UI thread, where the UnsupportedEncodingException for
                // GBK is caught, and the worker thread only sends it.
                final HttpEntity httpEntity = new UrlEncodedFormEntity(params, "GBK");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Cookies are cleared before the post, so the cookies that dealData reads
                        // back are not left over from an earlier session.
                        HttpUtils.clearCookies();
                        String value = HttpUtils.sendPostMessageSaveCookie2(
                                "http://bbs.portal.example/api/mobile/index.php?module=login&version=1&loginsubmit=yes&loginfield=auto&mobile=no",
                                "gbk", httpEntity);
                        Log.i("Dream", value);
                        dealData(value, name, pwd);
                    }
                }).start();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

        } else {
            Toast.makeText(this, "输入错误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Parses the forum reply on the UI thread. Success means Message.messageval equals
     * "login_succeed". A missing key or malformed JSON throws, and the catch below only prints the
     * exception.
     */
    public void dealData(final String back, final String name, final String pwd) {
        runOnUiThread(new Runnable() {

            public void run() {
                try {
                    JsonParser parse = new JsonParser();
                    JsonElement data = parse.parse(back);
                    Gson gson = new Gson();
                    if (data.getAsJsonObject().get("Message").getAsJsonObject().get("messageval").getAsString()
                            .equals("login_succeed")) {
                        StringBuffer sb = new StringBuffer();
                        // Each cookie becomes "name=value;", so cookies a=1 and b=2 give
                        // "a=1;b=2;".
                        for (Cookie cookie : HttpUtils.getCookies()) {
                            sb.append(cookie.getName() + "=" + cookie.getValue() + ";");
                        }
                        CommunityCloud.INSTANCE.addCookie(sb.toString());
                        if (data.getAsJsonObject().has("Variables")) {
                            final HTUser htUser = gson.fromJson(data.getAsJsonObject().get("Variables"), HTUser.class);
                            // HttpUtils.login runs on its own thread so that it stays off the UI
                            // thread this Runnable is on.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    HttpUtils.login();
                                }
                            }).start();
                            BaseApplication.getInstance().setPostUser(htUser);
                            saveHtUserInfo(name, pwd);
                            insertData(htUser);
                            // With no portal user yet, the forum uid and username go to thirdLogin
                            // tagged HAITANG_SQ, and htUser is passed on so thirdLogin stores it
                            // again after that login. Otherwise the activity closes right away.
                            if (BaseApplication.getInstance().getLsxwUser() == null) {
                                registryFrom = "HAITANG_SQ";
                                thirdLogin(ParametersUtils.getParamsThirdLogin(htUser.getMember_uid(),
                                        htUser.getMember_username(), "", "", registryFrom, "", ""), htUser);
                            } else {
                                saveHtUserInfo(name, pwd);
                                hideDialog();
                                finish();
                            }
                            Log.i("Dream", htUser.toString());
                        }
                    } else {
                        Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * Marks the session as a forum login and stores the name under both "username" and "userName",
     * together with the password.
     */
    protected void saveHtUserInfo(String name, String pwd) {
        PreferenceUtils.getInstance(this);
        PreferenceUtils.setBooleanValue("is_login_by_ht", true);
        PreferenceUtils.setStringValue("username", name);
        PreferenceUtils.setStringValue("password", pwd);
        PreferenceUtils.setStringValue("userName", name);
        PreferenceUtils.setStringValue("password", pwd);
    }

    /**
     * Stores the forum uid, the formhash and the forum username, the last under the key
     * "nikeName".
     */
    private void insertData(HTUser htUser) {
        PreferenceUtils.setStringValue("member_uid", htUser.getMember_uid());
        PreferenceUtils.setStringValue("formhash", htUser.getFormhash());
        PreferenceUtils.setStringValue("nikeName", htUser.getMember_username());
    }

}
