/*
 * Hands download events from worker threads to an Android Handler, so a request's listeners run on
 * that Handler's thread and not on the download thread. Each post method wraps the request and an
 * event code in a DeliveryTask. When the Handler runs the task, it calls the matching notify
 * method on the request.
 */
package com.norbetro.download;

import android.os.Handler;

import java.util.concurrent.Executor;

public class DownloadDelivery {
    private final Executor poster;

    /**
     * Carries one event: type 0 is progress, 1 complete, 2 failed and 3 start, and message is used
     * only for failures.
     */
    private class DeliveryTask implements Runnable {
        private final DownloadRequest request;
        private final int type;
        private final String message;

        DeliveryTask(DownloadRequest request, int type, String message) {
            this.request = request;
            this.type = type;
            this.message = message;
        }

        @Override
        public void run() {
            switch (type) {
                case 0:
                    // The progress values are read from the request when this runs, not when it
                    // was posted, so they can be newer than at post time.
                    request.notifyProgress();
                    break;
                case 1:
                    request.notifyComplete();
                    break;
                case 2:
                    request.notifyFailed(message);
                    break;
                case 3:
                    request.notifyStart();
                    break;
            }
        }
    }


    public DownloadDelivery(final Handler handler) {
        poster = new Executor() {
            @Override
            public void execute(Runnable command) {
                handler.post(command);
            }
        };
    }

    public void postProgress(final DownloadRequest request) {
        poster.execute(new DeliveryTask(request, 0, null));
    }

    public void postFailed(DownloadRequest request, String errorMessage) {
        poster.execute(new DeliveryTask(request, 2, errorMessage));
    }

    public void postComplete(DownloadRequest request) {
        poster.execute(new DeliveryTask(request, 1, null));
    }

    public void postStart(DownloadRequest request) {
        poster.execute(new DeliveryTask(request, 3, null));
    }


}
