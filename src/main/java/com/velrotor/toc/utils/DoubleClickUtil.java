/*
 * Keeps one process-wide last-click time shared by every caller, so clicks on different views
 * count against each other.
 */
package com.velrotor.toc.utils;

public class DoubleClickUtil {
    private static long lastClickTime = -1;

    /**
     * 距上次有效点击不足 intervalMillis 时返回 true；否则记下本次时间并返回 false
     */
    public static boolean isDoubleClick(long intervalMillis) {
        long now = System.currentTimeMillis();
        long diff = now - lastClickTime;
        // A clock that moved backwards gives a negative diff, which counts as a new click rather
        // than a repeat.
        if (lastClickTime >= 0 && diff >= 0 && diff < intervalMillis) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
