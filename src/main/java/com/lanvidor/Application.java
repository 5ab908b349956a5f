/*
 * Sets up the process-wide libraries once at app start: the file downloader, Fresco image loading,
 * Umeng analytics, JPush push with a fixed alias, default refresh header and footer styles, and
 * the Fragmentation fragment stack. attachBaseContext runs before onCreate and installs MultiDex,
 * so classes in secondary dex files can load by the time onCreate touches these libraries.
 */
package com.lanvidor;

import android.content.Context;
import android.support.multidex.MultiDex;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.lcodecore.tkrefreshlayout.footer.LoadingView;
import com.lcodecore.tkrefreshlayout.header.progresslayout.ProgressLayout;
import com.lanvidor.ui.BaseApplication;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;

import java.util.Set;

import me.yokeyword.fragmentation.Fragmentation;
import me.yokeyword.fragmentation.helper.ExceptionHandler;

public class Application extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        // Uses the application context, so later download tasks, such as the APK download in
        // DownloadApkUtil, are not tied to any activity.
        FileDownloader.init(getApplicationContext());
        Fresco.initialize(this);
        //友盟数据收集
        MobclickAgent.setDebugMode(true);
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(Application.this, "YOUR_UMENG_APPKEY",
                "AppStore"));

        //极光推送
        JPushInterface.init(this);
        // Alias registration is asynchronous, and the callback only logs the alias it gets back
        // without looking at responseCode.
        JPushInterface.setAlias(this, "lanvidor", new TagAliasCallback() {
            @Override
            public void gotResult(int responseCode, String alias, Set<String> tags) {
                Log.d("JPUSH", alias);
            }
        });
        //刷新头尾样式设置
        TwinklingRefreshLayout.setDefaultHeader(ProgressLayout.class.getName());
        // The header and footer are given as class names, so each TwinklingRefreshLayout created
        // after this uses ProgressLayout and LoadingView unless it sets its own.
        TwinklingRefreshLayout.setDefaultFooter(LoadingView.class.getName());
        //Fragmentation 初始化
        Fragmentation.builder()
                .stackViewMode(Fragmentation.NONE)
                .debug(false)
                .handleException(new ExceptionHandler() {
                    @Override
                    public void onException(Exception e) {

                    }
                })
                .install();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, after super, because onCreate and everything it initializes
        // may load classes from secondary dex files.
        MultiDex.install(base);
    }
}
