package com.just.agentweb.download;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for AgentWeb's downloader: the options a download listener sets before it starts. */
public interface AgentWebDownloader {

    class Extra {
        boolean openBreakPointDownload;
        int icon;
        int connectTimeOut = 10_000;
        int blockMaxTime = 10 * 60 * 1000;
        long downloadTimeOut = Long.MAX_VALUE;
        boolean parallelDownload;
        boolean enableIndicator;
        final Map<String, String> headers = new HashMap<>();
        boolean autoOpen;
        boolean forceDownload;

        public Extra setOpenBreakPointDownload(boolean open) {
            openBreakPointDownload = open;
            return this;
        }

        public Extra setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Extra setConnectTimeOut(int millis) {
            connectTimeOut = millis;
            return this;
        }

        public Extra setBlockMaxTime(int millis) {
            blockMaxTime = millis;
            return this;
        }

        public Extra setDownloadTimeOut(long millis) {
            downloadTimeOut = millis;
            return this;
        }

        public Extra setParallelDownload(boolean parallel) {
            parallelDownload = parallel;
            return this;
        }

        public Extra setEnableIndicator(boolean enable) {
            enableIndicator = enable;
            return this;
        }

        public Extra addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Extra setAutoOpen(boolean open) {
            autoOpen = open;
            return this;
        }

        public Extra setForceDownload(boolean force) {
            forceDownload = force;
            return this;
        }
    }
}
