// Stand-in for the FileDownloader library's FileDownloadListener: the callbacks DownFileUtil overrides,
// called on the main thread by the stand-in BaseDownloadTask.
package com.liulishuo.filedownloader;

/**
 * Lacks the library's connected, blockComplete and retry.
 */
public abstract class FileDownloadListener {
    protected abstract void pending(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected void started(BaseDownloadTask task) {
    }

    protected abstract void progress(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void completed(BaseDownloadTask task);

    protected abstract void paused(BaseDownloadTask task, int soFarBytes, int totalBytes);

    protected abstract void error(BaseDownloadTask task, Throwable e);

    protected abstract void warn(BaseDownloadTask task);
}
