/*
 * Loads one 320x50 banner from the Yo ads SDK. On its first successful load it places the banner
 * in the host view and reports it to the ads listener. The base class supplies the listener,
 * parent view, resource container and divider flags. loadAd creates the banner, wires its
 * callbacks, starts the load and then hands the banner to the resource container, in that order.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.telnovel.vcleaner.util.LogUtils;
import com.galviza.ad.yoads.AdSize2;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoBannerAd;

public class YoAdsBannerAdLoad extends AdsLoadBase {
	private YoBannerAd adView;
    /**
     * Set after the first success, so any later success callback on the same banner only logs and
     * does not add the banner to the layout again.
     */
    private boolean hasLoaded;

	public YoAdsBannerAdLoad(ViewGroup parentView,
                             AdsListener adsListener, AdsResouceContainer adsResouceContainer,
                             boolean addBottonDivider, boolean addTopDivider) {
		super(adsListener, parentView, adsResouceContainer, addBottonDivider, addTopDivider);
	}

	@Override
	public void loadAd(String loadLocation, final Context context, String adId, String adCategory) {
        adView = new YoBannerAd(context);
        adView.setAdSize(AdSize2.BANNER_320X50);
        adView.setYoAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {
                LogUtils.d(TAG, "YoAdsBannerAdLoad onAdLoadSuccess()　" + (hasLoaded ? "不是首次加载" : "首次加载"));
                if (!hasLoaded) {
                    if (mParentView != null) {
                        AdsUtils.addAdViewToDisplay(
                                context,
                                mParentView,
                                adView,
                                mAddBottonDivider,
                                mAddTopDivider);
                    }
                    if (mAdsListener!= null) {
                        // The listener still receives the banner when there is no parent view to
                        // add it to; the type code passed here and on failure is 11.
                        mAdsListener.onAdLoaded(adView, 11);
                    }
                    hasLoaded = true;
                }
            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                LogUtils.d(TAG, "YoAdsBannerAdLoad onAdLoadFailed(), error= " + errorCode);
                // Failures are not guarded by hasLoaded, so a failure that arrives after a success
                // is still forwarded to the listener.
                if (mAdsListener!= null) {
                    mAdsListener.onAdLoadFailed(errorCode, "Yoads error", 11);
                }
            }

            @Override
            public void onAdOpened(int adType) {
                //yoads广告展示时的回调
            }

            @Override
            public void onAdClick(int adType) {
                //广告点击时的回调
                if (mAdsListener!= null) {
                    mAdsListener.onClicked();
                }
            }

            @Override
            public void onAdClose(int adType) {
                LogUtils.d(TAG, "YoAdsBannerAdLoad onAdClose(), adType= " + adType);
                //当广告关闭时的回调
                if (mAdsListener!= null) {
                    mAdsListener.onAdClose();
                }
            }
        });
        adView.loadBannerAd();
        // The container receives the banner right after the load starts and before any callback,
        // so it holds the banner whether the load later succeeds or fails.
        if (mAdsResouceContainer != null) {
            mAdsResouceContainer.setYoBannerView(adView);
        }
	}
}
