/*
 * Keeps one live ad object for each network and format: banner, native and interstitial for
 * Facebook and Google, and banner and interstitial for the Yo wrapper. This lets all of them be
 * released together. Each setter first releases whatever its slot already held, by clearing its
 * listener, destroying it, or both depending on the slot, and only then stores the new object.
 * Reloading a slot therefore never leaves the old ad attached. onDestroy empties every slot the
 * same way and then forwards the teardown to the registered proxy.
 */
package com.telnovel.vcleaner.ads;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase;
import com.google.android.gms.ads.formats.NativeAdView;
import com.galviza.yogroup.yoads.core.YoBannerAd;
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper;

import java.lang.ref.WeakReference;

public class AdsResouceContainer {
    private AdView facebookBannerView;
    private NativeAdBase facebookNatvieAd;
    private InterstitialAd facebooInterstitialAd;
    private com.google.android.gms.ads.AdView googleBannerView;
    private NativeAdView googleNativeView;
    private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    private YoBannerAd yoBannerAd;
    private InterstitialAdWrapper YoInterstitialAd;

    /**
     * Held weakly so this container does not keep the proxy alive. It stays null until a non-null
     * proxy is registered, and onDestroy sets it back to null.
     */
    private WeakReference<AdsLoadProxy> mAdsLoadProxyWeakReference;

    /**
     * AdsLoadProxy销毁时 释放资源
     */
    public void onDestroy() {
        if(facebookBannerView != null){
            facebookBannerView.setAdListener(null);
            facebookBannerView.destroy();
            facebookBannerView = null;
        }
        if(facebookNatvieAd != null){
            // The native ad is unregistered from its views before its listener is cleared and it
            // is destroyed; the matching setter uses the same order.
            facebookNatvieAd.unregisterView();
            facebookNatvieAd.setAdListener(null);
            facebookNatvieAd.destroy();
            facebookNatvieAd = null;
        }
        if(facebooInterstitialAd != null){
            facebooInterstitialAd.setAdListener(null);
            facebooInterstitialAd.destroy();
            facebooInterstitialAd = null;
        }
        if(yoBannerAd != null){
            yoBannerAd.setYoAdListener(null);
            yoBannerAd.onYoAdDestroy();
            yoBannerAd = null;
        }
        // The Yo interstitial here and the Google interstitial below only get their listeners
        // cleared and their references dropped; no destroy call is made on them.
        if(YoInterstitialAd != null){
            YoInterstitialAd.setAdListener(null);
            YoInterstitialAd = null;
        }

        if(googleBannerView != null){
            googleBannerView.setAdListener(null);
            googleBannerView.destroy();
            googleBannerView = null;
        }
        if(googleNativeView != null){
            googleNativeView.destroy();
            googleNativeView = null;
        }
        if(googleInterstitialAd != null){
            googleInterstitialAd.setAdListener(null);
            googleInterstitialAd = null;
        }
        // The proxy is torn down last, after every ad slot is empty. If the proxy has already been
        // garbage collected, only the reference is dropped.
        if(mAdsLoadProxyWeakReference != null){
            AdsLoadProxy tmpAdsLoadProxy = mAdsLoadProxyWeakReference.get();
            if(tmpAdsLoadProxy != null){
                tmpAdsLoadProxy.onDestroy();
            }
            mAdsLoadProxyWeakReference = null;
        }
    }



    public void setFacebookBannerView(AdView facebookBannerView) {
        // Releases the banner stored earlier before replacing it. Passing null therefore releases
        // the old banner and leaves the slot empty; every other setter below follows the same
        // pattern.
        if(this.facebookBannerView != null){
            this.facebookBannerView.setAdListener(null);
            this.facebookBannerView.destroy();
        }
        this.facebookBannerView = facebookBannerView;
    }

    public void setFacebookNatvieAd(NativeAdBase facebookNatvieAd) {
        if(this.facebookNatvieAd != null){
            this.facebookNatvieAd.unregisterView();
            this.facebookNatvieAd.setAdListener(null);
            this.facebookNatvieAd.destroy();
        }
        this.facebookNatvieAd = facebookNatvieAd;
    }

    public void setFacebookInterstitialAd(InterstitialAd facebooInterstitialAd) {
        if(this.facebooInterstitialAd != null){
            this.facebooInterstitialAd.setAdListener(null);
            this.facebooInterstitialAd.destroy();
        }
        this.facebooInterstitialAd = facebooInterstitialAd;
    }

    public void setYoBannerView(YoBannerAd yoBannerAd) {
        if(this.yoBannerAd != null){
            this.yoBannerAd.setYoAdListener(null);
            this.yoBannerAd.onYoAdDestroy();
        }
        this.yoBannerAd = yoBannerAd;
    }

    public void setYoInterstitialAd(InterstitialAdWrapper interstitialAd) {
        if(this.YoInterstitialAd != null){
            this.YoInterstitialAd.setAdListener(null);
        }
        YoInterstitialAd = interstitialAd;
    }

    public void setGoogleBannerView(com.google.android.gms.ads.AdView googleBannerView) {
        if(this.googleBannerView != null){
            this.googleBannerView.setAdListener(null);
            this.googleBannerView.destroy();
        }
        this.googleBannerView = googleBannerView;
    }

    public void setGoogleNativeView(NativeAdView googleNativeView) {
        if(this.googleNativeView != null){
            this.googleNativeView.destroy();
        }
        this.googleNativeView = googleNativeView;
    }

    public void setGoogleInterstitialAd(com.google.android.gms.ads.InterstitialAd googleInterstitialAd) {
        if(this.googleInterstitialAd != null){
            this.googleInterstitialAd.setAdListener(null);
        }
        this.googleInterstitialAd = googleInterstitialAd;
    }

    public void setAdsLoadProxyWeakReference(AdsLoadProxy adsLoadProxyWeakReference) {
        // A null argument is ignored, so any proxy registered earlier stays in place. A non-null
        // argument replaces it with a new weak reference.
        if(adsLoadProxyWeakReference != null){
            mAdsLoadProxyWeakReference = new WeakReference<AdsLoadProxy>(adsLoadProxyWeakReference);
        }
    }
}
