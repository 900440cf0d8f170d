/*
 * Drawable that paints a rounded rectangle filling its bounds in two passes. The first pass draws
 * a filled background in groundColor, and the second draws an outline in strokeColor over it. Both
 * passes use the same corner radius and share one alpha.
 */
package com.melraren.homeworkout.views;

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
        // A strokeWidth of zero or less turns the outline paint into a fill, so the second pass
        // covers the whole background with strokeColor.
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
        // The background is drawn first so the outline stays on top; corners serves as both the x
        // and y radius.
        canvas.drawRoundRect(rectF, corners, corners, groundPaint);
        canvas.drawRoundRect(rectF, corners, corners, strokePaint);
    }

    @Override
    public void setAlpha(int alpha) {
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
