package com.pelvivia.service;

/**
 * Told of a crash before the process is killed; the text is the top activity and the stack trace.
 */
public interface ICrashHandler {

    /**
     * Called with the process about to end, so slow work may not finish.
     */
    void uncaughtException(String errorLog);
}
