/*
 * Starts a forced re-download of url to path. Each FileDownloader callback is turned into an
 * ApkDownloadProgressEntity posted on the default EventBus. The progress value runs 0 to 99 while
 * bytes arrive, is 100 on completion, and is a DownloadApkUtil status code for the other states.
 * The task is started before it is returned, so the caller receives it already running.
 */
package com.lanvidor.download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import org.greenrobot.eventbus.EventBus;

/**
 * Downloads a file with FileDownloader and reports its state on EventBus as
 * ApkDownloadProgressEntity events of type DownloadApkUtil.DownloadApkCallBackType.
 */
public class DownFileUtil {

    public static BaseDownloadTask downloadAPKFile(String url, String path) {
        // With forced re-download set, a file already at path is fetched again instead of being
        // treated as complete.
        BaseDownloadTask task = FileDownloader.getImpl().create(url)
                .setPath(path)
                .setForceReDownload(true)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        post(DownloadApkUtil.DOWNLOAD_WAIT);
                    }

                    @Override
                    protected void started(BaseDownloadTask task) {
                        post(DownloadApkUtil.DOWNLOAD_STARTED);
                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // totalBytes is not positive while the size is unknown, and such callbacks
                        // post nothing, which avoids dividing by zero. The product is computed in
                        // long so large files don't overflow int. Example: 5,000,000 of 10,000,000
                        // bytes posts 50.
                        if (totalBytes > 0) {
                            // 100 is reserved for completed(), which starts the install.
                            post(Math.min(99, (int) (soFarBytes * 100L / totalBytes)));
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        post(100);
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        post(DownloadApkUtil.DOWNLOAD_PAUSED);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {
                        post(DownloadApkUtil.DOWNLOAD_ERROR);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // The same task is already running or waiting.
                        post(DownloadApkUtil.DOWNLOAD_WAIT);
                    }
                });
        task.start();
        return task;
    }

    /**
     * Every event carries the same type, so receivers tell the states apart by the progress value
     * alone.
     */
    private static void post(int progress) {
        EventBus.getDefault().post(new ApkDownloadProgressEntity(DownloadApkUtil.DownloadApkCallBackType, progress));
    }
}
