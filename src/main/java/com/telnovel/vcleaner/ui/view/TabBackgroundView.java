/*
 * Fills the band between the view's top edge and an upward arch with home_bg_color. The arch runs
 * from 20 dp down at the left edge up to the top at mid-width and back to 20 dp at the right, so
 * the colour is deepest at the sides and thins to nothing in the middle. onDraw skips drawing
 * until the view has a size.
 */
package com.telnovel.vcleaner.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.util.DisplayUtil;

public class TabBackgroundView extends View {
    private Paint mPaint;
    private Path path = new Path();
    private Context context;

    public TabBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.home_bg_color));
        mPaint.setStyle(Paint.Style.FILL);
    }

    private void drawPath(Canvas canvas) {
        path.reset();
        path.moveTo(0, DisplayUtil.dip2px(context, 20));
        // With d the pixel value of 20 dp, the curve point at mid-width is 0.25d − 0.5d + 0.25d =
        // 0, so the arch touches the top edge there.
        path.quadTo(getWidth() / 2, -DisplayUtil.dip2px(context, 20), getWidth(), DisplayUtil.dip2px(context, 20));
        // These points lie on or above y = 0 and close the shape over the top; the part above the
        // view is clipped.
        path.lineTo(getWidth(), -DisplayUtil.dip2px(context, 20));
        path.lineTo(0, 0);
        path.lineTo(0, DisplayUtil.dip2px(context, 20));
        canvas.drawPath(path, mPaint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout, the width or height is 0 and there is nothing to draw.
        if (getHeight() == 0 || getWidth() == 0) {
            return;
        }
        canvas.drawColor(getResources().getColor(android.R.color.transparent));

        drawPath(canvas);
    }
}
