package com.just.agentweb.download;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.just.agentweb.PermissionInterceptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Stand-in for AgentWeb's downloader: fetches the page's download into the app's download folder on a
 * worker thread, tells the listeners of its progress and result on the main thread, and opens the
 * file when asked to. Resuming, parallel parts, the notification and its icon are not done.
 */
public class DefaultDownloadImpl implements android.webkit.DownloadListener {

    private final Activity activity;
    private final DownloadListener downloadListener;
    private final DownloadingListener downloadingListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private DefaultDownloadImpl(Activity activity, DownloadListener downloadListener,
                                DownloadingListener downloadingListener) {
        this.activity = activity;
        this.downloadListener = downloadListener;
        this.downloadingListener = downloadingListener;
    }

    public static DefaultDownloadImpl create(Activity activity, WebView webView, DownloadListener downloadListener,
                                             DownloadingListener downloadingListener,
                                             PermissionInterceptor permissionInterceptor) {
        // The WebView and interceptor are unused here; AgentWeb's own downloader asks for storage
        // permission before downloading.
        return new DefaultDownloadImpl(activity, downloadListener, downloadingListener);
    }

    @Override
    public void onDownloadStart(final String url, String userAgent, String contentDisposition,
                                final String mimetype, long contentLength) {
        final AgentWebDownloader.Extra extra = new AgentWebDownloader.Extra();
        if (downloadListener != null && downloadListener.onStart(url, userAgent, contentDisposition, mimetype,
                contentLength, extra)) {
            return;
        }
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        final File file = new File(folder == null ? activity.getFilesDir() : folder,
                URLUtil.guessFileName(url, contentDisposition, mimetype));
        final Task task = new Task();
        new Thread(() -> {
            main.post(() -> {
                if (downloadingListener != null) {
                    downloadingListener.onBindService(url, task);
                }
            });
            Throwable error = null;
            long start = System.currentTimeMillis();
            try {
                file.getParentFile().mkdirs();
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(extra.connectTimeOut);
                connection.setReadTimeout(extra.blockMaxTime);
                for (Map.Entry<String, String> header : extra.headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                final long length = connection.getContentLengthLong();
                long loaded = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                        loaded += read;
                        final long done = loaded;
                        final long used = System.currentTimeMillis() - start;
                        main.post(() -> {
                            if (downloadingListener != null) {
                                downloadingListener.onProgress(url, done, length, used);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                error = e;
            }
            final Throwable failure = error;
            main.post(() -> {
                if (downloadingListener != null) {
                    downloadingListener.onUnbindService(url, task);
                }
                boolean handled = downloadListener != null
                        && downloadListener.onResult(failure == null ? file.getAbsolutePath() : null, url, failure);
                if (!handled && failure == null && extra.autoOpen) {
                    Intent open = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), mimetype)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        activity.startActivity(open);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }).start();
    }

    private static class Task implements DownloadingService {
    }
}
