/*
 * Requests a Google native ad for one placement and shows it inside the parent view given by the
 * caller. loadAd initializes the Mobile Ads SDK at most once per instance and hands
 * startup-location requests to GoogleNativeLauncherAdLoad. For other locations it chooses which
 * native formats to request from the category and registers listeners on an AdLoader. The first
 * success or failure callback sets hasLoaded, which is never cleared, so later callbacks for this
 * instance are dropped. On success a populate method binds the ad's assets into an inflated ad
 * view, and AdsUtils wraps that view for the listener.
 */
package com.telnovel.vcleaner.ads;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

/**
 * Google原生广告加载并展示；开机页位置的请求交给{@link GoogleNativeLauncherAdLoad}处理
 */
public class GoogleNativeAdLoad extends AdsLoadBase {
    /**
     * Set just before the first MobileAds.initialize call so the SDK is initialized at most once
     * per instance; it stays false while appId is empty, so a later call that has an id can still
     * initialize.
     */
    private boolean mIsAdmobInitialize;
    /**
     * Shared by the success and failure callbacks below; whichever runs first sets it, and every
     * later one returns early because nothing here sets it back to false.
     */
    private boolean hasLoaded;
    /**
     * Compared against AdsInfoBean.AdsCategory names in loadAd to choose the native formats to
     * request; when it is empty, loadAd requests nothing.
     */
    private String mCategory;

    public GoogleNativeAdLoad(ViewGroup mParentView, AdsListener adsListener, AdsResouceContainer mAdsResouceContainer
            , boolean mAddTopDivider, String category, boolean includeControl) {
        super(adsListener, mParentView, mAdsResouceContainer, mAddTopDivider, includeControl);
        this.mCategory = category;
    }

    @Override
    public void loadAd(String location, Context context, String unitId, String appId) {

        boolean showContentAd = false;
        boolean showAppInstallAd = false;
        if (!mIsAdmobInitialize && !TextUtils.isEmpty(appId)) {
            mIsAdmobInitialize = true;
            //调用SDK，以使用google服务
            MobileAds.initialize(context, appId);
        }
        // An empty category stops the request here, after SDK initialization but before any ad or
        // startup hand-off.
        if (TextUtils.isEmpty(mCategory)) return;
        // Startup requests go to a separate loader that uses launcher layouts and does its own
        // request, so this method returns without building an AdLoader.
        if (AdsInfoBean.AdsLocation.STARTUP.name().equals(location)) {//如果是运行前页的广告请求，则走开机页广告请求
            GoogleNativeLauncherAdLoad launcherAdLoad = new GoogleNativeLauncherAdLoad(
                    mParentView, mAdsListener, mAdsResouceContainer, true, mCategory, mAddTopDivider);
            launcherAdLoad.loadAd(location, VCleanerApp.getInstance(), unitId, appId);
            return;
        }
        // Category selects the formats: ORIGINAL_ALL requests both app-install and content ads,
        // ORIGINAL_CONTENT only content ads, and any other name, including an unknown one, only
        // app-install ads.
        if (AdsInfoBean.AdsCategory.ORIGINAL_ALL.name().equals(mCategory)) {
            showAppInstallAd = true;
            showContentAd = true;
        } else if (AdsInfoBean.AdsCategory.ORIGINAL_CONTENT.name().equals(mCategory)) {
            showContentAd = true;
            showAppInstallAd = false;
        } else {
            showAppInstallAd = true;
            showContentAd = false;
        }

        // One builder can carry both format listeners; only the listener matching the format that
        // is returned runs.
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        if (showAppInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    LogUtils.d(TAG, "GoogleNativeAppInstallAd onAppInstallAdLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                    // First callback wins: after a load or a failure has been handled, another
                    // app-install ad is ignored and nothing is inflated.
                    if (hasLoaded) return;
                    hasLoaded = true;
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) View.inflate(context, R.layout.layout_native_app_install_ad, null);
                    populateAppInstallAdView(appInstallAd, adView);

                    // The listener receives the container returned by AdsUtils, built with the
                    // divider flags, while the resource container keeps the bare ad view.
                    View adContainer = AdsUtils.addAdvertisingLogToDisplay(context, mParentView, adView,
                            mAddBottonDivider, mAddTopDivider);

                    if (mAdsListener != null) {
                        mAdsListener.onAdLoaded(adContainer, 2);
                    }

                    if (mAdsResouceContainer != null) {
                        mAdsResouceContainer.setGoogleNativeView(adView);
                    }

                }
            });
        }
        if (showContentAd) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd contentAd) {
                    LogUtils.d(TAG, "GoogleNativeContentAd onContentAdLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                    // Same first-callback guard as the app-install path, shared through hasLoaded,
                    // so at most one of the two formats is ever shown per instance.
                    if (hasLoaded) return;
                    hasLoaded = true;
                    NativeContentAdView adView = (NativeContentAdView) View.inflate(context, R.layout.layout_native_content_ad, null);
                    populateContentAdView(contentAd, adView);

                    View adContainer = AdsUtils.addAdvertisingLogToDisplay(context, mParentView, adView, mAddBottonDivider, mAddTopDivider);

                    if (mAdsListener != null) {
                        mAdsListener.onAdLoaded(adContainer, 2);
                    }
                    if (mAdsResouceContainer != null) {
                        mAdsResouceContainer.setGoogleNativeView(adView);
                    }

                }
            });
        }
        // Failure also sets hasLoaded, so a success that arrives after a reported failure is not
        // displayed.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.d(TAG, "GoogleNativeonAdFailedToLoad()" + (hasLoaded ? "不是首次加载" : "首次加载") + ", errorCode=" + errorCode);
                if (hasLoaded) return;
                hasLoaded = true;
                if (mAdsListener != null) {
                    mAdsListener.onAdLoadFailed(errorCode,
                            AdsUtils.getGoogleAdErrorMessage(errorCode),
                            2);
                }
            }

            // Clicks are forwarded each time they happen and are not gated by hasLoaded.
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (mAdsListener != null) {
                    mAdsListener.onClicked();
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    /**
     * Each asset view is registered with the ad view before its content is filled, and setNativeAd
     * comes last so the ad view is bound with all registered views in place.
     */
    public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd, NativeAppInstallAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        String headline = nativeAppInstallAd.getHeadline().toString();
        ((TextView) adView.getHeadlineView()).setText(headline);


        String bodyStr = nativeAppInstallAd.getBody().toString();
        ((TextView) adView.getBodyView()).setText(bodyStr);

        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());

        Drawable drawable = nativeAppInstallAd.getIcon().getDrawable();
        ((ImageView) adView.getIconView()).setImageDrawable(drawable);

        // Star rating is optional; when it is absent the bar is hidden with INVISIBLE, which keeps
        // its space so the neighbouring views do not move.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            Double rating = nativeAppInstallAd.getStarRating();
            ((RatingBar) adView.getStarRatingView()).setRating(rating.floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Content ads here bind only the headline, image and body; no call-to-action view is
     * registered.
     */
    public void populateContentAdView(NativeContentAd nativeContentAd,
                                      NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // With an empty image list the image view is left as the layout defines it.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        adView.setNativeAd(nativeContentAd);
    }

}
