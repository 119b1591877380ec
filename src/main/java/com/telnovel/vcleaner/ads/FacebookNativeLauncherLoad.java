/*
 * Loads a Facebook native ad for the startup screen and builds its view in a fixed launcher
 * layout. loadAd acts only when the location is STARTUP; loadFacebookNativeCustomAd then creates
 * the ad, attaches a listener, starts loading and hands the ad to the resource container. When the
 * ad arrives, inflateFacebookLauncherNativeAdView inflates the layout, resizes the media, icon and
 * call-to-action views, fills in the text, adds the AdChoices view and registers the click target,
 * and the finished view goes to the listener. Unlike the general native loader, no advertising
 * label or dividers are added around this view.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 开屏页 facebook 原生广告加载
 */
public class FacebookNativeLauncherLoad extends AdsLoadBase {

    // facebook原生广告
    NativeAdBase mNativeAd;

    /**
     * Only forwards its arguments; the base constructor takes the listener before the parent view.
     */
    public FacebookNativeLauncherLoad(ViewGroup parentView, AdsListener adsListener, AdsResouceContainer adsResouce, boolean hasAddBottonDivider, boolean hasAddTopDivider) {
        super(adsListener, parentView, adsResouce, hasAddBottonDivider, hasAddTopDivider);
    }

    /**
     * facebook 原生自定义广告加载
     */
    public void loadFacebookNativeCustomAd(final Context context, String placementID, String admobApplicationID) {
        // Each call replaces the ad held by this loader, so the container only gets the newest
        // one.
        mNativeAd = new NativeAd(context, placementID);
        mNativeAd.setAdListener(new NativeAdListener() {

            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // A null AdError still reaches the listener, as code -250 with a fixed message; 22
                // is the last argument on every callback in this class.
                LogUtils.d(TAG, "FacebookNativeLauncherLoad onAdFailedToLoad(), errorCode = " + (adError != null ? adError.getErrorCode() : null));
                if (mAdsListener != null) {
                    if (adError != null) {
                        mAdsListener.onAdLoadFailed(adError.getErrorCode(), adError.getErrorMessage(), 22);
                    } else {
                        mAdsListener.onAdLoadFailed(-250, "adError is null", 22);
                    }
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                LogUtils.d(TAG, "FacebookNativeLauncherLoad onAdLoaded()");
                // The cast holds because this listener is attached only to the NativeAd created
                // above.
                NativeAd nativeAd = (NativeAd) ad;
                // The launcher layout is inflated with no parent and filled before anyone else
                // sees it.
                View adView = View.inflate(context, R.layout.native_facebook_launcher_ad_682, null);
                // Populate the ad view with the ad data
                inflateFacebookLauncherNativeAdView(nativeAd, adView);
                // The view goes to the listener exactly as built, with no label or dividers added.
                if (mAdsListener != null) {
                    mAdsListener.onAdLoaded(adView, 22);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                if (mAdsListener != null) {
                    mAdsListener.onClicked();
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        // The container receives the ad as soon as loading starts, whether or not it later
        // succeeds.
        mNativeAd.loadAd();

        if(mAdsResouceContainer != null){
            mAdsResouceContainer.setFacebookNatvieAd(mNativeAd);
        }

    }

    @Override
    public void loadAd(String adsLocation, Context context, String placementID, String admobApplicationID) {
        if (!TextUtils.isEmpty(adsLocation)) {
            // Any other location, and a null or empty one, is ignored without calling the
            // listener.
            if (AdsInfoBean.AdsLocation.STARTUP.name().equals(adsLocation)) {  //加载开屏页原生广告位图片
                loadFacebookNativeCustomAd(context, placementID, admobApplicationID);
            }
        }
    }

    /**
     * Expects the launcher layout's views with the ids used below, fills them from the loaded ad
     * and wires up interaction, so it is only called from onAdLoaded once ad data exists.
     */
    private void inflateFacebookLauncherNativeAdView(NativeAd nativeAd, View adView) {

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = (TextView) adView.findViewById(R.id.appinstall_headline);
        TextView nativeAdBody = (TextView) adView.findViewById(R.id.appinstall_body);
        TextView nativeAdCallToAction = (TextView) adView.findViewById(R.id.appinstall_call_to_action);
        AdIconView nativeAdIcon = (AdIconView) adView.findViewById(R.id.appinstall_app_icon);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);

        //设置大小
        Context mContext = VCleanerApp.getInstance();
        // Sizes are given in dp and converted with DisplayUtil.dip2pxUniformScale720 from the
        // application context; for example the media view asks for 250, the icon 72 by 72 and the
        // button 44 high by 310 wide.
        ViewGroup.LayoutParams mediaLayoutParams = nativeAdMedia.getLayoutParams();
        // The int cast drops any fractional pixel, and because the layout params are edited in
        // place the new sizes apply when the view is next laid out.
        mediaLayoutParams.height = (int) DisplayUtil.dip2pxUniformScale720(mContext, 250);

        ViewGroup.LayoutParams iconLayoutParams = nativeAdIcon.getLayoutParams();
        iconLayoutParams.width = (int) DisplayUtil.dip2pxUniformScale720(mContext, 72);
        iconLayoutParams.height = (int) DisplayUtil.dip2pxUniformScale720(mContext, 72);

        ViewGroup.LayoutParams ctaLayoutParams = nativeAdCallToAction.getLayoutParams();
        ctaLayoutParams.height = (int) DisplayUtil.dip2pxUniformScale720(mContext, 44);
        ctaLayoutParams.width = (int) DisplayUtil.dip2pxUniformScale720(mContext, 310);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        // Title, body, button and sponsored label all take their text from the ad itself rather
        // than from local strings.
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a AdChoicesView
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        // The AdChoices view is built from this ad and placed in its own container in the layout.
        AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), nativeAd, true);
        adChoicesContainer.addView(adChoicesView);

        // Register the CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is put in the clickable list.
        clickableViews.add(nativeAdCallToAction);
        // Registering ties the root view, media view and icon to the ad, so taps on the listed
        // button reach onAdClicked above.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}
