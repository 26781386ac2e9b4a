// Small stand-in for MaterialProgressBar (me.zhanghai.android.materialprogressbar), written from the app's calls (material-dialogs creates it).
package me.zhanghai.android.materialprogressbar;

import android.content.Context;

/**
 * The same bar as HorizontalProgressDrawable; ProgressBar animates its level while indeterminate.
 */
public class IndeterminateHorizontalProgressDrawable extends HorizontalProgressDrawable {

    public IndeterminateHorizontalProgressDrawable(Context context) {
        super(context);
    }
}
