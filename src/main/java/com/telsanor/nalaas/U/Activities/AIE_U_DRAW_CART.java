package com.telsanor.nalaas.U.Activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.widget.Toolbar;

import com.telsanor.nalaas.R;

/**
 * Draws the cart icon with the number of items in the cart as a badge.
 */
public class AIE_U_DRAW_CART {

    /**
     * The icon alone when the count is 0, otherwise the icon with the count drawn in a round badge
     * at its top right corner.
     */
    public static Drawable buildCounterDrawable(int count, int backgroundImageId, Context ctx) {
        Drawable icon = ctx.getResources().getDrawable(backgroundImageId);
        // Only zero gives the bare icon, so an empty cart shows no badge.
        if (count == 0) {
            return icon;
        }
        // LayerDrawable gives both layers the same bounds, so the badge is sized and placed
        // relative to the icon.
        return new LayerDrawable(new Drawable[]{icon, new CounterDrawable(count, ctx.getResources().getDisplayMetrics().density)});
    }

    /**
     * Redraws the badge on the toolbar's cart menu item, when the screen's settings built a
     * toolbar.
     */
    public static void set_cart_count(Toolbar toolbar, int count, Activity activity) {
        if (toolbar == null) return;
        toolbar.getMenu().findItem(R.id.aie_cart_act).setIcon(buildCounterDrawable(count, R.drawable.aie_cart, activity));
    }

    private static class CounterDrawable extends Drawable {

        private final String text;
        private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        CounterDrawable(int count, float density) {
            text = String.valueOf(count);
            badgePaint.setColor(Color.RED);
            textPaint.setColor(Color.WHITE);
            // Text size is 9 dp: 9 × density, e.g. 27 px at density 3.0.
            textPaint.setTextSize(9 * density);
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setFakeBoldText(true);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            // The badge diameter is half the shorter side: a 96×96 px icon gives radius 24,
            // centred 24 px in from the top and right edges.
            float radius = Math.min(bounds.width(), bounds.height()) / 4f;
            float cx = bounds.right - radius;
            float cy = bounds.top + radius;
            canvas.drawCircle(cx, cy, radius, badgePaint);
            // ascent is negative, so subtracting half of descent + ascent moves the baseline down
            // and centres the digits vertically on cy.
            canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            badgePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            badgePaint.setColorFilter(colorFilter);
            textPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            // Translucent because everything outside the badge circle is left transparent.
            return PixelFormat.TRANSLUCENT;
        }
    }
}
