/*
 * Thin helpers around the push client. Topic subscribe and unsubscribe ignore empty tags, a
 * main-process check gates registration, and start-up routes the push SDK's log output to the app
 * Logger.
 */
package com.norbetro.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.norbetro.util.Logger;

import java.util.List;

public class PushUtils {

    /**
     * Subscribes the tag as a topic; an empty tag is ignored, so no blank topic is sent.
     */
    public static void addTag(Context context, String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }
        com.xiaomi.mipush.sdk.MiPushClient.subscribe(context, tag, null);
    }

    public static void removeTag(Context context, String tag) {
        if(TextUtils.isEmpty(tag)) {
            return;
        }
        com.xiaomi.mipush.sdk.MiPushClient.unsubscribe(context, tag, null);
    }

    /**
     * True only when a running process has this pid and is named exactly like the package; a
     * process named with a suffix such as ":push" fails the name test. A missing ActivityManager
     * or process list gives false.
     */
    public static boolean isMainProcess(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager
                .getRunningAppProcesses();
        if (runningApps == null) {
            return false;
        }
        String mainProcessName = context.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : runningApps) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static void initMiPush(Context context) {
        // Registration happens only in the main process, but the logger below is installed in
        // every process that calls this.
        if(isMainProcess(context)) {
            String appId  = "YOUR_MIPUSH_APP_ID";
            String appKey = "YOUR_MIPUSH_APP_KEY";
            com.xiaomi.mipush.sdk.MiPushClient.registerPush(context, appId, appKey);
        }
        // 推送日志输出
        com.xiaomi.mipush.sdk.Logger.setLogger(context, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void log(String content) {
                Logger.logDebug("devlog", "[MiPush] " + content);
            }

            @Override
            public void log(String content, Throwable t) {
                Logger.logError("devlog", "[MiPush] " + content, t);
            }
        });
    }

    /**
     * Returns early on a null context, before isMainProcess would call into it.
     */
    public static void initMiPushSafely(Context context) {
        if(context == null) {
            return;
        }
        initMiPush(context);
    }

}
