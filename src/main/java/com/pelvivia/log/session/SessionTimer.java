/*
 * One-second polling thread that uploads custom data through LogSender after every 60 counted
 * ticks. getInstance keeps a single instance. run switches counting on and loops until stopTimer
 * clears the live flag or the thread is interrupted.
 */
package com.pelvivia.log.session;

import android.content.Context;

import com.pelvivia.log.LogSender;
import com.pelvivia.util.Logger;

public class SessionTimer extends Thread {
    private static SessionTimer instance = null;
    private Context appContext = null;
    private boolean isThreadLive = true;
    private volatile boolean isCounting = false;
    private long timeSeconds = 0;

    /**
     * After stopTimer clears the instance, the next call builds a fresh, unstarted thread, because
     * a Java Thread cannot be started twice.
     */
    public static SessionTimer getInstance(Context contxt) {
        if (instance == null) {
            instance = new SessionTimer(contxt);
        }
        return instance;
    }

    private SessionTimer(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    private void tick() {
        timeSeconds += 1;
        Logger.debug("self_define_log", timeSeconds + "");

        // Example: sixty counted seconds reach 60, trigger one upload and restart the count at 0,
        // so uploads repeat about once per minute while counting is on.
        if (timeSeconds >= 60) {
            upload();
            // 计时重置
            timeSeconds = 0;
        }
    }

    private void upload() {
        LogSender.sendCustomData(appContext);
    }

    /**
     * 开始计时
     */
    public void startCounting() {
        this.isCounting = true;
    }

    public boolean isCounting() {
        return isCounting;
    }

    /**
     * 停止计时，停止线程
     */
    public void stopTimer() {
        Logger.debug("self_define_log", "stop timer");
        // The loop sees this only after its current one-second sleep, so one more tick can still
        // happen.
        isThreadLive = false;
        timeSeconds = 0;
        instance = null;
    }

    @Override
    public void run() {
        this.isCounting = true;
        super.run();
        while (isThreadLive) {
            try {
                // When counting is off, the loop keeps sleeping without advancing timeSeconds, so
                // the partial count resumes later.
                if (isCounting) {
                    tick();
                }
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                this.isThreadLive = false;
                e.printStackTrace();
            }
        }
    }
}
