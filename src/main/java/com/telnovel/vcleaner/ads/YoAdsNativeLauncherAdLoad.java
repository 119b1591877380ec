/*
 * Loads a native ad for the startup location only and shows it in a larger launcher layout. The
 * layout's image, icon and call-to-action are resized in code before the ad's assets are bound.
 * loadAd builds an AdLoader with a content callback that inflates, binds and displays the ad, and
 * an IAdListener that forwards failures, clicks and closes. As in the regular native loader, a
 * hasLoaded flag lets only the first content or failure callback reach the listener.
 * YoAdsNativeAdLoad creates this loader for the startup location with the bottom divider switched
 * on.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galviza.ad.IAdListener;
import com.galviza.ad.YoadsImage;
import com.galviza.ad.NativeAd2;
import com.galviza.ad.NativeAdLoadedListener;
import com.galviza.ad.yoads.formats.AdLoader;
import com.galviza.yogroup.yoads.core.YoNativeAdView;

public class YoAdsNativeLauncherAdLoad extends AdsLoadBase {

	private String mCategory;
    /**
     * Shared by the content and failure callbacks; whichever fires first sets it and mutes the
     * other for this instance.
     */
    private boolean hasLoaded;

	public YoAdsNativeLauncherAdLoad(ViewGroup parentView,
                                     AdsListener adsListener, AdsResouceContainer adsResouceContainer,
                                     boolean addBottonDivider, String category, boolean addTopDivider) {
		super(adsListener, parentView, adsResouceContainer, addBottonDivider, addTopDivider);
		mCategory = category;
	}

	@Override
	public void loadAd(String loadLocation, final Context context, String adId, String adCategory) {
		// An empty location or category returns without loading. Any location other than STARTUP
		// falls through the check below, so in both cases no callback fires.
		if (TextUtils.isEmpty(loadLocation) || TextUtils.isEmpty(mCategory)) {
			return;
		}

		if (AdsInfoBean.AdsLocation.STARTUP.name().equals(loadLocation)) {
			AdLoader adLoader = new AdLoader.Builder(context).forNativeAd(new NativeAdLoadedListener() {
				@Override
				public void onContentLoaded(NativeAd2 nativeAd) {
                    LogUtils.d(TAG, "YoAdsNativeAdLoad onContentLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                    if (!hasLoaded) {
                        // Set before inflation, so repeated content callbacks never add a second
                        // view.
                        hasLoaded = true;
                        YoNativeAdView adView = (YoNativeAdView) View.inflate(context, R.layout.native_yoads_launcher_ad_layout_682, null);

                        inflateNativeLauncherYoadsAd(context, nativeAd, adView);

                        View realAdView = AdsUtils.addAdViewToDisplay(
                                context,
                                mParentView,
                                adView,
                                mAddBottonDivider,
                                mAddTopDivider);

                        if (mAdsListener!= null) {
                            // Reports the view returned by addAdViewToDisplay, with type code 12.
                            mAdsListener.onAdLoaded(realAdView, 12);
                        }
                    }
				}
			}).withAdListener(new IAdListener() {

				@Override
				public void onAdLoadSuccess(int adType) {
				}

				@Override
				public void onAdLoadFailed(int adType, int errorCode) {
                    LogUtils.d(TAG, "YoAdsNativeAdLoad onAdLoadFailed()" + ((hasLoaded ? "不是首次加载" : "首次加载")) + ", errorCode=" + errorCode);
                    if (!hasLoaded) {
                        hasLoaded = true;
                        if (mAdsListener != null) {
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
			}).build();
			adLoader.loadAds();
		}
	}

	public static void inflateNativeLauncherYoadsAd(Context context, NativeAd2 nativeAd, YoNativeAdView adView) {
		ImageView adImageView = (ImageView) adView.findViewById(R.id.ad_image);
		// Layout params are changed before adView is attached to a parent, so the new sizes take
		// effect on its first layout pass. All sizes go through DisplayUtil.dip2pxUniformScale720.
		// Unlike the regular native layout, ad_image must exist here.
		adImageView.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(context, 250.0F);

        View iconView = adView.findViewById(R.id.ad_icon);
        ViewGroup.LayoutParams iconParams = iconView.getLayoutParams();
        iconParams.width = DisplayUtil.dip2pxUniformScale720(context, 72.0F);
        iconParams.height = DisplayUtil.dip2pxUniformScale720(context, 72.0F);

        View ctaBtnView = adView.findViewById(R.id.ad_call_to_action);
        ViewGroup.LayoutParams ctaParams = ctaBtnView.getLayoutParams();
        ctaParams.height = DisplayUtil.dip2pxUniformScale720(context, 44.0F);
        ctaParams.width = DisplayUtil.dip2pxUniformScale720(context, 310.0F);

        TextView headlineView = (TextView) adView.findViewById(R.id.ad_head_line);
        headlineView.setText(nativeAd.getHeadline());
        adView.setHeadlineView(headlineView);
        TextView bodyView = (TextView) adView.findViewById(R.id.ad_body);
        bodyView.setText(nativeAd.getBody());
        adView.setBodyView(bodyView);
		// ad_call_to_action and ad_icon are looked up again with their widget types; these are the
		// same views that were resized above.
		TextView ctaBtn = (TextView) adView.findViewById(R.id.ad_call_to_action);
        ctaBtn.setText(nativeAd.getCallToAction());
        adView.setCallToActionView(ctaBtn);
        ImageView adIconView = (ImageView) adView.findViewById(R.id.ad_icon);
        Glide.with(context).load(nativeAd.getIcon().getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adIconView);
        adView.setIconView(adIconView);


        // The ad must carry at least one image. Both the icon and the main image use
        // DiskCacheStrategy.ALL.
        Glide.with(context).load(((YoadsImage) nativeAd.getImages().get(0)).getUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).into(adImageView);

        adView.setImageView(adImageView);
        adView.setNativeAd(nativeAd);
    }
}
