package com.telnovel.vcleaner.listener;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Touch listener that tells one tap from a double tap. A second tap within the double-tap timeout
 * makes a double tap; otherwise the tap is a single one, reported once the timeout has passed,
 * and the hint view (e.g. "double tap to open") blinks to show that a second tap is wanted.
 */
public class MyClickListener implements View.OnTouchListener {

    public interface MyClickCallBack {
        void oneClick();

        void doubleClick();
    }

    private static final int TIMEOUT = ViewConfiguration.getDoubleTapTimeout();

    private final MyClickCallBack callBack;
    private final View hintView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int clickCount = 0;

    private final Runnable singleTap = new Runnable() {
        @Override
        public void run() {
            clickCount = 0;
            callBack.oneClick();
            blinkHint();
        }
    };

    public MyClickListener(MyClickCallBack callBack, View hintView) {
        this.callBack = callBack;
        this.hintView = hintView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            clickCount++;
            if (clickCount == 1) {
                handler.postDelayed(singleTap, TIMEOUT);
            } else {
                handler.removeCallbacks(singleTap);
                clickCount = 0;
                callBack.doubleClick();
            }
        }
        return true;
    }

    private void blinkHint() {
        if (hintView == null) {
            return;
        }
        AlphaAnimation blink = new AlphaAnimation(1f, 0.2f);
        blink.setDuration(150);
        blink.setRepeatMode(Animation.REVERSE);
        blink.setRepeatCount(3);
        hintView.startAnimation(blink);
    }
}
