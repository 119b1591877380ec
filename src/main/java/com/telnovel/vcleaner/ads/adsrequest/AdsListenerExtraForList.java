/*
 * Abstract base for ad listeners that keep the AdsLoadSingleProxy they belong to and a list
 * position, both set once by the constructor.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import com.telnovel.vcleaner.ads.AdsListener;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;

public abstract class AdsListenerExtraForList implements AdsListener {

    protected AdsLoadSingleProxy mAdsResouceContainer;   // 此广告资源加载的请求
    protected int mPosition;  // 在列表中的位置

    public AdsListenerExtraForList(AdsLoadSingleProxy container, int pos) {
        mAdsResouceContainer = container;
        mPosition = pos;
    }

}
