package com.pelvivia.common;

/**
 * Switches set through Statistics: debug turns on the log and keeps the crash handler off;
 * sendInstallInfo lets a finished launch post the install info.
 */
public class DebugFlags {

    /**
     * The false defaults leave the log off and the crash handler on.
     */
    public static boolean debug = false;

    public static boolean sendInstallInfo = false;
}
