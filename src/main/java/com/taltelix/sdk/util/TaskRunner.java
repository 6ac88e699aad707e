package com.taltelix.sdk.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a BackgroundTask on the SDK's worker thread and hands its result to the main thread.
 */
public class TaskRunner {

    /**
     * A single thread, so tasks run one at a time in the order given.
     */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @SafeVarargs
    public static <P, R> void execute2(final BackgroundTask<P, R> task, final P... params) {
        WORKER.execute(() -> {
            final R result = task.doInBackground(params);
            // onPostExecute runs on the main thread. If doInBackground throws, onPostExecute is
            // skipped.
            MAIN.post(() -> task.onPostExecute(result));
        });
    }
}
