/*
 * Loads a native ad with AdLoader for the ad unit in mAdsStatusCacheInfo.adId, asking for
 * app-install ads, content ads or both, based on the category string given at construction. The
 * first SDK callback to arrive, whether a loaded ad or a failure, is reported once to
 * mLocalAdsListener and sets hasLoaded, so later callbacks only log. The loaded ad stays in one of
 * two fields until inflateAdsView builds a view from whichever is non-null, preferring the
 * app-install ad, and hands that view to the proxy's listener. onDestroy releases both ads and
 * clears the fields, so a later inflateAdsView passes a null view to the listener.
 */
package com.telnovel.vcleaner.ads.adsrequest;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsInfoBean;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.ads.com.AdsComUtils;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class GoogleNativeRequest extends AdsRequestBase {
    // 避免平台的回调重复回调，采用此标识
    private boolean hasLoaded;
    /**
     * At most one of these two fields is set by the load callbacks, because the first callback
     * sets hasLoaded and that blocks the second.
     */
    private NativeAppInstallAd mNativeAppInstallAd;
    private NativeContentAd mNativeContentAd;
    /**
     * Compared against AdsCategory enum names with equals, so any other value, including null,
     * falls to the app-install-only default.
     */
    private String mCategory;

    public GoogleNativeRequest(AdsStatusCacheInfo asci, String adscategory) {
        super(VCleanerApp.getInstance(), asci);
        mCategory = adscategory;
    }

    @Override
    protected void loadAd() {


        // ORIGINAL_ALL requests both formats. ORIGINAL_CONTENT requests content only, because
        // loadAppInstall keeps its initial false. Any other category requests app-install only,
        // and the initial true for loadContent is overwritten there.
        boolean loadAppInstall = false;
        boolean loadContent = true;


        if (AdsInfoBean.AdsCategory.ORIGINAL_ALL.name().equals(mCategory)) {
            // 加载此类广告
            loadAppInstall = true;
            loadContent = true;
        } else if (AdsInfoBean.AdsCategory.ORIGINAL_CONTENT.name().equals(mCategory)) {
            loadContent = true;
        } else {
            // 加载此类广告 - 默认
            loadContent = false;
            loadAppInstall = true;
        }

        // The builder collects one listener per requested format, and a single built AdLoader then
        // issues one request that covers them.
        AdLoader.Builder builder = new AdLoader.Builder(mContext, mAdsStatusCacheInfo.adId);

        if (loadAppInstall) {
            builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                @Override
                public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
                    LogUtils.d(TAG,"GoogleNativeAppInstallAd onAppInstallAdLoaded() "
                            + (hasLoaded ? "不是首次加载":"首次加载"));
                    // Only the first callback wins: it stores the ad and reports with a null view,
                    // because the view is built later in inflateAdsView from the stored field.
                    if(!hasLoaded) {
                        hasLoaded = true;
                        mNativeAppInstallAd = ad;
                        mLocalAdsListener.onAdLoaded(null, 2);
                    }
                }
            });
        }

        if (loadContent) {
            builder.forContentAd(new NativeContentAd.OnContentAdLoadedListener() {
                @Override
                public void onContentAdLoaded(NativeContentAd ad) {
                    LogUtils.d(TAG,"GoogleNativeContentAd onContentAdLoaded() "
                            + (hasLoaded ? "不是首次加载":"首次加载"));
                    if(!hasLoaded) {
                        hasLoaded = true;
                        mNativeContentAd = ad;
                        mLocalAdsListener.onAdLoaded(null, 2);
                    }
                }
            });
        }

        // This listener handles failure and clicks for either format. A failure is reported only
        // if no ad arrived first, because it is gated by hasLoaded. Clicks are not gated and are
        // forwarded on every call, after a null check on mLocalAdsListener.
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                LogUtils.d(TAG,"GoogleNativeonAdFailedToLoad()" + (hasLoaded ? "不是首次加载":"首次加载") + ", errorCode=" + errorCode);
                if(!hasLoaded) {
                    hasLoaded = true;
                    mLocalAdsListener.onAdLoadFailed(errorCode, AdsUtils.getGoogleAdErrorMessage(errorCode), 2);
                }
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                if (mLocalAdsListener != null) {
                    mLocalAdsListener.onClicked();
                }
            }
        }).build().loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void inflateAdsView(AdsLoadSingleProxy adsLoadSingleProxy) {
        // contentView stays null when neither ad is stored, for example after onDestroy, and the
        // listener at the end is still called with it.
        View contentView = null;
        if (adsLoadSingleProxy != null) {
            // App-install is checked before content. For STARTUP or HOT_START_UP locations the
            // launcher layout is filled by AdsComUtils and returned as is. Other locations use the
            // standard layout, populated here and wrapped by AdsUtils.addAdvertisingLogToDisplay
            // using the proxy's parent and divider flags.
            if (mNativeAppInstallAd != null) {
                if (adsLoadSingleProxy.getAdsInfoBean() != null &&
                        (AdsInfoBean.AdsLocation.STARTUP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location)
                                || (AdsInfoBean.AdsLocation.HOT_START_UP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location)))
                        ) {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) View
                            .inflate(mContext, R.layout.native_admob_launcher_install_ad_682, null);
                    contentView = adView;
                    //使用专用于开机广告展现的样式
                    AdsComUtils.inflateAdmobLauncherAppInstallAdView(mNativeAppInstallAd, adView);
                } else {
                    NativeAppInstallAdView adView = (NativeAppInstallAdView) View
                        .inflate(mContext, R.layout.layout_native_app_install_ad, null);

                    populateAppInstallAdView(mNativeAppInstallAd, adView);
                    contentView = AdsUtils.addAdvertisingLogToDisplay(mContext, adsLoadSingleProxy.getParentView(), adView,
                            adsLoadSingleProxy.isAddBottonDivider(),
                            adsLoadSingleProxy.isAddTopDivider());
                }
            } else if (mNativeContentAd != null) {
                // For content ads only STARTUP chooses the launcher layout, so HOT_START_UP goes
                // to the standard wrapped layout.
                if (adsLoadSingleProxy.getAdsInfoBean() != null
                        && AdsInfoBean.AdsLocation.STARTUP.name().equals(adsLoadSingleProxy.getAdsInfoBean().location)) {
                    NativeContentAdView adView = (NativeContentAdView) View
                            .inflate(mContext, R.layout.native_admob_launcher_content_ad_682, null);
                    contentView = adView;
                    //使用专用于开机广告展现的样式
                    AdsComUtils.inflateAdmobLauncherContentAdView(mNativeContentAd, adView);
                } else {
                    NativeContentAdView adView = (NativeContentAdView) View
                        .inflate(mContext, R.layout.layout_native_content_ad, null);

                    populateContentAdView(mNativeContentAd, adView);
                    contentView = AdsUtils.addAdvertisingLogToDisplay(mContext, adsLoadSingleProxy.getParentView(), adView,
                            adsLoadSingleProxy.isAddBottonDivider(),
                            adsLoadSingleProxy.isAddTopDivider());
                }
            }

            // The listener receives whatever view was produced, tagged with the same code 2 used
            // by the load callbacks.
            if (adsLoadSingleProxy.getAdsListener() != null) {
                adsLoadSingleProxy.getAdsListener().onAdLoaded(contentView, 2);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Each ad's destroy() is called before its field is nulled, so a second onDestroy does
        // nothing and inflateAdsView afterwards finds no ad.
        if (mNativeAppInstallAd != null) {
            mNativeAppInstallAd.destroy();
            mNativeAppInstallAd = null;
        }
        if (mNativeContentAd != null) {
            mNativeContentAd.destroy();
            mNativeContentAd= null;
        }
    }

    /**
     * Populates a {@link NativeAppInstallAdView} object with data from a given
     * {@link NativeAppInstallAd}.
     *
     * @param nativeAppInstallAd the object containing the ad's assets
     * @param adView             the view to be populated
     */
    public void populateAppInstallAdView(NativeAppInstallAd nativeAppInstallAd,
                                         NativeAppInstallAdView adView) {
        // The asset roles are registered on the ad view before they are filled. The casts below
        // assume these ids are a TextView, ImageView or RatingBar in the layout, or a
        // ClassCastException follows.
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        // Some assets are guaranteed to be in every NativeAppInstallAd.
        ((TextView) adView.getHeadlineView()).setText(nativeAppInstallAd.getHeadline().toString());
        ((TextView) adView.getBodyView()).setText(nativeAppInstallAd.getBody().toString());
        ((TextView) adView.getCallToActionView()).setText(nativeAppInstallAd.getCallToAction());
        ((ImageView) adView.getIconView()).setImageDrawable(nativeAppInstallAd.getIcon().getDrawable());

        // The star rating is optional. When it is null, INVISIBLE hides the bar but keeps its
        // space in the layout. Otherwise the value is copied directly, so a rating of 4.5 sets the
        // bar to 4.5.
        if (nativeAppInstallAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAppInstallAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAppInstallAd);
    }

    /**
     * Populates a {@link com.google.android.gms.ads.formats.NativeContentAdView} object with data from a
     * given {@link NativeContentAd}.
     *
     * @param nativeContentAd the object containing the ad's assets
     * @param adView the view to be populated
     */
    public void populateContentAdView(NativeContentAd nativeContentAd,
                                      NativeContentAdView adView) {
        // Unlike the app-install version, each looked-up view is checked for null before it is
        // filled, so the layout may omit any of them; the ad is still registered with setNativeAd
        // at the end.
        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));

        // Some assets are guaranteed to be in every NativeContentAd.
        if (adView.getHeadlineView() != null)
            ((TextView) adView.getHeadlineView()).setText(nativeContentAd.getHeadline());
        if (adView.getBodyView() != null)
            ((TextView) adView.getBodyView()).setText(nativeContentAd.getBody());

        // Only the first image is used: three images show images.get(0), and an empty list leaves
        // the image view unchanged.
        List<NativeAd.Image> images = nativeContentAd.getImages();
        if (images.size() > 0 && adView.getImageView() != null) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeContentAd);
    }

}
