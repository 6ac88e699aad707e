package com.norbetro.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A pool of background threads that runs the tasks handed to execute.
 */
public class TaskExecutor {

    public enum PoolType {
        /** A fixed number of threads; tasks beyond them wait in a queue. */
        FixedThread
    }

    private final ExecutorService executor;

    public TaskExecutor(PoolType type, int threads) {
        switch (type) {
            case FixedThread:
            default:
                executor = Executors.newFixedThreadPool(threads);
                break;
        }
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Queued tasks still run; then the threads end. */
    public void shutdown() {
        executor.shutdown();
    }
}
