package com.just.agentweb.download;

/** Stand-in for AgentWeb's download listener: returning true from a call takes over from the downloader. */
public interface DownloadListener {

    boolean onStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength, AgentWebDownloader.Extra extra);

    boolean onResult(String path, String url, Throwable throwable);
}
