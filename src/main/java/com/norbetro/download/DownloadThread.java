/*
 * Runs one download worker: it blocks on the shared queue, takes the first-ranked request, fetches
 * its URL over HttpURLConnection and streams the body into the request's temp file. Start,
 * progress, completion and failure are all posted through the delivery. Every ending path goes
 * through finishWithError or completeRequest, and both call the request's finish so the dispatcher
 * stops tracking it. quit sets a flag and interrupts the thread. The loop returns when that
 * interrupt arrives in take while the flag is set; an interrupt without the flag just resumes
 * waiting.
 */
package com.norbetro.download;

import android.os.Process;
import android.os.SystemClock;
import android.text.TextUtils;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;

public class DownloadThread extends Thread {
    private final BlockingQueue<DownloadRequest> queue;
    private DownloadDelivery delivery;
    /**
     * Volatile because quit is called from another thread, and this thread reads the flag after
     * take is interrupted.
     */
    private volatile boolean quit = false;
    /**
     * This time is kept per worker and shared by every request the worker handles.
     */
    private long lastProgressTime;

    public DownloadThread(BlockingQueue<DownloadRequest> q, DownloadDelivery delivery) {
        queue = q;
        this.delivery = delivery;
    }

    public void quit() {
        quit = true;
        interrupt();
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        while (true) {
            DownloadRequest request = null;
            try {
                request = queue.take();
            } catch (InterruptedException e) {
                if (quit) {
                    return;
                }
                continue;
            }
            try {
                // A request canceled while it waited in the queue, for example by cancelAll, still
                // goes through finishWithError, so listeners get onFailed and old files are
                // deleted.
                if (request.isCanceled()) {
                    finishWithError(request, "request has been canceled");
                    continue;
                }
                execute(request);
            } catch (Exception e) {
                finishWithError(request, e.getMessage());
            }
        }
    }


    /**
     * The request's headers are copied and set as request properties before getResponseCode sends
     * the request. Only 200 and 206 count as success and go on to handleHeaders and
     * downloadToFile. Any other code or any exception ends in finishWithError, and an opened
     * connection is disconnected in finally.
     */
    private void execute(DownloadRequest request) {
        if (request == null) {
            finishWithError(request, "request invalid");
            return;
        }
        String url = request.getUrl();
        if (TextUtils.isEmpty(url)) {
            finishWithError(request, "request invalid");
            return;
        }
        HttpURLConnection connection = null;

        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.putAll(request.getHeaders());
            connection = openConnection(new URL(url), request);
            for (String headerName : headers.keySet()) {
                connection.addRequestProperty(headerName, headers.get(headerName));
            }
            int responseCode = connection.getResponseCode();
            // HttpURLConnection returns -1 when the response is not valid HTTP, and throwing sends
            // that case to the catch below.
            if (responseCode == -1) {
                IOException responseException = new IOException(
                        "Could not retrieve response code from HttpUrlConnection.");
                throw responseException;
            }
            if (isSuccessCode(responseCode)) {
                //响应成功
                handleHeaders(request, connection);
                downloadToFile(request, connection);
            } else {
                finishWithError(request, "response error");
            }
        } catch (Exception e) {
            finishWithError(request, e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void handleHeaders(DownloadRequest request, HttpURLConnection connection) {
        // getContentLength gives -1 when the length is unknown; that value is stored and later
        // turns off progress reports.
        request.setContentLength(connection.getContentLength());
        notifyStart(request);
    }


    /**
     * Both old files are deleted first, so each run starts with an empty temp file even though it
     * is opened in append mode. The body is read in 4096-byte chunks until read returns -1, then
     * flushed and synced before completeRequest renames it. Cancellation is checked before each
     * read and ends in finishWithError, which deletes the partial file.
     */
    private void downloadToFile(DownloadRequest request, HttpURLConnection connection) {
        if (request == null || connection == null) {
            finishWithError(request, "request is null or connection is null");
            return;
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            deleteFiles(request);
            File file = new File(request.getTempFilePath());
            if (!file.exists()) {
                try {
                    boolean isSuccess = file.createNewFile();
                    if (!isSuccess) {
                        finishWithError(request, "Error connectInputStream creating destination file :" + file.getAbsolutePath());
                        return;
                    }
                } catch (IOException e) {
                    finishWithError(request, "Error connectInputStream creating destination file :" + file.getAbsolutePath());
                    return;
                }
            }
            inputStream = connection.getInputStream();

            if (inputStream == null) {
                String error = "connect get input stream error";
                finishWithError(request, error);
                return;
            }

            fileOutputStream = new FileOutputStream(file, true);

            int readBytes = -1;
            final byte[] buffer = new byte[4096];
            int downloadByte = 0;

            while (!request.isCanceled()) {
                // The count is set before each read, so it covers only bytes already written; on
                // the final pass it equals the full size.
                request.setBytesDownloaded(downloadByte);
                readBytes = inputStream.read(buffer);
                if (request.getContentLength() != -1 && request.getContentLength() > 0) {
                    reportProgress(request);
                }
                if (readBytes == -1) {
                    flushAndSync(fileOutputStream);
                    completeRequest(request);
                    return;
                }
                fileOutputStream.write(buffer, 0, readBytes);
                downloadByte += readBytes;
            }
            finishWithError(request, "request canceled");
        } catch (Exception e) {
            // Any I/O failure is reported with this fixed message instead of the exception's own
            // message.
            finishWithError(request, "Error connect Input Stream I/O operation");
        } finally {
            closeQuietly(inputStream);
            closeQuietly(fileOutputStream);
        }
    }

    private void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * sync forces the written bytes to the storage device before the file is renamed and reported
     * complete.
     */
    private void flushAndSync(FileOutputStream out) {
        try {
            if (out != null) {
                out.flush();
                out.getFD().sync();
            }
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    private boolean isSuccessCode(int responseCode) {
        return responseCode == HttpURLConnection.HTTP_OK || responseCode ==
                HttpURLConnection.HTTP_PARTIAL;
    }

    private void deleteFiles(DownloadRequest request) {
        if (request != null) {
            try {
                File file = new File(request.getFilePath());
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                File tmp_file = new File(request.getTempFilePath());
                if (tmp_file.isFile() && tmp_file.exists()) {
                    tmp_file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Posts the start through delivery, so onStart runs on the delivery's thread as the other
     * callbacks do.
     */
    private void notifyStart(DownloadRequest request) {
        if (request != null && delivery != null)
            try {
                delivery.postStart(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * The rename is attempted before onComplete is posted. finish comes last and frees the URL in
     * the dispatcher so a new request can use it.
     */
    private void completeRequest(DownloadRequest request) {
        if (request != null) {
            request.renameTempFile();
        }
        if (delivery != null) {
            delivery.postComplete(request);
        }
        if (request != null) {
            request.finish();
        }
    }

    private void reportProgress(DownloadRequest request) {
        long now = SystemClock.elapsedRealtime();
        //怕更新太频繁,设置0.1秒更新一次
        if (delivery != null && now - lastProgressTime > 100) {
            lastProgressTime = now;
            delivery.postProgress(request);
        }
    }

    /**
     * Posts onFailed, removes the request from the dispatcher's set, then deletes both the final
     * and the temp file, so a failure leaves no partial output.
     */
    private void finishWithError(DownloadRequest request, String errorMessage) {
        if (delivery != null) {
            delivery.postFailed(request, errorMessage);
        }
        if (request != null) {
            request.finish();
        }
        deleteFiles(request);
    }

    /**
     * Protected so a subclass can supply its own connection; redirects follow the class-wide
     * default.
     */
    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    /**
     * The request's timeout applies to both connecting and reading, and caching is turned off.
     */
    private HttpURLConnection openConnection(URL url, DownloadRequest request) throws IOException {
        HttpURLConnection connection = createConnection(url);
        int timeoutMs = request.getTimeout();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);

        return connection;
    }

}
