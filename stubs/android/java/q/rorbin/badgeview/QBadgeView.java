// Small stand-in for the BadgeView library (q.rorbin.badgeview), written from the app's calls.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A red round badge with a number, drawn over a corner of the bound view. Hidden while the number
 * is 0.
 */
public class QBadgeView extends View implements Badge {
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int badgeNumber;
    private int badgeGravity = Gravity.TOP | Gravity.END;
    private boolean showShadow = true;

    public QBadgeView(Context context) {
        super(context);
        badgePaint.setColor(Color.RED);
        badgePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        setVisibility(GONE);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // A null target is ignored here and the badge stays unattached, unlike the BadgeView
        // library, which throws IllegalStateException.
        if (targetView != null && targetView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) targetView.getParent();
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            parent.addView(container, index, params);
            int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                    ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
            container.addView(targetView, new FrameLayout.LayoutParams(width, height));
            container.addView(this, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, badgeGravity));
        }
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNum) {
        badgeNumber = badgeNum;
        // Only 0 hides the badge; a negative number is shown here as its digits, whereas the
        // library draws a plain dot without text for negative numbers.
        setVisibility(badgeNum == 0 ? GONE : VISIBLE);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        requestLayout();
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        this.showShadow = showShadow;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        badgeGravity = gravity;
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) getLayoutParams()).gravity = gravity;
            requestLayout();
        }
        return this;
    }

    private String getBadgeText() {
        return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textSize = Math.max(textPaint.measureText(getBadgeText()), fm.descent - fm.ascent);
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        int size = (int) Math.ceil(textSize + padding * 2);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (badgeNumber == 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        if (showShadow) {
            badgePaint.setShadowLayer(radius / 5, 0, radius / 10, 0x33000000);
        } else {
            badgePaint.clearShadowLayer();
        }
        canvas.drawCircle(cx, cy, radius, badgePaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(getBadgeText(), cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}
