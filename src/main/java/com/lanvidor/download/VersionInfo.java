/*
 * Getters for one version record: an id, a version number, content text, a URL and an update time
 * as a long.
 */
package com.lanvidor.download;

public interface VersionInfo {

    int getObjectId();

    String getVersionNumber();

    String getContent();

    String getUrl();

    long getUpdateTime();
}
