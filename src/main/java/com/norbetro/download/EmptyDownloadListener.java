/*
 * Gives every DownloadListener2 callback an empty body, so a subclass can override only the events
 * it needs.
 */
package com.norbetro.download;

public class EmptyDownloadListener implements DownloadListener2{
    @Override
    public void onComplete(DownloadRequest request) {

    }

    @Override
    public void onProgress(DownloadRequest request, long total, long progress) {

    }

    @Override
    public void onFailed(DownloadRequest request, String errorMessage) {

    }

    @Override
    public void onStart(DownloadRequest request) {

    }
}
