/*
 * Counts foreground seconds on its own thread and, once durationSeconds of them have passed, hands
 * the pending app event to LogSender.sendAppEvent. Each second it polls Statistics.isForeground.
 * More than 60 background seconds in a row abandon the send. Any new instance sets the static
 * sendEnabled flag back to true, while stopSender clears it for every running loop. A previously
 * unsent start or activate message skips the wait entirely.
 */
package com.pelvivia.log;

import android.content.Context;
import android.text.TextUtils;

import com.pelvivia.util.Logger;

/**
 * 激活(启动)数据发送线程
 */
public class ActivateDataSender extends Thread {

    private int durationSeconds;

    private static boolean sendEnabled = true;

    private int sendCount = 0;

    private int backgroundSeconds = 0;
    private Context context;
    private int pendingType;
    private int pendingId;

    public ActivateDataSender(Context context, int appActivateInterval, int pendingType, int pendingId) {
        durationSeconds = appActivateInterval;
        this.context = context;
        this.pendingType = pendingType;
        this.pendingId = pendingId;
        sendCount = 0;
        backgroundSeconds = 0;
        sendEnabled = true;
    }

    //关闭Sender
    public static void stopSender() {
        sendEnabled = false;
    }

    @Override
    public void run() {
        //是否仍处于激活状态
        boolean isActived = true;
        String lastStartUnSendUrlMsg = StatisticParams.getUnsendStartActiveMsg(context);
        if (!TextUtils.isEmpty(lastStartUnSendUrlMsg)) {
            // Setting the count past durationSeconds makes the while condition false at once, so
            // the stored message is sent with no waiting; for example, a duration of 30 gives 31.
            sendCount = durationSeconds + 1;
            Logger.debug("TJHttpRequestUtil", "上次新增激活信息未发送成功，本次直接发送。。。");
        }

        while (sendEnabled && sendCount < durationSeconds && (isActived)) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (Statistics.isForeground) {
                sendCount++;
                backgroundSeconds = 0;
            } else {
                backgroundSeconds++;
                // backgroundSeconds is reset to 0 by every foreground tick, so only an unbroken
                // run of more than 60 background seconds ends the loop without sending.
                if (backgroundSeconds > 60) {
                    // 后台超过60秒，放弃本次发送
                    sendCount = 0;
                    isActived = false;
                }
            }

            Logger.debug("TJHttpRequestUtil",
                    "准备发送 start or activate data::" + sendCount + "flag:===" +
                    sendEnabled + "duration==" + durationSeconds +
                    "intervalTime== " + backgroundSeconds);
        }

        // Sends only if neither stopSender nor the background timeout ended the loop.
        // lastStartUnSendUrlMsg is passed on as read, which may be empty.
        if (sendEnabled && isActived) {
            LogSender.sendAppEvent(context, pendingType, pendingId, lastStartUnSendUrlMsg);
        }
    }
}
