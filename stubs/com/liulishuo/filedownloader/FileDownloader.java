// Stand-in for the FileDownloader library's FileDownloader (the served 1.7.7 runs its downloads in a bound
// service, which Robolectric connects with no binder: it fails here). Written from the project's callers:
// init, getImpl().create(url) and pauseAll(); the tasks download for real (see BaseDownloadTask).
package com.liulishuo.filedownloader;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FileDownloader {
    private static final FileDownloader IMPL = new FileDownloader();

    final List<BaseDownloadTask> running = new ArrayList<>();

    /**
     * Empty here; the library keeps the context for its download service.
     */
    public static void init(Context context) {
    }

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(this, url);
    }

    public void pauseAll() {
        List<BaseDownloadTask> tasks;
        synchronized (running) {
            tasks = new ArrayList<>(running);
        }
        for (BaseDownloadTask task : tasks) task.pause();
    }
}
