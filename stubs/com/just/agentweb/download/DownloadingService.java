package com.just.agentweb.download;

/** Stand-in for AgentWeb's handle on a running download; the SDK only logs it. */
public interface DownloadingService {
}
