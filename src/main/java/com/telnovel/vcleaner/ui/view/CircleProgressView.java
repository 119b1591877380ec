/*
 * Custom View drawing a full faint circle, a 90° arc ending at mAngle and a filled dot at that
 * end, all on one square ring centered in the view. rotate drives mAngle from 0 to 360 with a
 * linear ValueAnimator and redraws each frame; the animator is cancelled by a new rotate and on
 * detach.
 */
package com.telnovel.vcleaner.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * Ring around the CPU temperature: a faint track and a progress arc whose bright head sits at the
 * current angle. rotate(ms) turns the head once around the ring in the given time.
 */
public class CircleProgressView extends View {
    /**
     * 进度弧所占角度
     */
    private static final float SWEEP_ANGLE = 90f;
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHeadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mStrokeWidth;
    /**
     * 进度头当前角度，0 为正上方
     */
    private float mAngle = 0f;
    private ValueAnimator mRotateAnim;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4dp in pixels, e.g. 12px at density 3; it is the line width, the ring's inset and the
        // head dot's radius.
        mStrokeWidth = 4 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(mStrokeWidth);
        // ARGB white at alpha 0x33; the progress arc below uses 0x99, so it shows brighter than
        // the track.
        mTrackPaint.setColor(0x33FFFFFF);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(mStrokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(0x99FFFFFF);
        mHeadPaint.setStyle(Paint.Style.FILL);
        mHeadPaint.setColor(Color.WHITE);
    }

    public void setmProgressHeadColor(int color) {
        mHeadPaint.setColor(color);
        invalidate();
    }

    /**
     * Turns the progress head through 360° over ms milliseconds, replacing any turn in progress.
     */
    public void rotate(int ms) {
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
        mRotateAnim = ValueAnimator.ofFloat(0f, 360f);
        // A negative time is clamped to 0. The run ends at 360, which draws the same as 0, so the
        // head comes to rest at the top.
        mRotateAnim.setDuration(Math.max(ms, 0));
        mRotateAnim.setInterpolator(new LinearInterpolator());
        mRotateAnim.addUpdateListener(animation -> {
            // onDraw reads only mAngle, so storing it and invalidating is all a frame needs.
            mAngle = (float) animation.getAnimatedValue();
            invalidate();
        });
        mRotateAnim.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops frame updates once the view leaves the window.
        if (mRotateAnim != null) {
            mRotateAnim.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring uses the shorter side and is centered along the longer one.
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float inset = mStrokeWidth;
        float left = (getWidth() - size) / 2 + inset;
        float top = (getHeight() - size) / 2 + inset;
        // Inset by one stroke width per side so the stroke and the head dot stay inside the view;
        // a 200x100 view with a 12px stroke gives an oval from (62,12) to (138,88).
        mOval.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Canvas angles start at 3 o'clock; -90 puts angle 0 at the top.
        float headAngle = mAngle - 90f;
        // The arc starts 90° before the head and sweeps up to it, so it trails the head; at mAngle
        // 0 it runs from 9 o'clock to 12.
        canvas.drawArc(mOval, headAngle - SWEEP_ANGLE, SWEEP_ANGLE, false, mProgressPaint);
        double rad = Math.toRadians(headAngle);
        float radius = mOval.width() / 2;
        // The dot's center is the point at headAngle on the ring: oval center plus radius times
        // (cos, sin).
        canvas.drawCircle((float) (mOval.centerX() + radius * Math.cos(rad)),
                (float) (mOval.centerY() + radius * Math.sin(rad)), mStrokeWidth, mHeadPaint);
    }
}
