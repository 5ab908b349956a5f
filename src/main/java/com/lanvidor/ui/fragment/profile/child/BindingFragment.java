/*
 * Binds a phone number to the forum account by driving a hidden WebView through the site's pages
 * with injected JavaScript. Tapping send loads the login page, then at 3, 6, 9, 12 and 15 seconds
 * it logs in, opens the SMS verify page, submits the number, reads the page tip through setTip,
 * and starts a 60-second resend countdown if no tip arrived. Tapping bind submits the code, then
 * after 6 seconds fetches the profile and stores any mobile it reports. The flags enableSend,
 * hasLoad and mTip are shared by both handlers, the delayed steps and the JavaScript callback.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.http.Client;
import com.lanvidor.http.Response3;
import com.lanvidor.http.domain.Profile;
import com.lanvidor.http.domain.User;
import com.lanvidor.http.service.PHPService;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentBindingBinding;

import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 绑定手机
 */

public class BindingFragment extends BaseBackFragment<ContentBindingBinding> {

    /**
     * Gates the send button. It is cleared at the 9-second step once the number is submitted, and
     * set again by setTip or when the countdown finishes.
     */
    private boolean enableSend = true;
    /**
     * Becomes true only after the number is submitted at the 9-second step. Each send tap resets
     * it, and bind refuses to proceed until it is true.
     */
    private boolean hasLoad;
    /**
     * The number read at the last accepted send tap. The 9-second step reads this field when it
     * runs, not a copy made at the time of the tap.
     */
    private String mobile;
    /**
     * The page tip text reported through setTip. It is reset to null on each send, and a non-empty
     * value at the 15-second step stops the countdown from starting.
     */
    private String mTip = null;

    public static BindingFragment newInstance() {

        Bundle args = new Bundle();

        BindingFragment fragment = new BindingFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_binding;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbarTitle.setText("手机认证");
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        // Cookies are wiped first so the scripted login starts without an earlier session.
        clearCookies(_mActivity);
        // The WebView stays invisible. It only runs the site's pages behind the native inputs.
        mBinding.web.setVisibility(View.INVISIBLE);
        mBinding.web.getSettings().setJavaScriptEnabled(true);
        // Loads every navigated URL in this same WebView, so form submits and redirects keep the
        // session that the script built.
        mBinding.web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // Exposes this fragment to page scripts as window.fragment. Only setTip carries the
        // annotation that makes it callable from JavaScript.
        mBinding.web.addJavascriptInterface(this, "fragment");
        mBinding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enableSend) {
                    mTip = null;
                    hasLoad = false;
                    mobile = mBinding.mobile.getText().toString().trim();
                    // Only the length is checked, so any 11-character entry passes.
                    if (mobile.length() != 11) {
                        ToastUtil.show("请输入合法手机号码");
                        return;
                    } else {
                        loading();
                    }
                    // Each later step runs on a fixed delay rather than on page-load events, so
                    // each one assumes the page before it finished loading within the 3-second
                    // gap.
                    mBinding.web.loadUrl("http://bbs.newsportal.example/member.php?mod=logging&action=login&mobile=2");
                    final User user = User.getCurrentUser();
                    // Every step needs the stored username and password, so the steps are
                    // scheduled only when a current user exists.
                    if (user != null) {
                        mBinding.web.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Fills and submits the login form. escapeJs keeps a quote inside
                                // the credentials from ending the JavaScript string.
                                mBinding.web.loadUrl("javascript:" + login(user.member_username, user.password));
                            }
                        }, 3000);
                        mBinding.web.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mBinding.web.loadUrl("http://bbs.newsportal.example/plugin.php?id=zhanmishu_sms:verify&mobile=");
                            }
                        }, 6000);
                        mBinding.web.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // enableSend goes false here, not at the tap. Taps made in the
                                // first 9 seconds therefore pass the check and schedule another
                                // full sequence.
                                mBinding.web.loadUrl("javascript:" + getSendJS(mobile));
                                enableSend = false;
                                hasLoad = true;
                            }
                        }, 9000);
                        mBinding.web.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Any tip the page shows reaches setTip, which sets mTip, cancels
                                // loading and re-enables send.
                                mBinding.web.loadUrl("javascript:" + getAlertMessage());
                            }
                        }, 12000);
                        mBinding.web.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cancelLoading();
                                // An empty mTip means the page reported nothing, and that is taken
                                // to mean the code was sent.
                                if (TextUtils.isEmpty(mTip)) {
                                    new CountDownTimer(60000, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            // millisUntilFinished / 1000 truncates. A tick at
                                            // 59400 ms shows (59), so the label counts down to
                                            // about (1) before onFinish restores the caption.
                                            final String text = String.format("(%s)", (millisUntilFinished / 1000) + "");
                                            mBinding.send.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mBinding.send.setText(text);
                                                }
                                            });
                                        }

                                        @Override
                                        public void onFinish() {
                                            enableSend = true;
                                            mBinding.send.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mBinding.send.setText("获取验证码");
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            }
                        }, 15000);
                    }
                }
            }
        });

        mBinding.bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is not trimmed, unlike the number.
                final String verifyCode = mBinding.verifyCode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                } else {
                    // The number is re-read only to recheck its length. The number already
                    // submitted came from the send step.
                    String mobileC = mBinding.mobile.getText().toString().trim();
                    if (mobileC.length() != 11) {
                        ToastUtil.show("请输入合法手机号码");
                        return;
                    }
                    if (!hasLoad) {
                        ToastUtil.show("请稍后");
                        return;
                    }
                    // Fills the verify code and clicks the page's verify button. The result is
                    // learned only from the profile fetch below.
                    mBinding.web.loadUrl("javascript:" + getRegisterJs(verifyCode));
                    loading();
                    // After 6 seconds the profile is fetched from the PHP service on an IO thread,
                    // and the result is delivered on the main thread.
                    mBinding.web.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            User user = User.getCurrentUser();
                            Client.php.get(PHPService.class).personalInfo(user.member_uid)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SingleSubscriber<Response3<Profile>>() {
                                        @Override
                                        public void onSuccess(Response3<Profile> value) {
                                            // Success is judged only by the profile now holding a
                                            // non-null mobile. Otherwise no message is shown.
                                            if (value.Variables.space.mobile != null) {
                                                User currentUser = User.getCurrentUser();
                                                // The number saved locally is the value the site
                                                // returned, not the typed input.
                                                currentUser.mobile = value.Variables.space.mobile;
                                                User.setCurrentUser(currentUser);
                                                ToastUtil.show("绑定成功");
                                                _mActivity.finish();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable error) {

                                            ToastUtil.show("绑定失败");
                                        }
                                    });
                        }
                    }, 6000);
                }
            }
        });
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }

    /**
     * Called by the script from getAlertMessage with the tip element's text. It ends loading and
     * re-enables send, so the user can retry at once.
     */
    @JavascriptInterface
    public void setTip(String tip) {
        mTip = tip;
        cancelLoading();
        enableSend = true;
        ToastUtil.show(tip);
    }

    /**
     * Builds a block that fills the first elements named username and password, then clicks the
     * element named submit.
     */
    private String login(String username, String password) {
        String jsFormat = "{document.getElementsByName('username')[0].value='%s';document.getElementsByName('password')[0].value='%s';document.getElementsByName('submit')[0].click();}";
        String js = String.format(jsFormat, escapeJs(username), escapeJs(password));
        return js;
    }

    private String getSendJS(String mobile) {
        // Sets the number on the verify form and clicks its send element.
        String jsFormat = "{ document.getElementById('mobileverify_mobile').value = '%s';document.getElementById('send').click();}";
        String js = String.format(jsFormat, escapeJs(mobile));
        return js;
    }

    private String getRegisterJs(String verifycode) {
        // Sets the verify code and clicks the verify button.
        String jsFormat = "{document.getElementById('verifycode').value = '%s';document.getElementById('send_verify_Button').click();}";
        return String.format(jsFormat, escapeJs(verifycode));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the backslashes added for quotes and line breaks are
        // not doubled again: a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private String getAlertMessage() {
        // Takes the first element with class tip, passes its text to window.fragment.setTip,
        // clicks the first button2 element, and blanks the tip text so a later read does not
        // repeat it.
        return "var tip=document.getElementsByClassName('tip');if(tip){var innerText = tip[0].innerText;window.fragment.setTip(innerText);document.getElementsByClassName('button2')[0].click();tip[0].innerText=''; }";
    }

    /**
     * createInstance prepares the legacy cookie sync manager, then every WebView cookie held by
     * the app is removed.
     */
    private void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
