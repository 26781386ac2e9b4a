/*
 * Looks up the status bar height through the framework dimension named status_bar_height in the
 * android package.
 */
package com.velrotor.toc.tools;

import android.content.Context;

public class ScreenUtils {

    /**
     * 状态栏高度（px），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier yields 0 for a missing resource.
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
