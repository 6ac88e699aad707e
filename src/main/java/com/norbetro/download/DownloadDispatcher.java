/*
 * Coordinates downloads: add records a request by URL in a shared set and puts it on a priority
 * queue, and start launches a fixed number of worker threads. All workers take from that one queue
 * and report through one DownloadDelivery. The set allRequests, guarded by its own lock, holds
 * requests that have not finished; a worker's call to the request's finish leads to remove.
 * cancelAll marks every tracked request canceled and empties the set, and stop asks each worker to
 * quit.
 */
package com.norbetro.download;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DownloadDispatcher {


    /**
     * URL lookups scan this set, so once a request is removed its URL can be added again.
     */
    private final Set<DownloadRequest> allRequests = new HashSet<DownloadRequest>();
    private PriorityBlockingQueue<DownloadRequest> queue = new PriorityBlockingQueue<DownloadRequest>();
    private AtomicInteger sequence = new AtomicInteger();
    private DownloadThread[] workers;
    private DownloadDelivery delivery;



    public DownloadDispatcher() {
        // Uses the main looper, so listener callbacks run on the UI thread, and one worker per
        // available processor.
        this(new Handler(Looper.getMainLooper()), Runtime.getRuntime().availableProcessors());
    }

    public DownloadDispatcher(Handler handler, int threadCounts) {
        workers = new DownloadThread[threadCounts];
        delivery = new DownloadDelivery(handler);
    }

    /**
     * A null request gives null. A request whose URL is already tracked is returned without being
     * queued or given a sequence. Otherwise it gets the next sequence number, which orders
     * requests of equal priority by arrival.
     */
    public DownloadRequest add(DownloadRequest downloadRequest) {
        if (downloadRequest == null)
            return null;
        downloadRequest.setDispatcher(this);
        synchronized (allRequests) {
            if (isDuplicate(downloadRequest))
                return downloadRequest;
            allRequests.add(downloadRequest);
        }
        downloadRequest.setSequence(nextSequence());
        queue.add(downloadRequest);
        return downloadRequest;
    }

    public void start() {
        // Quitting the existing workers first means a second call to start replaces the threads
        // rather than adding more.
        stop();
        for (int i = 0; i < workers.length; i++) {
            DownloadThread downloadThread = new DownloadThread(queue, delivery);
            workers[i] = downloadThread;
            downloadThread.start();
        }
    }

    public boolean containsUrl(String url){
        if (TextUtils.isEmpty(url)){
            return false;
        }
        // Iterates under the allRequests lock, like add and remove.
        synchronized (allRequests) {
            for (DownloadRequest request : allRequests) {
                if (request.getUrl()!=null && request.getUrl().equals(url)){
                    return true;
                }
            }
        }
        return false;
    }

    public void stop() {
        for (final DownloadThread mDownloadWorker : workers) {
            if (mDownloadWorker != null) {
                mDownloadWorker.quit();
            }
        }
    }

    /**
     * A request with a null URL never matches, because equals(null) is false.
     */
    public boolean isDuplicate(DownloadRequest request) {
        if (request == null)
            return false;
        synchronized (allRequests) {
            for (DownloadRequest downloadRequest : allRequests) {
                if (downloadRequest.getUrl() != null && downloadRequest.getUrl().equals(request.getUrl()))
                    return true;
            }
        }
        return false;
    }

    public int nextSequence() {
        return sequence.incrementAndGet();
    }

    public void remove(DownloadRequest request) {
        synchronized (allRequests) {
            allRequests.remove(request);
        }
    }

    public void cancelAll(){
        synchronized (allRequests) {
            for (DownloadRequest request : allRequests) {
                request.cancel();
            }
            allRequests.clear();
        }
    }
}
