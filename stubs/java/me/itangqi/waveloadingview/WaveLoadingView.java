// Stand-in for WaveLoadingView (me.itangqi.waveloadingview, not served by any registry): a view filled
// from the bottom with a moving wave up to its progress value (0..100), the value written in its middle.
package me.itangqi.waveloadingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

public class WaveLoadingView extends View {

    private static final int WAVE_COLOR = 0x88FFFFFF;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();

    private int progressValue = 50;
    private long animDuration = 2000;
    /**
     * Horizontal shift of the wave, 0..1 of one wave length.
     */
    private float waveShift;
    private ValueAnimator waveAnimator;

    public WaveLoadingView(Context context) {
        this(context, null);
    }

    public WaveLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WaveLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        wavePaint.setColor(WAVE_COLOR);
        wavePaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the fill level, kept within 0..100, and redraws.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    public int getProgressValue() {
        return progressValue;
    }

    /**
     * Time in ms for the wave to move by one wave length.
     */
    public void setAnimDuration(long animDuration) {
        this.animDuration = animDuration;
        if (waveAnimator != null) {
            waveAnimator.setDuration(animDuration);
        }
    }

    public void startAnimation() {
        cancelAnimation();
        waveAnimator = ValueAnimator.ofFloat(0f, 1f);
        waveAnimator.setDuration(animDuration);
        waveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        waveAnimator.setInterpolator(new LinearInterpolator());
        waveAnimator.addUpdateListener(animation -> {
            waveShift = (float) animation.getAnimatedValue();
            invalidate();
        });
        waveAnimator.start();
    }

    public void cancelAnimation() {
        if (waveAnimator != null) {
            waveAnimator.cancel();
            waveAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width == 0 || height == 0) {
            return;
        }
        // The wave fills the view from the bottom up to the progress level.
        float level = height - height * progressValue / 100f;
        float amplitude = Math.min(width, height) / 20f;
        float waveLength = width;
        wavePath.reset();
        wavePath.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            double angle = 2 * Math.PI * (x / waveLength + waveShift);
            wavePath.lineTo(x, (float) (level + amplitude * Math.sin(angle)));
        }
        wavePath.lineTo(width, height);
        wavePath.close();
        canvas.drawPath(wavePath, wavePaint);

        textPaint.setTextSize(Math.min(width, height) / 5f);
        float textY = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(progressValue + "%", width / 2f, textY, textPaint);
    }
}
