/*
 * Draws a gauge-style ring around a text view: a 270-degree background arc and, on top of it, a
 * white arc whose sweep reflects a current/total ratio. Callers set the ratio with
 * setCurrentCount, which stores the sweep in currentAngleLength and invalidates. onDraw then
 * paints both arcs inside a square inset from the view's width. setTextSize(int) picks a pixel
 * font size from the digit count of a number, and setAnimation can sweep the arc between two
 * angles over time.
 */
package com.telnovel.vcleaner.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.telnovel.vcleaner.R;

public class ArcProgressView extends AppCompatTextView {
    /**
     * 边框宽度
     */
    private float borderWidth = dipToPx(1.5f);
    /**
     * 中间文字的大小
     */
    private float numberTextSize = 0;

    /**
     * 步数
     */
    private String stepNumber = "0";

    /**
     * 圆心起始角度
     */
    private float startAngle = 135;

    /**
     * 圆心角度
     */
    private float angleLength = 270;

    /**
     * 当前所在角度
     */
    private float currentAngleLength = 0;

    /**
     * 动画时间
     */
    private int animationLength = 3000;

    private float marginHeight = 30;

    private String stepNumberLeft = "10000";

    private int stepTextSize = 40;

    public ArcProgressView(Context context) {
        super(context);
    }

    public ArcProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ArcProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Only the width is used, so the ring assumes a view at least as tall as it is wide;
        // integer division means a 301 px wide view gives a radius of 150.
        float radius = this.getWidth() / 2;
        float minus = radius;
        /**
         * 以宽度为直径的正方形，四边各缩进边框宽度
         */
        float center = this.getWidth() / 2;
        // The rectangle reduces to (borderWidth, borderWidth, 2*center - borderWidth, 2*center -
        // borderWidth), so width 300 and border 3 give (3, 3, 297, 297); the background arc is
        // drawn first so the progress arc paints over it.
        RectF rectBigArc = new RectF(center + borderWidth - minus, center + borderWidth - minus, center - borderWidth + minus, center - borderWidth + minus);

        // 背景
        drawArcYellow(canvas, rectBigArc);


        // 当前进度
        drawArcRed(canvas,rectBigArc);
    }

    /**
     * 画背景的弧形部分
     */
    private void drawArcYellow(Canvas canvas, RectF rectBigArc) {
        Paint paintArc = new Paint();
        paintArc.setColor(getResources().getColor(R.color.arc_bg_color));
        paintArc.setStrokeJoin(Paint.Join.ROUND);
        paintArc.setStrokeCap(Paint.Cap.ROUND);
        paintArc.setStyle(Paint.Style.STROKE);
        paintArc.setAntiAlias(true);
        paintArc.setStrokeWidth(borderWidth);
        canvas.drawArc(rectBigArc, startAngle, angleLength, false, paintArc);
    }

    /**
     * 画当前进度的弧形部分
     */
    private void drawArcRed(Canvas canvas, RectF rectBigArc) {
        //画圆圈进度
        Paint paintArcCircle = new Paint();
        paintArcCircle.setStrokeJoin(Paint.Join.ROUND);
        paintArcCircle.setStrokeCap(Paint.Cap.ROUND);
        paintArcCircle.setStyle(Paint.Style.STROKE);
        paintArcCircle.setAntiAlias(true);
        paintArcCircle.setStrokeWidth(borderWidth);
        paintArcCircle.setColor(getResources().getColor(R.color.white));
        // Uses the same start angle as the background, so progress grows clockwise from the
        // lower-left end; the sweep stays between 0 and angleLength when it is set through
        // setCurrentCount.
        canvas.drawArc(rectBigArc, startAngle, currentAngleLength, false, paintArcCircle);
    }

    /**
     * 将dp转为px
     */
    private int dipToPx(float dip) {
        float density = getContext().getResources().getDisplayMetrics().density;

        // Rounds half away from zero before truncating, e.g. 1.5 dp at density 3 gives 4.5 + 0.5 =
        // 5 px.
        return (int) (dip * density + (dip >= 0 ? 1 : -1) * 0.5f);
    }

    /**
     * 将currentCount转为目前的圆心角度
     */
    public void setCurrentCount(int totalCount, int currentCount) {
        // Clamping keeps the sweep within the 270-degree track.
        if (currentCount > totalCount) {
            currentCount = totalCount;
        }

        int floatStep = Integer.valueOf(stepNumber);
        float oldStartAngle = (float) floatStep / totalCount * angleLength;
        // The sweep is the ratio times the full sweep, e.g. 25 of 100 gives 0.25 × 270 = 67.5
        // degrees; the float cast avoids integer division.
        currentAngleLength = (float) currentCount / totalCount * angleLength;
        invalidate();
    }

    /**
     * 开始动画
     */
    private void setAnimation(float start, float end, int length) {
        // Animates currentAngleLength from start to end over length milliseconds, invalidating on
        // each frame so onDraw repaints the arc at the new sweep.
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(length);
        animator.setTarget(currentAngleLength);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                currentAngleLength = ((Float) animation.getAnimatedValue()).floatValue();

                invalidate();
            }
        });
        animator.start();
    }


    /**
     * Takes an int, so an int argument selects this overload rather than TextView's
     * setTextSize(float). Digit counts map to 50, 40, 30 or 25 dp; for example, 12345 has 5
     * characters and gets 40 dp, and a minus sign counts as a character.
     */
    public void setTextSize(int stepNumber) {
        int length = String.valueOf(stepNumber).length();
        if (length <= 4) {
            numberTextSize = dipToPx(50);
        } else if (length > 4 && length <= 6) {
            numberTextSize = dipToPx(40);
        } else if (length > 6 && length <= 8) {
            numberTextSize = dipToPx(30);
        } else if (length > 8) {
            numberTextSize = dipToPx(25);
        }
        // Passes pixel units because numberTextSize has already been converted from dp.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, numberTextSize);
    }
}
