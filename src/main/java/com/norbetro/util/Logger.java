package com.norbetro.util;

// Logging is disabled: every method is a no-op.
public class Logger {

    /**
     * All four methods discard their arguments, so callers may pass null or build costly messages
     * without effect.
     */
    public static void logDebug(String tag, String msg) {
    }

    public static void logInfo(String tag, String msg) {
    }

    public static void logWarn(String tag, String msg) {
    }


    public static void logError(String tag, String msg, Throwable tr) {
    }
}
