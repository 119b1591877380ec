/*
 * Loads a YoBannerAd and reports its outcome to mLocalAdsListener with code 11; inflateAdsView
 * later places that same banner into the proxy's parent view. Load success is reported only once,
 * through hasLoaded, while failure, click and close are forwarded on every call. Right after the
 * load starts, a "yoads" point event is recorded for each waiting proxy whose page info is
 * complete. onDestroy detaches the listener and drops the banner, after which inflateAdsView does
 * nothing.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.text.TextUtils;
import android.view.ViewGroup;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.PageParamInfo;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.manager.PointManager;
import com.telnovel.vcleaner.util.LogUtils;
import com.galviza.yogroup.yoads.core.YoBannerAd;
import com.galviza.yogroup.yoads.core.YoAdListener;

public class YoAdsBannerAdRequest extends AdsRequestBase {
    // 避免平台的回调重复回调，采用此标识
    private boolean hasLoaded;
    /**
     * A new instance is created on each loadAd. The same object goes to the listeners and to
     * AdsUtils.addAdViewToDisplay.
     */
    private YoBannerAd mYoBannerAd;

    public YoAdsBannerAdRequest(AdsStatusCacheInfo asci) {
        super(VCleanerApp.getInstance(), asci);
    }

    @Override
    protected void loadAd() {
        mYoBannerAd = new YoBannerAd(mContext);
        LogUtils.d(TAG,"YoAdsBannerAdLoad loadAd() ");
        mYoBannerAd.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                LogUtils.d(TAG,"YoAdsBannerAdLoad onAdLoadSuccess()　"
                        + (hasLoaded ? "不是首次加载":"首次加载"));
                // hasLoaded is set even when mLocalAdsListener is null, so a later success is not
                // reported either.
                if(!hasLoaded) {
                    if (mLocalAdsListener!=null) {
                        mLocalAdsListener.onAdLoaded(mYoBannerAd, 11);
                    }
                    hasLoaded = true;
                }
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                LogUtils.d(TAG,"YoAdsBannerAdLoad onAdLoadFailed(), error= "+errorCode);
                // Failures are forwarded on every call with a fixed message, not only on the
                // first.
                mLocalAdsListener.onAdLoadFailed(errorCode, "Yoads error", 11);
            }

            @Override
            public void onAdOpened(int adType) {
            }

            @Override
            public void onAdClick(int adType) {
                mLocalAdsListener.onClicked();
            }

            @Override
            public void onAdClose(int adType) {
                LogUtils.d(TAG,"YoAdsBannerAdLoad onAdClose(), adType= "+adType);
                mLocalAdsListener.onAdClose();
            }
        });
        mYoBannerAd.loadBannerAd();

        //打点统计
        if (mAdsStatusCacheInfo.mViewContainerList != null && mAdsStatusCacheInfo.mViewContainerList.size() > 0) {
            for (int i = 0; i < mAdsStatusCacheInfo.mViewContainerList.size(); ++i) {
                AdsLoadSingleProxy proxy = mAdsStatusCacheInfo.mViewContainerList.get(i).get();
                if (proxy != null) {
                    PageParamInfo pageParamInfo = proxy.getPageParamInfo();
                    if (pageParamInfo != null && !TextUtils.isEmpty(pageParamInfo.getOperate_type()) && !TextUtils.isEmpty(pageParamInfo.getCurPage()) && !TextUtils.isEmpty(pageParamInfo.getLastPage())) {
                        PointManager.getInstance().insertOperateDataExtraValueWithCurPageLastPage(pageParamInfo.getCurPage(), pageParamInfo.getLastPage(), pageParamInfo.getOperate_type(), "yoads");
                        PointManager.getInstance().uploadData();
                    }
                }
            }
        }
    }

    @Override
    public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
        if (mYoBannerAd != null
                && adsLoadSingleProxy != null) {
            ViewGroup parentView = adsLoadSingleProxy.getParentView();
            // With no parent view the banner is not placed, but the proxy listener is still told
            // it loaded.
            if (parentView != null) {
                AdsUtils.addAdViewToDisplay(mContext, parentView,
                        mYoBannerAd, adsLoadSingleProxy.isAddBottonDivider(), adsLoadSingleProxy.isAddTopDivider());
            }

            if (adsLoadSingleProxy.getAdsListener() != null) {
                adsLoadSingleProxy.getAdsListener().onAdLoaded(mYoBannerAd, 11);
            }
        }
    }

    @Override
    public boolean removeAllViewInParent() {
        // Hands the banner to the base overload so that this instance is the one removed.
        return super.removeAllViewInParent(mYoBannerAd);
    }

    @Override
    public void onDestroy() {
        if (mYoBannerAd != null) {
            // The listener is detached before onYoAdDestroy is called, and the reference is then
            // dropped so inflateAdsView skips its work.
            mYoBannerAd.setYoAdListener(null);
            mYoBannerAd.onYoAdDestroy();
            mYoBannerAd = null;
        }
    }
}
