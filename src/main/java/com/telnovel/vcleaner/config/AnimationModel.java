/*
 * Slides list item views in from the right edge of their parent while fading them in, and slides
 * them back out to the right while fading them out. Each item's start is delayed by its position,
 * so the items move one after another. The most recently built entry and exit AnimatorSets are
 * kept in fields so recycle can cancel them. The ifCanAnimation flag gates only the entry
 * animation; the exit animation always runs.
 */
package com.telnovel.vcleaner.config;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.telnovel.vcleaner.util.LogUtils;
import com.nineoldandroids.view.ViewHelper;

/**
 * 动画管理
 */

public class AnimationModel implements IAnimationManager {
    /**
     * Checked only by startRightAppearanceAnimation; when false, views are left as they are with
     * no alpha or translation change.
     */
    private boolean ifCanAnimation = true;
    private AnimatorSet animatorIn;
    private AnimatorSet animatorOut;

    @Override
    public void startRightAppearanceAnimation(int position, View view, ViewGroup parent) {
        if (ifCanAnimation) {
            // Alpha is zeroed before the delayed start so the view stays hidden during the delay
            // instead of flashing at full opacity.
            ViewHelper.setAlpha(view, 0.0F);
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", parent.getWidth(),
                    0);
            ObjectAnimator translationXAlpha = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
            animatorIn = new AnimatorSet();
            animatorIn.playTogether(translationXAnimator, translationXAlpha);
            // The delay grows with position: position 0 waits 100 ms and position 3 waits 400 ms.
            animatorIn.setStartDelay((position + 1) * 100);
            animatorIn.setDuration(500);
            animatorIn.start();
        }
    }

    public boolean getIfCanAnimation() {
        return ifCanAnimation;
    }

    public void setIfCanAnimation(boolean ifCanAnimation) {
        this.ifCanAnimation = ifCanAnimation;
    }

    public void endAnimation(Animator.AnimatorListener listener, int count, int position, View view, ViewGroup parent) {
        try {
            ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(view, "translationX", 0,
                    parent.getWidth());
            ObjectAnimator translationXAlpha = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
            animatorOut = new AnimatorSet();
            animatorOut.playTogether(translationXAnimator, translationXAlpha);
            // Same staggering as the entry: position 2 starts after 300 ms.
            animatorOut.setStartDelay((position + 1) * 100);
            animatorOut.setDuration(600);
            animatorOut.start();
            // The listener is attached only for a position at or past count - 1, so only the last
            // item's exit reports its end.
            if (position >= count - 1 && listener != null) {
                animatorOut.addListener(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.i(e.getMessage());
        }
    }

    /**
     * Each animation call overwrites the fields, so only the most recent entry and exit sets are
     * cancelled here.
     */
    public void recycle() {
        if (animatorIn !=null){
            animatorIn.cancel();
        }
        if (animatorOut !=null){
            animatorOut.cancel();
        }
    }
}
