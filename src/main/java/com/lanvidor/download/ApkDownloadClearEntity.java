package com.lanvidor.download;

/**
 * EventBus event posted when the downloaded APK files have been deleted.
 */
public class ApkDownloadClearEntity {
    /**
     * Set once in the constructor; false means the deletion failed.
     */
    private boolean success;

    public ApkDownloadClearEntity(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
