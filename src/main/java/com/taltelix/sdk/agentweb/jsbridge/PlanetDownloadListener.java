/*
 * Download callbacks for files the WebView hands to AgentWeb's downloader. onStart configures each
 * download. onProgress and onResult post a DownloadProgressEvent for the URL, carrying a
 * percentage while running, 100 on success and -1 on failure. A successful download's path is
 * saved through DownloadAppInfo, and ChmodUtils changes its permissions when the file is not on
 * external storage. The bind and unbind callbacks only log.
 */
package com.taltelix.sdk.agentweb.jsbridge;

import android.text.TextUtils;
import android.webkit.CookieManager;

import com.just.agentweb.AgentWebUtils;
import com.just.agentweb.download.AgentWebDownloader;
import com.just.agentweb.download.DownloadListenerAdapter;
import com.just.agentweb.download.DownloadingService;
import com.taltelix.sdk.R;
import com.taltelix.sdk.agentweb.DownloadAppInfo;
import com.taltelix.sdk.event.DownloadProgressEvent;
import com.taltelix.sdk.util.ChmodUtils;
import com.taltelix.sdk.util.EventBusUtils;
import com.taltelix.sdk.util.LogUtils;

public class PlanetDownloadListener extends DownloadListenerAdapter {

    private final String tag = "CustomDownloadListnerAdapter";

    @Override
    public void onBindService(String url, DownloadingService downloadingService) {
        super.onBindService(url, downloadingService);
        LogUtils.debug(tag, "onBindService:" + url + "  DownloadingService:" + downloadingService);
    }

    @Override
    public void onProgress(String url, long loaded, long length, long usedTime) {
        // The percentage uses float division: 512 of 2048 bytes gives 25. When length is 0, the
        // division gives NaN (cast to 0) for 0 loaded, or Infinity (cast to Integer.MAX_VALUE)
        // otherwise.
        int mProgress = (int) ((loaded) / Float.valueOf(length) * 100);
        EventBusUtils.post(new DownloadProgressEvent(url, mProgress));
        LogUtils.debug(tag, "onProgress:" + mProgress);
        super.onProgress(url, loaded, length, usedTime);
    }


    /**
     * 下载结果的回调
     *
     * @param path      下载文件的绝对路径
     * @param throwable 为 null 表示下载成功
     */
    @Override
    public boolean onResult(String path, String url, Throwable throwable) {
        if (null == throwable) {//下载成功
            LogUtils.debug(tag, "download success,path:" + path + ","
                    + "url:" + url);
            DownloadAppInfo.saveDownloadPath(path);
            // Only files outside external storage get their permissions changed.
            if (!AgentWebUtils.isExternalFile(path)) {
                ChmodUtils.chmodPath(path);
            }
            // Subscribers receive 100 on success and -1 on failure, so -1 can be told apart from
            // any real percentage.
            EventBusUtils.post(new DownloadProgressEvent(url, 100));
        } else {
            LogUtils.debug(tag, "download faild,cause:" + throwable.getMessage());
            EventBusUtils.post(new DownloadProgressEvent(url, -1));
        }
        return false;
    }

    /**
     * @param url   下载链接
     * @param extra 下载配置
     */
    @Override
    public boolean onStart(String url, String userAgent, String contentDisposition, String
            mimetype, long contentLength, AgentWebDownloader.Extra extra) {
        if (!TextUtils.isEmpty(url)) {
            LogUtils.debug(tag, "onStart:" + url);
        }
        // Every download gets resume support, a 6000 ms connect timeout, a 10 * 60 * 1000 = 600000
        // ms block limit, no overall time limit, parallel download, a progress notification and
        // auto-open on completion, without forcing download on any network type.
        extra.setOpenBreakPointDownload(true) //是否开启断点续传
                .setIcon(R.drawable.ic_file_download_black_24dp) //下载通知的icon
                .setConnectTimeOut(6000) //连接最大时长
                .setBlockMaxTime(10 * 60 * 1000)
                .setDownloadTimeOut(Long.MAX_VALUE) //下载最大时长
                .setParallelDownload(true)
                .setEnableIndicator(true)// false 关闭进度通知
                .setAutoOpen(true) //下载完成自动打开
                .setForceDownload(false); // 强制下载，不管网络网络类型
        // The WebView's cookies for this URL are copied into the request, so the download carries
        // the same session as the page.
        String cookies = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(cookies)) {
            extra.addHeader("Cookie", cookies); //自定义请求头
        }
        return false;
    }


    /**
     * 解绑service
     */
    @Override
    public void onUnbindService(String url, DownloadingService service) {
        super.onUnbindService(url, service);
        LogUtils.debug(tag, "onUnbindService:" + url);
    }
}
