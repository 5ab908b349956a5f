// Stand-in for the FileDownloader library's BaseDownloadTask, written from the project's callers
// (setPath, setForceReDownload, setListener, start, pause): start() downloads the URL with
// HttpURLConnection on its own thread into the path (always anew) and reports pending, started,
// progress, completed / paused / error to the listener on the main thread; a second start() of a
// running task is answered with warn.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {
    private final FileDownloader owner;
    private final String url;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String path;
    private FileDownloadListener listener;
    private volatile boolean running;
    private volatile boolean paused;

    BaseDownloadTask(FileDownloader owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public BaseDownloadTask setPath(String path) {
        this.path = path;
        return this;
    }

    /**
     * The flag is ignored, so every start() downloads anew into the path. The library, given
     * false, first checks whether the file at the path was already downloaded and can finish at
     * once without fetching it again.
     */
    public BaseDownloadTask setForceReDownload(boolean forceReDownload) {
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int start() {
        if (running) {
            report(new Runnable() {
                public void run() {
                    listener.warn(BaseDownloadTask.this);
                }
            });
            return 0;
        }
        running = true;
        paused = false;
        synchronized (owner.running) {
            owner.running.add(this);
        }
        report(new Runnable() {
            public void run() {
                listener.pending(BaseDownloadTask.this, 0, 0);
            }
        });
        new Thread(new Runnable() {
            public void run() {
                download();
            }
        }, "FileDownloader").start();
        // Returns 0, where the library's start() returns the task's download id.
        return 0;
    }

    public boolean pause() {
        if (!running) return false;
        paused = true;
        return true;
    }

    private void download() {
        int soFar = 0;
        int total = 0;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            total = connection.getContentLength();
            report(new Runnable() {
                public void run() {
                    listener.started(BaseDownloadTask.this);
                }
            });
            File file = new File(path);
            file.getParentFile().mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; !paused && (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    final int so = soFar, all = total;
                    report(new Runnable() {
                        public void run() {
                            listener.progress(BaseDownloadTask.this, so, all);
                        }
                    });
                }
            } finally {
                connection.disconnect();
            }
            final int so = soFar, all = total;
            finish(new Runnable() {
                public void run() {
                    if (paused) {
                        listener.paused(BaseDownloadTask.this, so, all);
                    } else {
                        listener.completed(BaseDownloadTask.this);
                    }
                }
            });
        } catch (final Exception e) {
            finish(new Runnable() {
                public void run() {
                    listener.error(BaseDownloadTask.this, e);
                }
            });
        }
    }

    private void finish(Runnable callback) {
        running = false;
        synchronized (owner.running) {
            owner.running.remove(this);
        }
        report(callback);
    }

    private void report(Runnable callback) {
        if (listener != null) main.post(callback);
    }
}
