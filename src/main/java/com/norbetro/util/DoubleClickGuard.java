/*
 * Reports whether this call comes within 500 ms of the previous one, using a single static
 * timestamp that every call overwrites.
 */
package com.norbetro.util;

public class DoubleClickGuard {
    private static long lastClickTime = 0;

    public static boolean isDoubleClick() {
        long current = System.currentTimeMillis();
        long timeDiff = Math.abs(current - lastClickTime);
        if (timeDiff <= 500) {
            lastClickTime = current;
            return true;
        } else {
            lastClickTime = current;
            return false;
        }
    }
}
