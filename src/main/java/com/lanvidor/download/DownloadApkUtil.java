/*
 * Drives in-app updates: it compares a server version with the installed versionCode, shows an
 * update dialog, downloads the APK into a public Downloads subfolder and starts the installer when
 * done. The constructor registers the instance on EventBus. Progress events tagged
 * DownloadApkCallBackType update a DownloadProgressDialog, and reaching 100 launches the
 * installer, so onDestroy must be called to unregister and pause downloads. clear deletes old APKs
 * on a background thread and reports back through an event that onClear receives on the main
 * thread. Both context fields and mListener are static, so the latest instance or caller wins.
 */
package com.lanvidor.download;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvidor.ui.R;
import com.lanvidor.widget.ScreenUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 处理app自动升级相关
 *
 */
public class DownloadApkUtil {

    /**
     * Appended to the Downloads directory, so APKs land in an Apk subfolder there.
     */
    private static final String DOWNLOAD_DIR = "/Apk/";
    /**
     * A static copy of the last constructor argument, used by static helpers such as
     * getInternalDir and installApk(String).
     */
    public static Context context;

    /**
     * onProgress checks this tag so that progress events carrying any other type are ignored.
     */
    public static int DownloadApkCallBackType = 0x109E;
    /**
     * The state codes are negative so they can share the progress channel without clashing with
     * real percentages from 0 to 100.
     */
    public static int DOWNLOAD_STARTED = -0x1;
    public static int DOWNLOAD_PAUSED = -0x2;
    public static int DOWNLOAD_ERROR = -0x3;
    public static int DOWNLOAD_WAIT = -0x4;

    private Context mContext;
    private DownloadProgressDialog downloadDialog;
    /**
     * Computed on first access and then cached for the whole process.
     */
    private static String apkPath;
    private String newVersion;
    private int version;
    /**
     * Static, so a later call to clear replaces the listener from an earlier call.
     */
    private static ApkFileClearListener mListener;

    public DownloadApkUtil(Context context) {
        this.mContext = context;
        this.context = context;
        // Registering lets onClear and onProgress receive events; onDestroy unregisters.
        EventBus.getDefault().register(this);
        this.version = getVersion(context);
    }

    public static String getApkPath() {
        if (TextUtils.isEmpty(apkPath)) {
            apkPath = userDownloadPath() + DOWNLOAD_DIR;
        }
        return apkPath;
    }
    public String getDownloadPath() {
        return getApkPath() + "haitangshequ_" + newVersion + ".apk";
    }


    public interface ApkFileClearListener{
        void deleted(boolean result);
    }

    /**
     * Parses bbh as an integer versionCode (for example " 42 " trims to 42) and shows the dialog
     * only when it is greater than the installed code. A non-numeric bbh throws
     * NumberFormatException out of this method.
     */
    public void isDownloadNewVersion(VersionInfoEntity.ResultsBean info) {
        if (info != null) {
            String newVersionText = info.getBbh().trim();
            int newVersionCode = Integer.parseInt(newVersionText);
            int localVersion = getVersion(mContext);
            if(info!=null&&newVersionCode>localVersion){
                showHasNewVersionDialog(info);
            }
            else if(mContext==null){
            }
        }
    }

    /**
     * 提示弹框
     */
    private void showHintDialog(String msg) {
        AlertDialog hintDialog = new AlertDialog.Builder(mContext)
                .setMessage(msg)
                .setPositiveButton("确定", null)
                .create();
        hintDialog.show();
    }

    private void showHasNewVersionDialog(final VersionInfoEntity.ResultsBean info) {
        String updateTime = "更新时间：\n" + info.getFbsj();
        // Stored because getDownloadPath builds the file name from it, so the later download and
        // install use the version just offered.
        newVersion = info.getBbh();
        String updateContent = "";
        if (!TextUtils.isEmpty(info.getXgnr())) {
            updateContent = "更新内容：\n" + info.getXgnr();
        }
        // updateTime always carries its prefix, so the text is the time, a blank line, then the
        // change list when there is one.
        String message = new StringBuilder()
                .append(TextUtils.isEmpty(updateTime) ? "" : updateTime + "\n\n")
                .append(updateContent)
                .toString();

        View layoutDialog = LayoutInflater.from(mContext).inflate(R.layout.dialog_version, null);
        TextView tvContent = (TextView) layoutDialog.findViewById(R.id.version_content);
        tvContent.setText(message);

        String dialogTitle = "检测到新版本 V" + info.getBbh();
        SpannableString titleText = new SpannableString(dialogTitle);
        // Converts 18 sp to pixels, because AbsoluteSizeSpan is given an absolute pixel size here.
        AbsoluteSizeSpan titleSpan = new AbsoluteSizeSpan(ScreenUtil.sp2px(18));
        titleText.setSpan(titleSpan, 0, dialogTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.NORMAL);
        titleText.setSpan(styleSpan, 0, dialogTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        final AlertDialog hasNewVersionDialog = new AlertDialog.Builder(mContext)
                .setTitle(titleText)
                .setPositiveButton("暂不更新", null)
                .setNegativeButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadNewApk(info.getXzdz());
                    }
                })
                .setView(layoutDialog)
                .create();
        hasNewVersionDialog.show();
    }

    /**
     * 下载新版本应用程序
     */
    private void downloadNewApk(String url) {
        // The progress dialog is created once and reused for later downloads by this instance.
        if (downloadDialog == null) {
            downloadDialog = new DownloadProgressDialog(mContext);
        }
        downloadDialog.show();
        // The returned task is handed to the dialog, so dismissing the dialog or calling onDestroy
        // can pause it.
        BaseDownloadTask task = DownFileUtil.downloadAPKFile(url,getDownloadPath());
        downloadDialog.setDownloadTask(task);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClear(ApkDownloadClearEntity entity){
        if(mListener!=null&&entity!=null){
            mListener.deleted(entity.isSuccess());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProgress(ApkDownloadProgressEntity entity) {
        // Events are ignored once onDestroy has nulled downloadDialog, and when the type tag
        // differs.
        if (entity.getType() == DownloadApkCallBackType&&downloadDialog!=null) {
            int progress = entity.getProgress();
            // The checks are separate ifs, but the >= 0 test keeps negative state codes away from
            // setProgress, so each one only sets its own tip.
            if (progress == DOWNLOAD_STARTED) {
                downloadDialog.setTip("开始下载");
            }
            if (progress == DOWNLOAD_ERROR) {
                // The failure hint appears only if the progress dialog was still visible.
                if(downloadDialog.isShowing()){
                    downloadDialog.dismiss();
                    showHintDialog("下载失败");
                }
            }
            if (progress == DOWNLOAD_PAUSED) {
                downloadDialog.setTip("已暂停");
            }
            if (progress == DOWNLOAD_WAIT) {
                downloadDialog.setTip("等待中");
            }
            if (progress >= 0) {
                downloadDialog.setProgress(progress);
            }
            // At 100 or more, the dialog closes and the installer starts on the path from
            // getDownloadPath, which depends on the newVersion from the last dialog shown.
            if (progress >= 100) {
                if(downloadDialog.isShowing()){
                    downloadDialog.dismiss();
                }
                installApk();
            }
        }
    }

    private void installApk(String filepath) {
        Uri uri;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.fromFile(new File(filepath));
        } else {
            uri = DownloadApkUtil.getUriForFile(context, new File(filepath));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 拿到FileProvider适配后的真实路径
     */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, "", file);
    }

    /**
     * 下载完成后 - 自动启动安装
     */
    private void installApk() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.parse("file://" + getDownloadPath()), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }

    /**
     * On a new thread, deletes the files in the Apk folder whose names contain the app label, then
     * posts ApkDownloadClearEntity so that onClear passes the result to the listener on the main
     * thread. The result is true unless a matching file fails to delete. A missing folder reports
     * true, but an existing empty folder returns without posting, so the listener is never called.
     * Delivery also needs at least one registered DownloadApkUtil instance, because onClear is an
     * instance subscriber.
     */
    public static void clear(Context context, ApkFileClearListener listener) {

        mListener = listener;
        Thread clearThread = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean result = true;
                File f = new File(getApkPath());
                if (f != null && f.exists() && f.isDirectory()) {
                    File[] files = f.listFiles();
                    if (files == null || files.length < 1) {
                        return;
                    }
                    String name = getApplicationName(context);
                    for (File file : files) {
                        String fileName = file.getName();
                        // A substring match on the label, so any file name containing it is
                        // deleted, not only APKs.
                        if (fileName.contains(name)) {
                            if (!file.delete()) {
                                result = false;
                            }
                        }
                    }
                }
                if(listener!=null){
                    EventBus.getDefault().post(new ApkDownloadClearEntity(result));
                }
            }
        });
        clearThread.start();
    }

    /**
     * 取得版本号
     */
    protected static int getVersion(Context context) {
        // Stays 0 if the package lookup fails, which makes any positive server version count as
        // newer.
        int version = 0;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 取得应用名称
     */
    protected static String getApplicationName(Context context) {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(), 0);
            applicationName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            e.printStackTrace();
            // On failure, the current time in milliseconds is used as the name instead.
            applicationName = "" + System.currentTimeMillis();
        }
        return applicationName;
    }

    protected static String getEnvironmentDir() {
        String dir = "";
        // Returns an empty path when external storage is not mounted.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            dir = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        return dir;
    }

    protected static String getInternalDir() {
        String dir = "";
        // Relies on the static context, so it stays empty until a DownloadApkUtil has been
        // constructed.
        if (context != null) {
            dir = context.getFilesDir().getAbsolutePath();
        }
        return dir;
    }

    /**
     * 用户下载目录.若没有则创建
     */
    public static String userDownloadPath() {
        // Creates the public Downloads directory if it is missing, ignores the result of mkdirs,
        // and returns its absolute path either way.
        String path = Environment
                .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
        File filePath = new File(path);
        return dirPath(filePath);
    }

    private static String dirPath(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Formats epoch milliseconds to minute precision in the default time zone, using a new
     * formatter on each call.
     */
    public static String getAllTimeNoSecond(long mss) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm");
        Date date = new Date(mss);
        return formatter.format(date);
    }

    /**
     * Must be called when the owner goes away. It unregisters from EventBus so no more events
     * reach this instance, pauses the current task and then all FileDownloader tasks, and drops
     * the context reference.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (downloadDialog != null) {
            if(downloadDialog.getDownloadTask()!=null){
                downloadDialog.getDownloadTask().pause();
            }
            downloadDialog = null;
        }
        mContext = null;
        FileDownloader.getImpl().pauseAll();
    }
}
