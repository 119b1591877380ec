/*
 * Requests a Google native ad for the startup placement and hands the filled ad view straight to
 * the listener, without the AdsUtils wrapper that GoogleNativeAdLoad adds. loadAd initializes the
 * Mobile Ads SDK at most once per instance. It returns without a request when the location is
 * empty or not STARTUP, or when the category is empty. Otherwise it registers app-install and/or
 * content listeners on an AdLoader according to the category. Each success callback inflates a
 * launcher layout, sizes its image, icon and button through DisplayUtil, fills in the ad's assets
 * and reports the view. hasLoaded is set only by the failure callback.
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
import com.telnovel.vcleaner.util.DisplayUtil;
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
 * Google运行前页面（开机页）原生广告处理
 */
public class GoogleNativeLauncherAdLoad extends AdsLoadBase {
    /**
     * Set on the first MobileAds.initialize call; remains false while appId is empty, so
     * initialization can happen on a later call.
     */
    private boolean mIsAdmobInitialize;
    /**
     * Becomes true only in onAdFailedToLoad; the success callbacks only read it, so they skip
     * display once a failure has been reported.
     */
    private boolean hasLoaded;

    /**
     * Category name that picks the requested formats; when it is empty, loadAd requests nothing.
     */
    private String mCategory;

    public GoogleNativeLauncherAdLoad(ViewGroup mParentView, AdsListener adsListener, AdsResouceContainer mAdsResouceContainer
            , boolean mAddTopDivider, String category, boolean includeControl) {
        super(adsListener, mParentView, mAdsResouceContainer, mAddTopDivider, includeControl);
        this.mCategory = category;
    }

    @Override
    public void loadAd(String location, final Context context, String unitId, String appId) {
        // SDK initialization happens before the location check, so even a request that is then
        // rejected initializes the SDK.
        if (!mIsAdmobInitialize && !TextUtils.isEmpty(appId)) {
            mIsAdmobInitialize = true;
            MobileAds.initialize(context, appId);
        }
        boolean showContentAd = false;
        boolean showAppInstallAd = false;

        // Empty location or category ends the call before any AdLoader is built.
        if (TextUtils.isEmpty(location) || TextUtils.isEmpty(mCategory)) return;
        //如果不是运行前页的广告请求，则不用请求了
        if (!AdsInfoBean.AdsLocation.STARTUP.name().equals(location)) {
            return;
        }
        // ORIGINAL_ALL requests both formats, ORIGINAL_CONTENT only content ads, and any other
        // category name only app-install ads.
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
        AdLoader.Builder builder = new AdLoader.Builder(context, unitId);
        if (showAppInstallAd) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                    LogUtils.d(TAG, "GoogleNativeLauncherAdLoad NativeAppInstallAd onAppInstallAdLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                    if (hasLoaded) return;
                    // Launcher-specific layout; populateAppInstallAdView resizes views inside it
                    // before the listener gets it.
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) View.inflate(context, R.layout.native_admob_launcher_install_ad_682, null);
                    populateAppInstallAdView(appInstallAd, adView);
                    if (mAdsListener != null) {
                        // The bare ad view is reported, with no container, log badge or dividers
                        // added.
                        mAdsListener.onAdLoaded(adView, 2);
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
                public void onContentAdLoaded(NativeContentAd nativeContentAd) {
                    LogUtils.d(TAG, "GoogleNativeLauncherAdLoad NativeContentAd onContentAdLoaded() " + (hasLoaded ? "不是首次加载" : "首次加载"));
                    if (hasLoaded) return;
                    // Content ads use their own launcher layout, which includes a call-to-action
                    // button that populateContentAdView fills.
                    NativeContentAdView adView = (NativeContentAdView) View.inflate(context, R.layout.native_admob_launcher_content_ad_682, null);
                    populateContentAdView(nativeContentAd, adView);
                    if (mAdsListener != null) {
                        mAdsListener.onAdLoaded(adView, 2);
                    }

                    if (mAdsResouceContainer != null) {
                        mAdsResouceContainer.setGoogleNativeView(adView);
                    }

                }
            });
        }
        //管理失败回调
        builder.withAdListener(new AdListener() {
            // The first failure sets hasLoaded, which stops any later failure report and any later
            // success display.
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.d(TAG, "GoogleNativeLauncherAdLoad onAdFailedToLoad()" + (hasLoaded ? "不是首次加载" : "首次加载") + ", errorCode=" + errorCode);
                if (hasLoaded) return;
                hasLoaded = true;
                if (mAdsListener != null) {
                    mAdsListener.onAdLoadFailed(errorCode,
                            AdsUtils.getGoogleAdErrorMessage(errorCode),
                            2);
                }
            }

            // Each click reaches the listener regardless of hasLoaded.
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
     * Unlike the general loader, this content binding also registers and fills a call-to-action
     * view. The image height and the button size come from DisplayUtil.dip2pxUniformScale720
     * applied to fixed values (250 for the image, 44 by 310 for the button). They are written into
     * the views' existing layout params before the ad view is handed out.
     */
    private void populateContentAdView(NativeContentAd nativeContentAd,
                                       NativeContentAdView adView) {
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        VCleanerApp mContext = VCleanerApp.getInstance();
        int img_contentad_image = DisplayUtil.dip2pxUniformScale720(mContext, 250f);
        int contentad_call_to_action = DisplayUtil.dip2pxUniformScale720(mContext, 44f);
        int contentad_call_to_action_width = DisplayUtil.dip2pxUniformScale720(mContext, 310f);

        adView.findViewById(R.id.contentad_image).getLayoutParams().height = img_contentad_image;
        ViewGroup.LayoutParams call_contentad_call_to_action_lp = null;
        // Height and width are written into the button's current layout params object, not into a
        // new one.
        call_contentad_call_to_action_lp = adView.findViewById(R.id.contentad_call_to_action).getLayoutParams();
        call_contentad_call_to_action_lp.height = contentad_call_to_action;
        call_contentad_call_to_action_lp.width = contentad_call_to_action_width;
        ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeContentAd.getCallToAction());

        List<NativeAd.Image> images = nativeContentAd.getImages();

        // An empty image list leaves the image view without a picture but still at the size set
        // above.
        if (images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeContentAd);
    }

    /**
     * Besides the icon and star rating, this binding shows the ad's first image as a main picture
     * 250 units tall, with a 72 by 72 icon and a 44 by 310 button, all sized through DisplayUtil
     * before the text and images are set.
     */
    private void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                          NativeAppInstallAdView adView) {

        // Looked up directly because it is resized first and only registered with the ad view
        // further down, before its drawable is set.
        ImageView imageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
        VCleanerApp mContext = VCleanerApp.getInstance();
        int appinstall_image = DisplayUtil.dip2pxUniformScale720(mContext, 250f);
        int appinstall_app_icon = DisplayUtil.dip2pxUniformScale720(mContext, 72f);
        int appinstall_call_to_action = DisplayUtil.dip2pxUniformScale720(mContext, 44f);
        int appinstall_call_to_action_width = DisplayUtil.dip2pxUniformScale720(mContext, 310f);


        imageView.getLayoutParams().height = appinstall_image;

        ViewGroup.LayoutParams app_icon_lp = null;
        ViewGroup.LayoutParams call_to_action_lp = null;

        app_icon_lp = adView.findViewById(R.id.appinstall_app_icon).getLayoutParams();
        app_icon_lp.width = appinstall_app_icon;
        app_icon_lp.height = appinstall_app_icon;

        call_to_action_lp = adView.findViewById(R.id.appinstall_call_to_action).getLayoutParams();
        call_to_action_lp.height = appinstall_call_to_action;
        call_to_action_lp.width = appinstall_call_to_action_width;


        String headline = nativeAppInstallAd.getHeadline().toString();
        ((TextView) adView.getHeadlineView()).setText(headline);


        String bodyStr = nativeAppInstallAd.getBody().toString();
        ((TextView) adView.getBodyView()).setText(bodyStr);


        // The call-to-action text is converted to a String here, while the general loader passes
        // the CharSequence straight to setText.
        String callActionStr = nativeAppInstallAd.getCallToAction().toString();
        ((TextView) adView.getCallToActionView()).setText(callActionStr);

        Drawable drawable = nativeAppInstallAd.getIcon().getDrawable();
        ((ImageView) adView.getIconView()).setImageDrawable(drawable);

        adView.setImageView(imageView);

        // The first entry of the ad's image list becomes the main picture.
        NativeAd.Image img = nativeAppInstallAd.getImages().get(0);
        imageView.setImageDrawable(img.getDrawable());

        // A missing star rating hides the bar but keeps its space in the layout.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            Double rating = nativeAppInstallAd.getStarRating();
            ((RatingBar) adView.getStarRatingView()).setRating(rating.floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // Binding happens only after every asset view, including the main image, has been
        // registered.
        adView.setNativeAd(nativeAppInstallAd);
    }

}
