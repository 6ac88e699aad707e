/*
 * Events a request reports to each listener: start, byte progress against total, completion and
 * failure.
 */
package com.norbetro.download;

public interface DownloadListener2 {
    void onComplete(DownloadRequest request);
    void onProgress(DownloadRequest request, long total, long progress);
    void onFailed(DownloadRequest request, String errorMessage);
    void onStart(DownloadRequest request);
}
