// Stand-in for material-menu's MaterialMenuDrawable (com.balysv.materialmenu), not served on Maven Central.
// A navigation icon that draws its current state (burger, arrow, X or check) in one colour, without animation.
package com.balysv.materialmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialMenuDrawable extends Drawable {

    public enum IconState {
        BURGER, ARROW, X, CHECK
    }

    public enum Stroke {
        REGULAR(3), THIN(2), EXTRA_THIN(1);

        private final int dip;

        Stroke(int dip) {
            this.dip = dip;
        }
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState iconState = IconState.BURGER;

    public MaterialMenuDrawable(Context context, int color, Stroke stroke) {
        float density = context.getResources().getDisplayMetrics().density;
        size = Math.round(24 * density);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(stroke.dip * density);
    }

    public void setIconState(IconState iconState) {
        this.iconState = iconState;
        invalidateSelf();
    }

    public IconState getIconState() {
        return iconState;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float s = Math.min(b.width(), b.height());
        float l = b.exactCenterX() - s * 0.35f;
        float r = b.exactCenterX() + s * 0.35f;
        float t = b.exactCenterY() - s * 0.25f;
        float m = b.exactCenterY();
        float d = b.exactCenterY() + s * 0.25f;
        switch (iconState) {
            case BURGER:
                canvas.drawLine(l, t, r, t, paint);
                canvas.drawLine(l, m, r, m, paint);
                canvas.drawLine(l, d, r, d, paint);
                break;
            case ARROW:
                canvas.drawLine(l, m, r, m, paint);
                canvas.drawLine(l, m, b.exactCenterX(), t, paint);
                canvas.drawLine(l, m, b.exactCenterX(), d, paint);
                break;
            case X:
                canvas.drawLine(l, t - s * 0.1f, r, d + s * 0.1f, paint);
                canvas.drawLine(l, d + s * 0.1f, r, t - s * 0.1f, paint);
                break;
            case CHECK:
                canvas.drawLine(l, m, b.exactCenterX() - s * 0.1f, d, paint);
                canvas.drawLine(b.exactCenterX() - s * 0.1f, d, r, t, paint);
                break;
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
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
