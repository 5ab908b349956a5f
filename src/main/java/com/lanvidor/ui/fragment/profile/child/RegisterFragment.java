/*
 * Registers an account by driving a hidden WebView that loads the forum's mobile registration
 * page, then injecting JavaScript that fills and clicks the page's own form. The send button
 * checks the input, fills the signup fields, clicks the page's send control, and locks itself for
 * 60 s behind a countdown. The register button checks the input again and requires the fields to
 * match those last sent before it submits the code. Page messages come back through setTip, which
 * the page sees as window.fragment. The hasLoad flag, set when a page finishes loading, gates both
 * buttons.
 */
package com.lanvidor.ui.fragment.profile.child;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvidor.base.BaseBackFragment;
import com.lanvidor.common.ToastUtil;
import com.lanvidor.ui.R;
import com.lanvidor.ui.databinding.ContentRegisterBinding;

import java.util.regex.Pattern;

public class RegisterFragment extends BaseBackFragment<ContentRegisterBinding> {

    /**
     * The argument bundle is empty; nothing in this fragment reads arguments.
     */
    public static RegisterFragment newInstance() {
        Bundle args = new Bundle();
        RegisterFragment fragment = new RegisterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {

        return R.layout.content_register;
    }

    /**
     * False from an accepted send click until the 60 s countdown ends; clicks in that window do
     * nothing and show no message.
     */
    private boolean enableSend = true;
    /**
     * Set only to true, by onPageFinished; until the first page load finishes, both buttons just
     * show a wait toast.
     */
    private boolean hasLoad;
    /**
     * username, mobile and password hold the trimmed values from the last accepted send; register
     * compares the current fields against them, and they stay null until a send succeeds.
     */
    private String username;
    private String mobile;
    private String password;
    private String tip;


    @Override
    protected void initData(Bundle savedInstanceState) {

        mBinding.toolbar.toolbarTitle.setText("注册");
        mBinding.toolbar.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _mActivity.onBackPressed();
            }
        });
        mBinding.toolbar.toolbar.setNavigationIcon(R.drawable.fhb_icon);
        // Html.fromHtml colours only the leading phrase black; the rest keeps the TextView's own
        // colour.
        mBinding.agreement.setText(Html.fromHtml("<font color='black'>我已阅读并同意</font>海棠社区用户协议"));
        mBinding.agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                start(AgreementFragment.newInstance());
            }
        });

        //隐藏的webView加载论坛注册页，通过注入js完成注册
        clearCookies(_mActivity);
        // Cookies were just cleared, so the page loads without a session left from an earlier
        // attempt; INVISIBLE hides the view but keeps its layout space.
        mBinding.web.setVisibility(View.INVISIBLE);
        WebSettings settings = mBinding.web.getSettings();
        // Needed both for the injected javascript: URLs and for the page script to call
        // window.fragment.setTip.
        settings.setJavaScriptEnabled(true);
        mBinding.web.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished load, including pages that the injected clicks navigate
                // to.
                hasLoad = true;
            }
        });

        // Exposes this fragment to the page as window.fragment; only methods marked
        // @JavascriptInterface, here setTip, can be called from it.
        mBinding.web.addJavascriptInterface(this, "fragment");
        mBinding.web.loadUrl("https://bbs.forum.example/member.php?mod=register&mobile=2");
        mBinding.send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLoad) {
                    ToastUtil.show("请稍后");
                    return;
                }
                if (enableSend) {
                    username = mBinding.username.getText().toString().trim();
                    mobile = mBinding.mobile.getText().toString().trim();
                    password = mBinding.password.getText().toString().trim();
                    // Rules: username 3 to 15 characters after trimming, mobile exactly 11
                    // characters by length only, password at least 8 characters with at least one
                    // ASCII letter; for example "abc12345" passes and "12345678" fails the letter
                    // check.
                    if (username.length() < 3) {
                        ToastUtil.show("用户名太短");
                        return;
                    }
                    if (username.length() > 15) {
                        ToastUtil.show("用户名太长");
                        return;
                    }
                    if (mobile.length() != 11) {
                        ToastUtil.show("请输入合法手机号码");
                        return;
                    }
                    if (password.length() < 8) {
                        ToastUtil.show("密码太短");
                        return;
                    }
                    Pattern pattern = Pattern.compile("[a-zA-Z]");
                    if (!pattern.matcher(password).find()) {
                        ToastUtil.show("密码太简单,至少包含一个字符");
                        return;
                    }
                    // Fills the signup form and clicks its send control; 10 s later the page's tip
                    // text is read and passed to setTip as a toast.
                    mBinding.web.loadUrl("javascript:" + getSendJS(username, mobile, password));
                    mBinding.web.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mBinding.web.loadUrl("javascript:" + getAlertMessage());
                        }
                    }, 10000);
                    // Cleared only after the scripts are queued, so any further click before
                    // onFinish is ignored.
                    enableSend = false;

                    // Counts down 60 s in 1 s ticks, and the label shows whole seconds left; for
                    // example, millisUntilFinished 42700 gives 42700 / 1000 = 42, shown as "(42)".
                    new CountDownTimer(60000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            final String text = String.format("(%s)", millisUntilFinished / 1000 + "");
                            mBinding.send.post(new Runnable() {
                                @Override
                                public void run() {
                                    mBinding.send.setText(text);
                                }
                            });


                        }

                        @Override
                        public void onFinish() {
                            // Allows sending again and puts back the button's original label.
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

        mBinding.register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!hasLoad) {
                    ToastUtil.show("请稍后");
                    return;
                }
                // Checks run in this order: page loaded, agreement ticked, code entered, then the
                // same field rules as send.
                if (!mBinding.read.isChecked()) {
                    ToastUtil.show("请先阅读并同意海棠社区用户协议");
                    return;
                }
                // The code is not trimmed like the other fields; only an empty string is rejected.
                String verifyCode = mBinding.verifyCode.getText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.show("验证码不能为空");
                    return;
                }

                String usernameC = mBinding.username.getText().toString().trim();
                String mobileC = mBinding.mobile.getText().toString().trim();
                String passwordC = mBinding.password.getText().toString().trim();
                if (usernameC.length() < 3) {
                    ToastUtil.show("用户名太短");
                    return;
                }
                if (usernameC.length() > 15) {
                    ToastUtil.show("用户名太长");
                    return;
                }
                if (mobileC.length() != 11) {
                    ToastUtil.show("请输入合法手机号码");
                    return;
                }
                if (passwordC.length() < 8) {
                    ToastUtil.show("密码太短");
                    return;
                }
                Pattern pattern = Pattern.compile("[a-zA-Z]");
                if (!pattern.matcher(passwordC).find()) {
                    ToastUtil.show("密码太简单,至少包含一个字符");
                    return;
                }
                // Each field must equal what was last sent; if nothing was sent yet the stored
                // value is null, equals fails, and the user is asked to get a code first.
                if (!usernameC.equals(username)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                }
                if (!mobileC.equals(mobile)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                }
                if (!passwordC.equals(password)) {
                    ToastUtil.show("请先获取验证码");
                    return;
                }
                // Puts the code into the page's verify field and clicks its submit button.
                mBinding.web.loadUrl("javascript:" + getRegisterJs(verifyCode));
                //注册需要时间比较长,等待15s
                loading();
                // After 15 s, the page's message is shown, cookies are cleared and the screen is
                // closed, whatever the page's message says; nothing is done if the screen was left.
                mBinding.web.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        cancelLoading();
                        mBinding.web.loadUrl("javascript:" + getAlertMessage());
                        clearCookies(_mActivity);
                        _mActivity.onBackPressed();
                    }
                }, 15000);

            }
        });


    }


    @Override
    protected void initDelayData(Bundle savedInstanceState) {


    }

    /**
     * Called from the injected page script with the tip element's text, which is shown as a toast.
     */
    @JavascriptInterface
    public void setTip(String tip) {
        ToastUtil.show(tip);
    }


    /**
     * Builds one block that opens the signup panel, sets username, mobile and password, then
     * clicks send; each value is escaped before it goes between single quotes.
     */
    private String getSendJS(String username, String mobile, String password) {
        String jsFormat = "{ document.getElementsByClassName('cd-signup')[0].click();" +
                "document.getElementById('signup-username').value = '%s';" +
                "document.getElementById('signup-mobile').value = '%s';" +
                "document.getElementById('signup-password').value = '%s';" +
                "document.getElementById('send').click();" +
                "}";
        String js = String.format(jsFormat, escapeJs(username), escapeJs(mobile), escapeJs(password));
        return js;

    }


    /**
     * Builds the block that fills the verify-code field and clicks the register submit button.
     */
    private String getRegisterJs(String verifycode) {
        String jsFormat = "{document.getElementById('signup-verifycode').value = '%s';" +
                "document.getElementById('registersubmit').click();" +
                "}";
        return String.format(jsFormat, escapeJs(verifycode));
    }

    //转义后再放入js单引号字符串中
    private String escapeJs(String value) {
        // Backslashes are doubled first so the ones added for quotes and line breaks are not
        // doubled again; for example a'b becomes a\'b.
        return value.replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * Sends the first "tip" element's text to setTip, clicks the first "button2" element, then
     * blanks the tip so the same message is not sent again.
     */
    private String getAlertMessage() {

        return "var tip=document.getElementsByClassName('tip');" +
                "if(tip){var innerText = tip[0].innerText;window.fragment.setTip(innerText);document.getElementsByClassName('button2')[0].click();tip[0].innerText=''}";
    }


    /**
     * createInstance runs before CookieManager is used; removeAllCookie removes every cookie in
     * the app's WebView store, not only the forum's.
     */
    private void clearCookies(Context context) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
