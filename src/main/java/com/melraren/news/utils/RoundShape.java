/*
 * Drawable that fills its bounds with a rounded rectangle in groundColor and then draws a rounded
 * outline in strokeColor on top, with the same corner radius for both. One alpha value is applied
 * to both paints together.
 */
package com.melraren.news.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class RoundShape extends Drawable {

    private final Paint strokePaint;
    private final Paint groundPaint;
    private int corners;

    public RoundShape(int strokeColor, int groundColor, int strokeWidth, int corners) {
        this.corners = corners;

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(strokeColor);
        // With a strokeWidth of 0 or below, this paint fills instead of stroking, and the second
        // draw call hides the background completely.
        strokePaint.setStyle(strokeWidth > 0 ? Paint.Style.STROKE : Paint.Style.FILL);
        if (strokeWidth > 0) {
            strokePaint.setStrokeWidth(strokeWidth);
        }

        groundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        groundPaint.setColor(groundColor);
        groundPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void draw(Canvas canvas) {
        final Rect bounds = getBounds();
        final RectF rectF = new RectF(bounds);
        // The order matters: drawing the background second would cover the inner half of the
        // outline.
        canvas.drawRoundRect(rectF, corners, corners, groundPaint);
        canvas.drawRoundRect(rectF, corners, corners, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Paint.setAlpha replaces the alpha of each color, so any transparency given in the
        // constructor colors is overwritten by this value.
        groundPaint.setAlpha(alpha);
        strokePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
