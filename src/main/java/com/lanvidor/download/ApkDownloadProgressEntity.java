package com.lanvidor.download;

/**
 * EventBus event for the APK download: progress is 0..100, or one of DownloadApkUtil's
 * DOWNLOAD_STARTED / DOWNLOAD_PAUSED / DOWNLOAD_ERROR / DOWNLOAD_WAIT codes.
 */
public class ApkDownloadProgressEntity {
    /**
     * Tells subscribers which download the event belongs to; DownFileUtil always sends
     * DownloadApkCallBackType.
     */
    private int type;
    /**
     * A percentage or a state code, carried in the same field.
     */
    private int progress;

    public ApkDownloadProgressEntity(int type, int progress) {
        this.type = type;
        this.progress = progress;
    }

    public int getType() {
        return type;
    }

    public int getProgress() {
        return progress;
    }
}
