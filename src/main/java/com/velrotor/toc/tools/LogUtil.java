/*
 * Thin wrapper over android.util.Log that logs under the tag toc by default; a null message is
 * logged as the text null.
 */
package com.velrotor.toc.tools;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "toc";

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
