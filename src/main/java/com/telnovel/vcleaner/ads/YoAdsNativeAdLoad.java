/*
 * Loads a native ad from the Yo ads SDK, fills a native ad layout with its headline, body,
 * call-to-action, icon and image, and adds it to the host view. When a category is set, the
 * startup location is handed to YoAdsNativeLauncherAdLoad, and every other location is loaded here
 * through EmptyAd.ForwardingAdBuilder. A single hasLoaded flag is shared by the content and
 * failure callbacks, so the listener hears either one load or one failure. inflateNativeYoadsAd is
 * static and binds an ad's assets to the inflated view.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galviza.ad.YoadsImage;
import com.galviza.ad.NativeAd2;
import com.galviza.ad.NativeAdLoadedListener;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoNativeAdView;
import com.galviza.yogroup.yoads.proxy.EmptyAd;

public class YoAdsNativeAdLoad extends AdsLoadBase {
	
	private String mCategory;
    /**
     * Set by whichever comes first, the first content load or the first failure; after that, both
     * paths only log.
     */
    private boolean hasLoaded;

	public YoAdsNativeAdLoad(ViewGroup parentView,
                             AdsListener adsListener, AdsResouceContainer adsResouceContainer,
                             boolean addBottonDivider, String category, boolean addTopDivider) {
		super(adsListener, parentView, adsResouceContainer, addBottonDivider, addTopDivider);
		mCategory = category;
	}

	@Override
	public void loadAd(final String loadLocation, final Context context, String adId, String adCategory) {
		// With an empty or null category nothing is loaded and no listener callback fires.
		if (!TextUtils.isEmpty(mCategory)) {
			if (AdsInfoBean.AdsLocation.STARTUP.name().equals(loadLocation)) {
				// A new launcher loader is created on each call, with the bottom divider forced
				// on. It has its own hasLoaded flag and reports to the same listener and
				// container.
				new YoAdsNativeLauncherAdLoad(mParentView, mAdsListener, mAdsResouceContainer, true, mCategory, mAddTopDivider).loadAd(loadLocation, context, adId, adCategory);
			} else {
				new EmptyAd.ForwardingAdBuilder(context).forNativeAd(new NativeAdLoadedListener() {
					@Override
					public void onContentLoaded(NativeAd2 nativeAd) {
                        LogUtils.d(TAG, "YoAdsNativeAdLoad onContentLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                        if (!hasLoaded) {
                            // The flag is set before inflating, so a second content callback is
                            // ignored even if the binding below throws.
                            hasLoaded = true;
                            YoNativeAdView adView = (YoNativeAdView) View.inflate(context, R.layout.native_yoads_ad_layout_682, null);
                            inflateNativeYoadsAd(context, nativeAd, adView);

                            View realAdView = AdsUtils.addAdViewToDisplay(
                                    context,
                                    mParentView,
                                    adView,
                                    mAddBottonDivider,
                                    mAddTopDivider);

                            if (mAdsListener!= null) {
                                // The view returned by addAdViewToDisplay is reported, not adView
                                // itself, together with type code 12.
                                mAdsListener.onAdLoaded(realAdView, 12);
                            }
                        }
					}
				}).withAdListener(new YoAdListener() {

					@Override
					public void onAdLoadSuccess(int adType) {
					}

					@Override
					public void onAdLoadFailed(int adType, int errorCode) {
                        LogUtils.d(TAG, "YoAdsNativeAdLoad onAdLoadFailed()" + ((hasLoaded ? "不是首次加载" : "首次加载")) + ", errorCode=" + errorCode);
                        if (!hasLoaded) {
                            hasLoaded = true;
                            if (mAdsListener!= null) {
                                mAdsListener.onAdLoadFailed(errorCode, "Yoads error", 12);
                            }
                        }
					}

					@Override
					public void onAdOpened(int adType) {
					}

					@Override
					public void onAdClick(int adType) {
						if (mAdsListener != null) {
							mAdsListener.onClicked();
						}
					}

					@Override
					public void onAdClose(int adType) {
						if (mAdsListener != null) {
							mAdsListener.onAdClose();
						}
					}
				}).build().loadAds();
			}
		}
	}
	
	public static void inflateNativeYoadsAd(Context context, NativeAd2 nativeAd, YoNativeAdView adView) {
        TextView headlineView = (TextView) adView.findViewById(R.id.ad_head_line);
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);
        TextView bodyView = (TextView) adView.findViewById(R.id.ad_body);
        bodyView.setText(nativeAd.getBody());
        adView.setBodyView(bodyView);
		TextView ctaBtn = (TextView) adView.findViewById(R.id.ad_call_to_action);
        ctaBtn.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(ctaBtn);
        ImageView iconView = (ImageView) adView.findViewById(R.id.ad_icon);
        // The icon view is required. The main image below is bound only if the layout contains
        // ad_image.
        Glide.with(context).load(nativeAd.getIcon().getUrl()).into(iconView);
        adView.setIconView(iconView);

        ImageView adImageView = (ImageView) adView.findViewById(R.id.ad_image);
        if (adImageView != null) {
            // When ad_image exists, the ad must carry at least one image. The main image is cached
            // on disk with DiskCacheStrategy.ALL, while the icon uses Glide's default strategy.
            Glide.with(context).load(((YoadsImage) nativeAd.getImages().get(0)).getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adImageView);
            adView.setImageView(adImageView);
        }

        adView.setNativeAd(nativeAd);
	}
	
}
