/*
 * Wraps a Runnable that stops running once it completes, and holds a delay alongside it.
 */
package com.scwang.smartrefresh.layout.util;

/**
 * 可取消的Task
 */
public class CancelableTask implements Runnable {

    //<editor-fold desc="Field">
    public Runnable task = null;
    public long delay;
    //</editor-fold>

    public CancelableTask(Runnable task) {
        this.task = task;
    }

    public CancelableTask(Runnable task, long delay) {
        this.task = task;
        this.delay = delay;
    }

    @Override
    public void run() {
        try {
            // task is cleared only after it returns normally; a throw is swallowed and leaves it
            // set for a later run.
            if (task != null) {
                task.run();
                task = null;
            }
        } catch (Throwable ignored){

        }
    }
}
