/*
 * A ChangeBounds transition that can also animate a view's background color and corner radius
 * between two configured values. The capture methods record those configured start and end values,
 * not anything read from the view, for each view with a positive size. createAnimator turns them
 * into a RoundRectDrawable background whose color and radius animate alongside the bounds change.
 * With enabled false, as the XML constructor leaves it, only the bounds animation runs.
 */
package com.prilevio.common.widget.transition;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.TransitionValues;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;

/**
 * ColorCornerTransition 是一种控制View颜色、圆角变化的过渡
 * 过渡动画将会变化颜色、圆角，而不是保持原来的颜色、圆角
 * 这里也是一个类似ChangeBounds的过渡
 */
public class ColorCornerTransition extends ChangeBounds {

    private int startColor = 0;
    private int endColor = 0;
    private int startCornerRadius = 0;
    private int endCornerRadius = 0;
    private boolean enabled = false;

    private static final String colorKey = "color";
    private static final String cornerRadiusKey = "cornerRadius";
    /**
     * Keys the capture methods store and createAnimator reads back.
     */
    private static final String[] transitionProperties = {colorKey, cornerRadiusKey};

    public ColorCornerTransition(int startColor, int endColor, int startCornerRadius, int endCornerRadius, boolean enabled) {
        super();
        this.setStartColor(startColor);
        this.setEndColor(endColor);
        this.setStartCornerRadius(startCornerRadius);
        this.setEndCornerRadius(endCornerRadius);
        this.setEnabled(enabled);
    }

    /**
     * Leaves colors and radii at 0 and enabled false, so this instance animates bounds only unless
     * the setters are called.
     */
    public ColorCornerTransition(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String[] getTransitionProperties() {
        return transitionProperties;
    }

    /** 获取View布局改变前的状态数据 */
    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        super.captureStartValues(transitionValues);
        View view = transitionValues.view;
        // A view with no size gets no color or radius entries, which later makes createAnimator
        // return null for it when enabled.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        transitionValues.values.put(colorKey, startColor);
        transitionValues.values.put(cornerRadiusKey, startCornerRadius);
    }

    /** 获取View布局改变后的状态数据 */
    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        super.captureEndValues(transitionValues);
        View view = transitionValues.view;
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return;
        }
        transitionValues.values.put(colorKey, endColor);
        transitionValues.values.put(cornerRadiusKey, endCornerRadius);
    }

    /** 创建动画 */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues, TransitionValues endValues) {
        Animator changeBounds = super.createAnimator(sceneRoot, startValues, endValues);
        // No animator at all when ChangeBounds produced none, so an unchanged-bounds view gets no
        // color or corner animation either.
        if (startValues == null || endValues == null || changeBounds == null) {
            return null;
        }
        if (!enabled) {
            return changeBounds;
        }

        Integer startColor = (Integer) startValues.values.get(colorKey);
        Integer startCornerRadius = (Integer) startValues.values.get(cornerRadiusKey);

        Integer endColor = (Integer) endValues.values.get(colorKey);
        Integer endCornerRadius = (Integer) endValues.values.get(cornerRadiusKey);
        if (startColor == null || startCornerRadius == null ||
                endColor == null || endCornerRadius == null) {
            // Missing entries mean a view had zero size at a capture; the bounds animation is
            // dropped too in that case.
            return null;
        }

        // 创建自定义drawable开始动画
        RoundRectDrawable roundRectDrawable = new RoundRectDrawable(startColor, startCornerRadius);
        // The drawable replaces the end view's background and stays there after the animation,
        // holding the end color and radius.
        endValues.view.setBackground(roundRectDrawable);
        // ofArgb blends each ARGB channel separately rather than the raw int, and needs API 21, as
        // the TargetApi marks.
        ObjectAnimator colorAnim = ObjectAnimator.ofArgb(roundRectDrawable, RoundRectDrawable.colorProperty, endColor);
        // The Integer end radius is unboxed and widened to float for the float Property.
        ObjectAnimator cornerAnim = ObjectAnimator.ofFloat(roundRectDrawable, RoundRectDrawable.cornerRadiusProperty, endCornerRadius);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(changeBounds, cornerAnim, colorAnim);
        // An AnimatorSet duration is pushed to every child, so it overrides ChangeBounds' own
        // duration and all three run for 300 ms.
        set.setDuration(300);
        set.setInterpolator(AnimationUtils.loadInterpolator(sceneRoot.getContext(), android.R.interpolator.fast_out_slow_in));
        return set;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setEndCornerRadius(int endCornerRadius) {
        this.endCornerRadius = endCornerRadius;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setStartCornerRadius(int startCornerRadius) {
        this.startCornerRadius = startCornerRadius;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
