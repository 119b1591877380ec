/*
 * A Drawable that fills its bounds with a single-color rounded rectangle and exposes color and
 * corner radius as Property objects so an ObjectAnimator can drive them. Each setter stores the
 * value and calls invalidateSelf, so every animation frame triggers a redraw. draw and getOutline
 * both read the current radius, which keeps the painted shape and the outline in step.
 */
package com.prilevio.common.widget.transition;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.RequiresApi;
import android.util.Property;

/**
 * 圆角过渡动画Drawable
 */
public class RoundRectDrawable extends Drawable {

    /** 动画自定义属性 */
    public static final Property<RoundRectDrawable, Float> cornerRadiusProperty = new
            Property<RoundRectDrawable, Float>(Float.class, "cornerRadius") {

                @Override
                public Float get(RoundRectDrawable object) {
                    return readCornerRadius(object);
                }

                @Override
                public void set(RoundRectDrawable object, Float value) {
                    applyCornerRadius(object, value);
                }

                public void applyCornerRadius(RoundRectDrawable object, Float value) {
                    object.setCornerRadius(value);
                }

                public Float readCornerRadius(RoundRectDrawable object) {
                    return object.getCornerRadius();
                }
            };

    /**
     * Integer property used with ofArgb, which hands it blended ARGB colors that setColor writes
     * into the paint.
     */
    public static final Property<RoundRectDrawable, Integer> colorProperty = new
            Property<RoundRectDrawable, Integer>(Integer.class, "color") {

                @Override
                public Integer get(RoundRectDrawable object) {
                    return readColor(object);
                }

                @Override
                public void set(RoundRectDrawable object, Integer value) {
                    applyColor(object, value);
                }

                public void applyColor(RoundRectDrawable object, Integer value) {
                    object.setColor(value);
                }

                public Integer readColor(RoundRectDrawable object) {
                    return object.getColor();
                }
            };

    private Paint paint;
    private float cornerRadius;

    public RoundRectDrawable(@ColorInt int color, float cornerRadius) {
        this.cornerRadius = cornerRadius;

        // Anti-aliasing keeps the curved corners smooth.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidateSelf();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override public void draw(Canvas canvas) {
        // The same radius is used for x and y, so the corners are circular rather than elliptical.
        canvas.drawRoundRect(getBounds().left, getBounds().top, getBounds().right, getBounds().bottom, cornerRadius, cornerRadius, paint);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override public void getOutline(Outline outline) {
        // The outline matches the drawn shape, so elevation shadows and outline clipping follow
        // the rounded corners.
        outline.setRoundRect(getBounds(), cornerRadius);
    }

    @Override public void setAlpha(int alpha) {
        // Paint.setAlpha rewrites the alpha of the paint color, so getColor reflects it and a
        // later setColor, as from colorProperty, replaces it.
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
        // Always reported as translucent, since the corners leave pixels undrawn and the color may
        // carry alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
