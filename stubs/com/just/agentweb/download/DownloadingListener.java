package com.just.agentweb.download;

/** Stand-in for AgentWeb's progress listener of a running download. */
public interface DownloadingListener {

    void onBindService(String url, DownloadingService downloadingService);

    void onProgress(String url, long loaded, long length, long usedTime);

    void onUnbindService(String url, DownloadingService downloadingService);
}
