/*
 * Lazily creates a single holder that loads a Lottie composition from the asset guide.json in the
 * background and caches it. loadAnimal only stores the loaded composition; it does not notify the
 * registered listener. A caller must call onCompositionLoadedListener to pass the cached
 * composition to that listener, and it passes null if loading has not finished. realse clears the
 * static instance, so the next getInstance returns a new, empty holder.
 */
package com.telnovel.vcleaner.config;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.LogUtils;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

public class GuideAnimalImp {
    private static GuideAnimalImp mGuideAnimalCache = null;

    public static GuideAnimalImp getInstance() {
        if (mGuideAnimalCache == null) {
            mGuideAnimalCache = new GuideAnimalImp();
        }
        return mGuideAnimalCache;
    }

    private GuideAnimalImp() {

    }

    public void loadAnimal() {
        LottieComposition.Factory.fromAssetFileName(VCleanerApp.getInstance(), "guide.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition lottieComposition) {
                LogUtils.e("GuideWecomeActivity", "LottieComposition.Factory onCompositionLoaded");
                // Runs when the asynchronous load completes; until then getLottieComposition
                // returns null.
                setLottieComposition(lottieComposition);

            }
        });
    }

    private LottieComposition mLottieComposition;

    public LottieComposition getLottieComposition() {
        return mLottieComposition;
    }

    public void setLottieComposition(LottieComposition mLottieComposition) {
        this.mLottieComposition = mLottieComposition;
    }



    private OnCompositionLoadedListener mOnCompositionLoadedListener;

    public void onCompositionLoadedListener() {
        LogUtils.e("GuideWecomeActivity", "onCompositionLoadedListener");
        if (mOnCompositionLoadedListener != null) {
            // Passes whatever is cached, which is null if the load has not completed.
            mOnCompositionLoadedListener.onCompositionLoaded(mLottieComposition);
        }
    }

    public void setOnCompositionLoadedListener(OnCompositionLoadedListener mOnCompositionLoadedListener) {
        this.mOnCompositionLoadedListener = mOnCompositionLoadedListener;
    }

    public void realse() {
        // Only the static reference is cleared; callers still holding the old instance keep its
        // composition and listener.
        mGuideAnimalCache = null;
    }
}
