/*
 * Shows a login form that posts the trimmed account and password as a GBK-encoded form on a worker
 * thread, parses the JSON reply, and treats a non-empty auth value as success. On success it
 * chains two Rx requests. The first supplies a formhash, and only when it succeeds does the user,
 * with formhash and password attached, become the current user and a LoginSuccessEvent get posted.
 * The second fills in the mobile number and then closes the activity. Each failure path hides the
 * loading state and toasts a message, and two buttons push the register and reset-password
 * screens.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.event.LoginSuccessEvent;
import com.lanvidor.http.Client;
import com.lanvidor.util.HttpUtils;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.LoginResult;
import com.lanvidor.http.domain.Profile;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentLoginBinding;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LoginFragment extends BaseBackFragment<ContentLoginBinding> {

    /**
     * Creates the fragment with an empty arguments bundle; nothing is read back from it.
     */
    public static LoginFragment newInstance() {
        Bundle args = new Bundle();
        LoginFragment fragment = new LoginFragment();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_login;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbarTitle.setText("登录海棠社区");

        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation finishes the whole host activity rather than popping only this
                // fragment.
                _mActivity.finish();
            }
        });

        mBinding.login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = mBinding.account.getText().toString().trim();
                String password = mBinding.password.getText().toString().trim();
                // Both fields are trimmed first, so input of only spaces is rejected here, before
                // any request or loading state starts.
                if(TextUtils.isEmpty(account) || TextUtils.isEmpty(password)){
                    ToastUtil.show("账号或密码不能为空");
                    return;
                }
                // These final copies let the anonymous Runnable and subscribers below capture the
                // entered values.
                final String username = account;
                final String password1 = password;

                // Each path below reaches cancelLoading exactly once: the login rejection, the
                // caught exception, and both callbacks of the formhash request.
                loading();

                // The form post through HttpUtils runs synchronously, so it is kept off the main
                // thread; any UI work from this thread must go through a view post or an Rx
                // main-thread observer.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = "http://bbs.forum.example/api/mobile/index.php?module=login&version=1&loginsubmit=yes&loginfield=auto&mobile=no";
                        try {
                            List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
                            pairs.add(new BasicNameValuePair("username", username));
                            pairs.add(new BasicNameValuePair("password", password1));
                            pairs.add(new BasicNameValuePair("questionid", "1"));
                            pairs.add(new BasicNameValuePair("answer", ""));
                            // Fields are URL-encoded as GBK, matching the charset passed to the
                            // post call, and questionid with an empty answer is sent with every
                            // login.
                            HttpEntity httpEntity = new UrlEncodedFormEntity(pairs, "GBK");
                            String value = HttpUtils.sendPostMessageSaveCookie2(url, "GBK", httpEntity);
                            final LoginResult loginResult = JSON.parseObject(value, LoginResult.class);
                            // Success is decided only by a non-empty auth string in Variables;
                            // anything else is treated as a rejected login, and the server's
                            // message string is shown.
                            if(loginResult.Variables != null && loginResult.Variables.auth != null
                                    && loginResult.Variables.auth.length() > 0) {
                                final User user = loginResult.Variables;
                                // This is subscribed from the worker thread, but observeOn moves
                                // both callbacks to the main thread, so they can touch views
                                // directly. The user is not stored as current unless this call
                                // succeeds.
                                Client.php.get(PHPService.class).checkForumAUth("37")
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new SingleSubscriber<Response3<User>>() {
                                            @Override
                                            public void onSuccess(Response3<User> value) {
                                                // The formhash comes from this second response, not
                                                // from the login reply, and the entered password is
                                                // kept on the user object before it is saved.
                                                user.formhash = value.Variables.formhash;
                                                user.password = password1;
                                                // The user is saved before LoginSuccessEvent is
                                                // posted, so a handler of that event that reads the
                                                // current user gets this one.
                                                User.setCurrentUser(user);
                                                cancelLoading();
                                                ToastUtil.show("登陆成功");
                                                EventBus.getDefault().post(new LoginSuccessEvent());
                                                // The profile fetch is best effort: both of its
                                                // callbacks finish the activity, and only a non-null
                                                // mobile number is copied onto the stored user.
                                                Client.php.get(PHPService.class).personalInfo(user.member_uid)
                                                        .subscribeOn(Schedulers.io())
                                                        .observeOn(AndroidSchedulers.mainThread())
                                                        .subscribe(new SingleSubscriber<Response3<Profile>>() {
                                                            @Override
                                                            public void onSuccess(Response3<Profile> value) {
                                                                if(value.Variables.space.mobile != null){
                                                                    // Re-reads the stored user and saves it again, so
                                                                    // the saved copy gains the mobile number on top of
                                                                    // the earlier fields.
                                                                    User user = User.getCurrentUser();
                                                                    user.mobile = value.Variables.space.mobile;
                                                                    User.setCurrentUser(user);
                                                                }
                                                                _mActivity.finish();
                                                            }

                                                            @Override
                                                            public void onError(Throwable error) {
                                                                 _mActivity.finish();
                                                            }
                                                        });
                                            }

                                            @Override
                                            public void onError(Throwable error) {
                                                cancelLoading();
                                                ToastUtil.show(error.getMessage());
                                            }
                                        });
                            }else {
                                // Posting through the login button runs cancelLoading and the
                                // toast on the main thread, since this code is still on the worker
                                // thread.
                                mBinding.login.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        cancelLoading();
                                        ToastUtil.show(loginResult.Message.messagestr);
                                    }
                                });
                            }

                        }catch (final Exception e){
                            // Network, encoding and parsing failures all end here, and the
                            // exception message is shown on the main thread through the same view
                            // post.
                            e.printStackTrace();
                            mBinding.login.post(new Runnable() {
                                @Override
                                public void run() {
                                    cancelLoading();
                                    ToastUtil.show(e.getMessage());
                                }
                            });
                        }
                    }
                }).start();
            }
        });

        mBinding.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Register and reset-password are pushed as new fragments with start, leaving this
                // login screen underneath.
                start(RegisterFragment.newInstance());
            }
        });


        mBinding.resetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 start(ForgetFragment.newInstance());
            }
        });
    }

    /**
     * No deferred loading is needed; all setup happens in initData.
     */
    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }
}
