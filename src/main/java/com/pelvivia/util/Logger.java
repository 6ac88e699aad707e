/*
 * Thin wrappers over android.util.Log at debug, info and error levels. All three print only when
 * DebugFlags.debug is true; otherwise the message is dropped.
 */
package com.pelvivia.util;

import android.util.Log;

import com.pelvivia.common.DebugFlags;

/**
 * 日志输出类
 * <p/>
 *         1.定义了debug,info,error 3种日志输出级别<br/>
 */
public class Logger {

    public static void debug(String tag, String msg) {
        if (DebugFlags.debug) {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg) {
        if (DebugFlags.debug) {
            Log.i(tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (DebugFlags.debug) {
            Log.e(tag, msg);
        }
    }

}
