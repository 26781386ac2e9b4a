// Small stand-in for MaterialProgressBar (me.zhanghai.android.materialprogressbar), written from the app's calls (material-dialogs creates it).
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * A plain 270 degree arc in the tint colour, turned by the level that ProgressBar animates.
 */
public class IndeterminateCircularProgressDrawable extends HorizontalProgressDrawable {
    private final RectF arcBounds = new RectF();

    public IndeterminateCircularProgressDrawable(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void draw(Canvas canvas) {
        float size = Math.min(getBounds().width(), getBounds().height());
        float radius = (size - paint.getStrokeWidth()) / 2;
        float cx = getBounds().exactCenterX();
        float cy = getBounds().exactCenterY();
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcBounds, getLevel() * 360f / 10000f - 90, 270, false, paint);
    }
}
