// Small stand-in for MaterialProgressBar (me.zhanghai.android.materialprogressbar), written from the app's calls (material-dialogs creates it).
package me.zhanghai.android.materialprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * A plain bar in the tint colour, as long as the level (0..10000) says.
 */
public class HorizontalProgressDrawable extends Drawable {
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barHeight;

    public HorizontalProgressDrawable(Context context) {
        barHeight = 4 * context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setTint(int tintColor) {
        paint.setColor(tintColor);
        invalidateSelf();
    }

    /**
     * Only the filled part is drawn, with no background track, unlike MaterialProgressBar's
     * horizontal drawable, which also paints a translucent track by default.
     */
    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float height = Math.min(barHeight, b.height());
        float top = b.exactCenterY() - height / 2;
        float right = b.left + b.width() * getLevel() / 10000f;
        canvas.drawRect(b.left, top, right, top + height, paint);
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
