/*
 * Event pairing a URL with an integer progress value, both set by the constructor.
 */
package com.taltelix.sdk.event;

/**
 * 下载进度
 */

public class DownloadProgressEvent {

    public int progress;
    public String url;

    public DownloadProgressEvent(String url, int progress) {
        this.url = url;
        this.progress = progress;
    }
}
