package com.taltelix.sdk.util;

/**
 * Work for TaskRunner: doInBackground runs on a worker thread, onPostExecute on the main thread.
 */
public abstract class BackgroundTask<P, R> {

    @SuppressWarnings("unchecked")
    public abstract R doInBackground(P... params);

    /**
     * Does nothing unless overridden. It gets whatever doInBackground returned, null included.
     */
    public void onPostExecute(R result) {
    }
}
