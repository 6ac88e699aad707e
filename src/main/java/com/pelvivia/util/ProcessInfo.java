/*
 * Stores the md5 of the current process name so that preference keys stay separate per process.
 * initProcessName must run first. Until it finds this process, processName stays empty and both
 * keys fall back to the bare prefixes curData_ and sendData_.
 */
package com.pelvivia.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

/**
 *
 * 类名：ProcessInfo <br/>
 * 描述：多进程处理 <br/>
 */

public class ProcessInfo {
    // 当前进程名的md5
    public static String processName = "";

    /**
     * 获取当前进程名
     *
     * @param context
     */
    public static void initProcessName(Context context) {
        if (context == null) {
            return;
        }

        try {
            int pid = Process.myPid();
            ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                // The loop stops at the first process whose pid matches this one. If the process
                // list is null, the loop throws, and the catch leaves processName unchanged.
                for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
                    if (appProcess.pid == pid) {
                        processName = Md5Util.md5(appProcess.processName);
                        Logger.debug("self_define_log", "processName " + appProcess.processName);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getCurDataKey() {
        String key;
        if (TextUtils.isEmpty(processName)) {
            key = "curData_" + "";
        } else {
            // For example, a processName of abc gives the key curData_abc.
            key = "curData_" + processName;
        }
        return key;
    }

    public static String getSendDataKey() {
        String key;
        if (TextUtils.isEmpty(processName)) {
            key = "sendData_" + "";
        } else {
            key = "sendData_" + processName;
        }
        return key;
    }
}
