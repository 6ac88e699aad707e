/*
 * Holds one download's URL, target file, headers, priority and progress, and passes each event on
 * to its listeners. When the request is added, the dispatcher sets its sequence and a reference
 * back to itself. A worker reads the timeout and headers, stores the content length and byte
 * count, and writes to the temp path before renaming it to the final path; finish then removes the
 * request from the dispatcher's set. compareTo gives its place in the dispatcher's priority queue.
 */
package com.norbetro.download;

import android.text.TextUtils;

import com.norbetro.util.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadRequest implements Comparable {
    private final String url;
    private List<DownloadListener2> listeners;
    private boolean resumable = false;
    private boolean canceled = false;
    private String fileName;
    private int timeoutMs;
    private Priority priority = Priority.NORMAL;
    private int sequence;
    private DownloadDispatcher dispatcher;
    private HashMap<String, String> headers;
    private File directory;
    private long contentLength;
    private long bytesDownloaded;

    /**
     * The file name comes from fileName when it is non-empty and from the URL otherwise. The
     * directory comes from path when it is non-empty and from AppUtils.getDownloadDir() otherwise.
     * The timeout defaults to 30000 ms.
     */
    public DownloadRequest(String url, String fileName, String path, DownloadListener2 listener) {
        this.url = url;
        this.listeners = new ArrayList<>();
        this.headers = new HashMap<>();
        addListener(listener);
        this.timeoutMs = 30 * 1000;
        if (!TextUtils.isEmpty(fileName)) {
            this.fileName = nameFrom(fileName);
        } else {
            this.fileName = nameFrom(url);
        }
        if (TextUtils.isEmpty(path)){
            this.directory = AppUtils.getDownloadDir();
        }else {
            directory = new File(path);
        }
    }

    /**
     * Keeps the text after the last slash, so "files/a.apk" becomes "a.apk". A string with no
     * slash is kept whole, because lastIndexOf gives -1 and the substring starts at 0. A null
     * input becomes the current time in milliseconds.
     */
    private String nameFrom(String fileName) {
        String finalName = null;
        if (fileName == null) {
            finalName = String.valueOf(System.currentTimeMillis());
        } else {
            try {
                finalName = fileName.substring(fileName.lastIndexOf("/") + 1);
            } catch (Exception e) {
                finalName = String.valueOf(System.currentTimeMillis());
            }
        }
        return finalName;
    }

    public int getTimeout() {
        return timeoutMs;
    }

    /**
     * A negative result puts this request first. Higher priorities come first, and equal
     * priorities fall back to sequence. For example, HIGH against NORMAL gives 1 - 2 = -1, and
     * sequence 3 against 5 gives -2, so the earlier request goes first.
     */
    public int compareByPriority(DownloadRequest other) {
        Priority left = this.getPriority();
        Priority right = other.getPriority();
        return left == right ?
                this.sequence - other.sequence :
                right.ordinal() - left.ordinal();
    }

    public final void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setDispatcher(DownloadDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    public void addListener(DownloadListener2 listener) {
        if (listener != null)
            this.listeners.add(listener);
    }

    public void notifyFailed(String errorMessage) {
        for (DownloadListener2 listener : listeners) {
            listener.onFailed(this, errorMessage);
        }
    }

    public void setBytesDownloaded(long bytesDownloaded) {
        this.bytesDownloaded = bytesDownloaded;
    }

    public enum Priority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    public Priority getPriority() {
        return priority;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * Returns the live map, so headers put here before the download starts are copied by the
     * worker and sent.
     */
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() throws Exception {
        if (directory == null || fileName == null) {
            throw new Exception("path is null");
        }
        File saveFile = new File(directory, fileName);
        String file = saveFile.getAbsolutePath();
        return file;
    }

    /**
     * Data is written here first, as fileName plus ".tmp" in the same directory, and renamed to
     * getFilePath when the download completes.
     */
    public String getTempFilePath() throws Exception {
        if (directory == null || fileName == null) {
            throw new Exception("path is null");
        }
        File saveFile = new File(directory, fileName+".tmp");
        String file = saveFile.getAbsolutePath();
        return file;
    }

    /**
     * Nothing happens when no temp file exists, and a missing directory or name is printed rather
     * than thrown.
     */
    public void renameTempFile(){
        try {
            File file = new File(getTempFilePath());
            if (file.exists()){
                file.renameTo(new File(getFilePath()));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void cancel() {
        this.canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void finish() {
        if (dispatcher != null)
            dispatcher.remove(this);
    }

    public void notifyStart() {
        for (DownloadListener2 listener : listeners) {
            listener.onStart(this);
        }
    }

    public void notifyProgress() {
        for (DownloadListener2 listener : listeners) {
            listener.onProgress(this, contentLength, bytesDownloaded);
        }
    }

    public void notifyComplete() {
        for (DownloadListener2 listener : listeners) {
            listener.onComplete(this);
        }
    }

    @Override
    public int compareTo(Object another) {
        DownloadRequest other = (DownloadRequest) another;
        return this.compareByPriority(other);
    }
}
