/*
 * Creates and starts a dispatcher with default settings and forwards enqueue and URL checks to it.
 * After shutdown the dispatcher is dropped, so enqueue does nothing and contains returns false.
 */
package com.norbetro.download;

public class DownloadManager2 {

    private DownloadDispatcher dispatcher;

    public DownloadManager2() {
        dispatcher = new DownloadDispatcher();
        dispatcher.start();
    }

    public void shutdown() {
        if (dispatcher != null) {
            dispatcher.cancelAll();
            dispatcher.stop();
            dispatcher = null;
        }
    }

    public void enqueue(DownloadRequest request) {
        if (dispatcher != null) {
            dispatcher.add(request);
        }
    }

    public boolean contains(String url) {
        return dispatcher != null && dispatcher.containsUrl(url);
    }
}
