/*
 * Fills in the ad presenter contract with empty bodies, so initAd and onStart have no effect.
 */
package com.telnovel.vcleaner.mvp.presenter;

import com.telnovel.vcleaner.mvp.contract.AdContract;

public class AdPresenter extends AdContract.AbsAdPresenter {
    private static final String TAG = AdPresenter.class.getSimpleName();

    @Override
    public void initAd(int pageNo, int version) {

    }

    @Override
    public void onStart() {
    }

}
