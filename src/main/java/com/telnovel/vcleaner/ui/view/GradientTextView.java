/*
 * Draws a text view whose glyphs are filled with a two-colour linear gradient. init takes default
 * colours from resources and overrides them with the view's styleable attributes at indexes 0 and
 * 1. onDraw builds the gradient once from the measured size, installs it as the text paint's
 * shader and then lets the text view draw.
 */
package com.telnovel.vcleaner.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.telnovel.vcleaner.R;

public class GradientTextView extends AppCompatTextView {

    private int startColor;
    private int endColor;
    private LinearGradient gradient;

    public GradientTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public GradientTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs, defStyleAttr);
    }

    public void init(AttributeSet attrs, int defStyle) {

        startColor = getResources().getColor(R.color.dialog_clean_btn);
        endColor = getResources().getColor(R.color.dialog_clean_btn_end);

        if (attrs != null) {
            // Load attributes
            final TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.GradientTextView, defStyle, 0);
            // Index 0 is the start colour and index 1 the end colour; absent attributes keep the
            // resource defaults.
            startColor = typedArray.getColor(0, startColor);
            endColor = typedArray.getColor(1, endColor);

            typedArray.recycle();
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Built only once and cached, so later size changes keep the first gradient. It runs
        // diagonally across the middle half, e.g. width 200 and height 40 give (50, 0) to (150,
        // 40), and CLAMP fills each side with its end colour.
        if (gradient == null) {
            gradient = new LinearGradient(
                    getMeasuredWidth() / 4, 0,
                    getMeasuredWidth() * 3 / 4, getMeasuredHeight(),
                    startColor, endColor,
                    Shader.TileMode.CLAMP
            );
        }
        // The shader is set before super.onDraw so that the text is painted with it.
        getPaint().setShader(gradient);
        super.onDraw(canvas);
    }
}
