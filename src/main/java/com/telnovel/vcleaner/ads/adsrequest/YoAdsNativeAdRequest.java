/*
 * Loads one native ad through the Yoads forwarding builder and later binds it into a layout.
 * loadAd keeps the first delivered ad in mYoadsNativeAd and reports either success or failure once
 * to mLocalAdsListener; the hasLoaded flag guards both reports. inflateAdsView only does work
 * after a load has stored an ad. It picks a launcher layout for the STARTUP and HOT_START_UP
 * locations and a general layout otherwise, adds the view to the proxy's parent, and passes the
 * displayed view to the proxy's listener. onDestroy drops the stored ad, so later inflate calls
 * return early.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.RoundCornerTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galviza.ad.NativeAdLoadedListener;
import com.galviza.ad.YoadsImage;
import com.galviza.ad.NativeAd2;
import com.galviza.yogroup.yoads.proxy.EmptyAd.ForwardingAdBuilder;
import com.galviza.yogroup.yoads.core.YoAdListener;
import com.galviza.yogroup.yoads.core.YoNativeAdView;
import com.prilevio.common.BaseApplication;

public class YoAdsNativeAdRequest extends AdsRequestBase {
    private NativeAd2 mYoadsNativeAd;
    private String mCategory;
    /**
     * Set by whichever load callback arrives first. Once it is true, later content or failure
     * callbacks are logged but not forwarded.
     */
    private boolean hasLoaded;

    public YoAdsNativeAdRequest(AdsStatusCacheInfo adsStatusCacheInfo) {
        super(VCleanerApp.getInstance(), adsStatusCacheInfo);
    }

    @Override
    protected void loadAd() {
        // The content listener and the event listener are attached, then the ad is built and
        // loading starts in one chain. Results arrive only through these callbacks.
        new ForwardingAdBuilder(mContext).forNativeAd(new NativeAdLoadedListener() {
            @Override
            public void onContentLoaded(NativeAd2 nativeBannerAd) {
                //只处理首次回调,避免重复上报
                LogUtils.d(TAG, "YoAdsNativeAdLoad onContentLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                if (!hasLoaded) {
                    hasLoaded = true;
                    mYoadsNativeAd = nativeBannerAd;
                    // The view argument is null because nothing is bound yet; the view is built
                    // later in inflateAdsView. The 12 matches the value in every other report from
                    // this class.
                    mLocalAdsListener.onAdLoaded(null, 12);
                }
            }
        }).withAdListener(new YoAdListener() {
            @Override
            public void onAdLoadSuccess(int adType) {

            }

            @Override
            public void onAdLoadFailed(int adType, int errorCode) {
                LogUtils.d(TAG, "YoAdsNativeAdLoad onAdLoadFailed()" + (hasLoaded ? "不是首次加载" : "首次加载") + ", errorCode=" + errorCode);
                //只处理首次回调,避免重复上报
                if (!hasLoaded) {
                    hasLoaded = true;
                    // Failure shares the flag with success. A failure after a first successful
                    // delivery is not reported, and a success after a reported failure is not
                    // stored.
                    mLocalAdsListener.onAdLoadFailed(errorCode, "Yoads error", 12);
                }
            }

            @Override
            public void onAdOpened(int adType) {

            }

            @Override
            public void onAdClick(int adType) {
                // Clicks and closes have no first-time guard, so each event reaches the listener.
                mLocalAdsListener.onClicked();
            }

            @Override
            public void onAdClose(int adType) {
                mLocalAdsListener.onAdClose();
            }
        })
                .build().loadAds();
    }

    @Override
    public void inflateAdsView(final AdsLoadSingleProxy adsLoadSingleProxy) {
        // Returns silently before a successful load and after onDestroy has cleared the ad.
        if (adsLoadSingleProxy == null || mYoadsNativeAd == null){
            return ;
        }
        View displayAdView;
        // Launcher placements get the larger launcher layout. The location string is compared
        // against the enum constant names.
        if (adsLoadSingleProxy.getAdsInfoBean() != null
                && (AdsInfoBean.AdsLocation.STARTUP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location)
                || AdsInfoBean.AdsLocation.HOT_START_UP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location))) {
            YoNativeAdView adView = (YoNativeAdView) View.inflate(this.mContext, R.layout.native_yoads_launcher_ad_layout_682, null);
            AdsComUtils.inflateYoadsLauncherNativeAdView(mContext, mYoadsNativeAd, adView);
            // The listener receives the return value of addAdViewToDisplay, not adView itself.
            displayAdView = AdsUtils.addAdViewToDisplay(mContext, adsLoadSingleProxy.getParentView(), adView, adsLoadSingleProxy.isAddBottonDivider(), adsLoadSingleProxy.isAddTopDivider());
        } else {
            YoNativeAdView adView = (YoNativeAdView) View.inflate(this.mContext, R.layout.native_ad_yoads, null);
            inflateCustomNativeYoadsAd(mContext, mYoadsNativeAd, adView);
            displayAdView = AdsUtils.addAdViewToDisplay(mContext, adsLoadSingleProxy.getParentView(), adView, adsLoadSingleProxy.isAddBottonDivider(), adsLoadSingleProxy.isAddTopDivider());
        }
        // This is the second onAdLoaded in the flow. The first one, in loadAd, has no view; this
        // one carries the view that was actually added.
        if (adsLoadSingleProxy.getAdsListener() != null) {
            adsLoadSingleProxy.getAdsListener().onAdLoaded(displayAdView, 12);
        }
    }

    @Override
    public void onDestroy() {
        if (mYoadsNativeAd != null) {
            mYoadsNativeAd = null;
        }
    }

    /**
     * The headline, body, button and icon views must all exist in the layout. The image view is
     * optional. When it exists, the ad must hold at least one image, because get(0) is called
     * without a size check.
     */
    public static void inflateNativeYoadsAd(Context context, NativeAd2 NativeAd, YoNativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_head_line);
        headlineView.setText(NativeAd.getHeadline());
        adView.setHeadlineView(headlineView);

        TextView bodyView = adView.findViewById(R.id.ad_body);
        bodyView.setText(NativeAd.getBody());
        adView.setBodyView(bodyView);

        TextView btn = adView.findViewById(R.id.ad_call_to_action);
        btn.setText(NativeAd.getCallToAction());
        adView.setCallToActionView(btn);

        ImageView iconView = adView.findViewById(R.id.ad_icon);

        Glide.with(context)
                .load(NativeAd.getIcon().getUrl())
                .into(iconView);
        adView.setIconView(iconView);

        ImageView imageView = adView.findViewById(R.id.ad_image);
        if (imageView != null) {
            Glide.with(context)
                    .load(((YoadsImage) NativeAd.getImages().get(0)).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            adView.setImageView(imageView);
        }
        // The ad is attached only after every asset view has been registered on adView.
        adView.setNativeAd(NativeAd);
    }

    /**
     * Binds the general, non-launcher layout used by inflateAdsView. The icon and the main image
     * both load through the application context, with a thumbnail at one tenth of full size and
     * rounded corners. Unlike inflateNativeYoadsAd, ad_image must exist here and the image list
     * must not be empty.
     */
    public static void inflateCustomNativeYoadsAd(Context context, NativeAd2 NativeAd, YoNativeAdView adView) {
        TextView headlineView = adView.findViewById(R.id.ad_head_line);
        headlineView.setText(NativeAd.getHeadline());
        adView.setHeadlineView(headlineView);
        // Logs the headline and body so the bound text can be checked.
        LogUtils.d("headline:"+NativeAd.getHeadline());

        TextView bodyView = adView.findViewById(R.id.ad_body);
        bodyView.setText(NativeAd.getBody());
        adView.setBodyView(bodyView);
        LogUtils.d("body:"+NativeAd.getBody());

        Button btn = adView.findViewById(R.id.ad_call_to_action);
        btn.setText(NativeAd.getCallToAction());
        adView.setCallToActionView(btn);

        ImageView iconView = adView.findViewById(R.id.ad_icon);

        // load ad icon
        Glide.with(BaseApplication.getAppContext())
                .load(NativeAd.getIcon().getUrl())
                .thumbnail(0.1f)
                .transform(new RoundCornerTransform(BaseApplication.getAppContext()))
                .into(iconView);
        // The icon view is registered right away; Glide fills it in once the image arrives.
        adView.setIconView(iconView);

        // load ad image
        ImageView imageView = adView.findViewById(R.id.ad_image);
        Glide.with(BaseApplication.getAppContext())
                .load(((YoadsImage) NativeAd.getImages().get(0)).getUrl())
                .thumbnail(0.1f)
                .transform(new RoundCornerTransform(BaseApplication.getAppContext()))
                .into(imageView);
        adView.setImageView(imageView);

        adView.setNativeAd(NativeAd);
    }
}
