/*
 * Resets a forum password by loading the site's SMS recovery page in a hidden WebView and filling
 * its forms with JavaScript built from the native inputs. Both buttons wait for hasLoad, which the
 * first page load sets. Send validates the fields, keeps the values it submits, requests a code,
 * reads the page tip after 8 seconds and locks resending for 60 seconds. Reset validates again,
 * requires the inputs to match the kept values, submits the code, and 8 seconds later shows the
 * tip, clears cookies and leaves the screen.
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
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentForgetBinding;

import java.util.regex.Pattern;

/**
 * 忘记密码
 */

public class ForgetFragment extends BaseBackFragment<ContentForgetBinding> {

    /**
     * False during the 60-second countdown after a send. Only onFinish sets it back.
     */
    private boolean enableSend = true;

    /**
     * These hold the values submitted by the last send. Reset compares the current inputs against
     * them, so the code is used with the details it was requested for.
     */
    private String username;
    private String mobile;
    private String password;
    private String confirmPassword;
    /**
     * Set by onPageFinished and never cleared, so it stays true after the first page load.
     */
    private boolean hasLoad;

    public static ForgetFragment newInstance() {

        Bundle args = new Bundle();

        ForgetFragment fragment = new ForgetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.content_forget;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        mBinding.toolbar.toolbarTitle.setText("忘记密码");
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mBinding.web.setVisibility(View.INVISIBLE);
        mBinding.web.getSettings().setJavaScriptEnabled(true);
        mBinding.web.addJavascriptInterface(this, "fragment");
        mBinding.web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every finished page, including pages reached after form submits.
                hasLoad = true;
            }
        });
        // Cookies are cleared before the recovery page loads, so it starts without an old session.
        clearCookies(_mActivity);
        mBinding.web.loadUrl("http://bbs.newsportal.example/plugin.php?id=zhanmishu_sms:getpassword&mod=mobilegetpasswd&mobile=2");
        mBinding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLoad) {
                    ToastUtil.show("请稍后");
                    return;
                }
                if (enableSend) {
                    username = mBinding.username.getText().toString().trim();
                    mobile = mBinding.mobile.getText().
                            toString().trim();
                    password = mBinding.password.getText().
                            toString().trim();
                    confirmPassword = mBinding.confirmPassowrd.getText().
                            toString().trim();
                    // The username must be 3 to 15 characters, the number exactly 11 characters,
                    // and the password at least 8 characters with at least one ASCII letter. For
                    // example, 12345678 fails the letter test and abc12345 passes.
                    if (username.length() < 3) {
                        ToastUtil.show("用户名太短");
                        return;
                    } else if (username.length() > 15) {
                        ToastUtil.show("用户名太长");
                        return;
                    } else if (mobile.length() != 11) {
                        ToastUtil.show("请输入合法手机号码");
                        return;
                    } else if (password.length() < 8) {
                        ToastUtil.show("密码太短");
                        return;
                    } else if (!Pattern.compile("[a-zA-Z]").matcher(password).find()) {
                        ToastUtil.show("密码太简单,至少包含一个字符");
                        return;
                    } else if (!password.equals(confirmPassword)) {
                        ToastUtil.show("两次密码输入不一致");
                        return;
                    }

                    // Fills the username, the number and both password boxes, then clicks the send
                    // button. Each value is escaped for a single-quoted literal.
                    mBinding.web.loadUrl("javascript:" + getSendJS(username, mobile, password, confirmPassword));
                    // 8 seconds later the page tip is read back and shown through setTip.
                    mBinding.web.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBinding.web.loadUrl("javascript:" + getAlertMessage());
                        }
                    }, 8000);
                    // The lock starts at once, whatever the page answers, so a rejected request
                    // still waits the full 60 seconds.
                    enableSend = false;
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            // The division truncates: a tick at 42700 ms shows (42).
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
        });

        mBinding.reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLoad) {
                    ToastUtil.show("请稍后");
                    return;
                }
                // The verify code is checked only for emptiness and is not trimmed.
                final String verifyCode = mBinding.verifyCode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }

                String usernameC = mBinding.username.getText().toString().trim();
                String mobileC = mBinding.mobile.getText().toString().trim();
                String passwordC = mBinding.password.getText().toString().trim();
                String confirmPasswordC = mBinding.confirmPassowrd.getText().toString().trim();
                if (usernameC.length() < 3) {
                    ToastUtil.show("用户名太短");
                    return;
                } else if (usernameC.length() > 15) {
                    ToastUtil.show("用户名太长");
                    return;
                } else if (mobileC.length() != 11) {
                    ToastUtil.show("请输入合法手机号码");
                    return;
                } else if (passwordC.length() < 8) {
                    ToastUtil.show("密码太短");
                    return;
                } else if (!Pattern.compile("[a-zA-Z]").matcher(passwordC).find()) {
                    ToastUtil.show("密码太简单,至少包含一个字符");
                    return;
                } else if (!passwordC.equals(confirmPasswordC)) {
                    ToastUtil.show("两次密码输入不一致");
                    return;
                } else if (!usernameC.equals(username)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                } else if (!mobileC.equals(mobile)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                } else if (!passwordC.equals(password)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                } else if (!confirmPasswordC.equals(confirmPassword)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                }


                // Fills the SMS code and clicks the first element named get_pwdsubmit.
                mBinding.web.loadUrl("javascript:" + getResetJs(verifyCode));
                loading();
                mBinding.web.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The user may have left during the 8-second wait. This check stops the
                        // runnable from using the binding and activity after the fragment is
                        // detached.
                        if (!isAdded()) {
                            return;
                        }
                        cancelLoading();
                        // Shows any tip, clears cookies and goes back. The same steps run whether
                        // or not the reset succeeded.
                        mBinding.web.loadUrl("javascript:" + getAlertMessage());
                        clearCookies(_mActivity);
                        _mActivity.onBackPressed();
                    }
                }, 8000);
            }
        });
    }

    @Override
    protected void initDelayData(Bundle savedInstanceState) {

    }

    /**
     * Only shows the tip, with no change to state.
     */
    @JavascriptInterface
    public void setTip(String tip) {
        ToastUtil.show(tip);
    }

    private String getSendJS(String username, String mobile, String password, String confirmPassword) {
        String jsFormat = "{ document.getElementById('lostpw_mobileusername').value = '%s';document.getElementById('lostpw_mobile').value = '%s';document.getElementById('lostpw_passwd').value = '%s';document.getElementById('lostpw_passwd1').value = '%s';document.getElementById('zmspwdsend').click();}";
        String js = String.format(jsFormat, escapeJs(username), escapeJs(mobile), escapeJs(password), escapeJs(confirmPassword));
        return js;
    }

    private String getResetJs(String verifycode) {
        // Sets the field sms_verify and clicks the reset submit element.
        String jsFormat = "{document.getElementById('sms_verify').value = '%s';document.getElementsByName('get_pwdsubmit')[0].click();}";
        return String.format(jsFormat, escapeJs(verifycode));
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal
    private String escapeJs(String value) {
        if (value == null) {
            return null;
        }
        // Each step maps one character: a backslash becomes two, and a carriage return becomes
        // backslash-r, so the value stays inside its quotes.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    private String getAlertMessage() {
        // Same tip reader as the bind screen, but it dismisses the tip through the first element
        // with class button.
        return "var tip=document.getElementsByClassName('tip');if(tip){var innerText = tip[0].innerText;window.fragment.setTip(innerText);document.getElementsByClassName('button')[0].click();tip[0].innerText=''}";
    }

    private void clearCookies(Context context) {
        // The legacy sync manager is created before all WebView cookies are removed, both at page
        // load and after a reset.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
