/*
 * Helpers shared by the ad requests. They build cache keys, turn a Facebook AdError into a code
 * and a message with fallbacks for null, and bind launcher-style native ads from Yoads, Facebook
 * and AdMob into views the caller has already inflated. Each launcher binder first sets the main
 * image height to 250, the call-to-action button to 310 by 44 and, where the layout has one, the
 * icon to 72 by 72, all through DisplayUtil.dip2pxUniformScale720. After that it fills in text and
 * images and hands the views to the ad SDK. The layout must contain every id the chosen binder
 * looks up.
 */
package com.telnovel.vcleaner.ads.com;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.telnovel.vcleaner.R;
import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.ads.AdsUtils;
import com.telnovel.vcleaner.ads.adscache.AdsStatusCacheInfo;
import com.telnovel.vcleaner.util.DisplayUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.galviza.ad.YoadsImage;
import com.galviza.ad.NativeAd2;
import com.galviza.yogroup.yoads.core.YoNativeAdView;

import java.util.ArrayList;
import java.util.List;

public class AdsComUtils {
    public static final String ADS_TAG = "ads_cache";

    /**
     * Joins unit id, category, location and sdkType with no separator. Unit "a1" with category "b"
     * gives the same prefix as unit "a" with category "1b". Java string concatenation writes any
     * null part as the text null.
     */
    public static String getAdsComKey(String adsUnitId, String category, String location, String sdkType) {
        return adsUnitId + category + location + sdkType;
    }

    /**
     * This overload appends id, category, sdkType and location in that order. A null info yields
     * the empty string instead of throwing.
     */
    public static String getAdsComKey(AdsStatusCacheInfo adsStatusCacheInfo) {
        if (adsStatusCacheInfo != null) {
            return adsStatusCacheInfo.adId + adsStatusCacheInfo.category + adsStatusCacheInfo.sdkType
                    + adsStatusCacheInfo.location;
        } else {
            return "";
        }
    }

    /**
     * A null error maps to -250, so callers always get a number to log or report.
     */
    public static int getErrorCode(AdError error) {
        if (error != null) {
            return error.getErrorCode();
        } else {
            return -250;
        }
    }

    /**
     * Returns a fixed placeholder text when the error is null, so callers never receive a null
     * message from this path.
     */
    public static String getErrorMessage(AdError error) {
        if (error != null) {
            return error.getErrorMessage();
        } else {
            return "adError is null";
        }
    }

    /**
     * Binds a Yoads ad into the launcher layout chosen in inflateAdsView. The icon and image are
     * cached on disk with DiskCacheStrategy.ALL. The image loads only when the ad has at least
     * one, but the image view is registered either way, so an ad without images leaves it empty.
     */
    public static void inflateYoadsLauncherNativeAdView(Context context, NativeAd2 nativeBannerAd, YoNativeAdView adView) {
        View view = adView.findViewById(R.id.ad_image);
        // The new size is written into the views' existing LayoutParams. This happens before the
        // view is added to its parent, so the first layout pass already uses these sizes.
        view.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(context, 250);
        View view1 = adView.findViewById(R.id.ad_icon);
        ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2pxUniformScale720(context, 72);
        layoutParams.height = DisplayUtil.dip2pxUniformScale720(context, 72);
        View view2 = adView.findViewById(R.id.ad_call_to_action);
        ViewGroup.LayoutParams layoutParams2 = view2.getLayoutParams();
        layoutParams2.height = DisplayUtil.dip2pxUniformScale720(context, 44);
        layoutParams2.width = DisplayUtil.dip2pxUniformScale720(context, 310);

        TextView headlineView = adView.findViewById(R.id.ad_head_line);
        headlineView.setText(nativeBannerAd.getHeadline());
        adView.setHeadlineView(headlineView);

        TextView bodyView = adView.findViewById(R.id.ad_body);
        bodyView.setText(nativeBannerAd.getBody());
        adView.setBodyView(bodyView);

        TextView btn = adView.findViewById(R.id.ad_call_to_action);
        btn.setText(nativeBannerAd.getCallToAction());
        adView.setCallToActionView(btn);

        ImageView iconView = adView.findViewById(R.id.ad_icon);
        Glide.with(context)
                .load(nativeBannerAd.getIcon().getUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(iconView);
        adView.setIconView(iconView);

        ImageView imageView = adView.findViewById(R.id.ad_image);
        if (nativeBannerAd.getImages() != null && nativeBannerAd.getImages().size() > 0) {
            Glide.with(context)
                    .load(((YoadsImage) nativeBannerAd.getImages().get(0)).getUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
        }
        adView.setImageView(imageView);
        adView.setNativeAd(nativeBannerAd);
    }

    /**
     * The Facebook binder sizes its views with the application instance rather than a passed
     * context. The title shows the advertiser name, and the small label shows the SDK's sponsored
     * text.
     */
    public static void inflateFacebookLauncherNativeAdView(NativeAd adFacebook, View adView) {

        TextView title = adView.findViewById(R.id.appinstall_headline);
        TextView adDesc = adView.findViewById(R.id.appinstall_body);
        TextView callToAction = adView.findViewById(R.id.appinstall_call_to_action);
        AdIconView cover = adView.findViewById(R.id.appinstall_app_icon);
        MediaView adContent = adView.findViewById(R.id.native_ad_media);
        TextView adTag = adView.findViewById(R.id.native_ad_sponsored_label);
        VCleanerApp vCleanerApp = VCleanerApp.getInstance();
        adContent.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 250);
        ViewGroup.LayoutParams layoutParams = cover.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 72);
        layoutParams.height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 72);
        ViewGroup.LayoutParams layoutParams2 = callToAction.getLayoutParams();
        layoutParams2.height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 44);
        layoutParams2.width = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 310);

        title.setText(adFacebook.getAdvertiserName());
        adDesc.setText(adFacebook.getAdBodyText());
        callToAction.setText(adFacebook.getAdCallToAction());
        adTag.setText(adFacebook.getSponsoredTranslation());

        // The AdChoicesView of an earlier binding is replaced by a new one.
        LinearLayout adChoicesContainer = (LinearLayout) adView.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(adView.getContext(), adFacebook, true);
        AdsUtils.removeAdChoices(adChoicesContainer);
        adChoicesContainer.addView(adChoicesView);

        // Register the CTA button to listen for clicks.
        List<View> list = new ArrayList<>();

        // Only the button goes into the clickable list. The media view and the icon view are
        // passed separately as the SDK's media and icon views.
        list.add(callToAction);

        adFacebook.registerViewForInteraction(
                adView, adContent, cover, list);

    }

    /**
     * Binds an AdMob content ad, which has no icon, so only the image and button are resized. The
     * asset views are registered first because the text setters below read them back through the
     * getters.
     */
    public static void inflateAdmobLauncherContentAdView(NativeContentAd nativeBannerAd, NativeContentAdView adView) {

        adView.setHeadlineView(adView.findViewById(R.id.contentad_headline));
        adView.setImageView(adView.findViewById(R.id.contentad_image));
        adView.setBodyView(adView.findViewById(R.id.contentad_body));
        adView.setCallToActionView(adView.findViewById(R.id.contentad_call_to_action));
        VCleanerApp vCleanerApp = VCleanerApp.getInstance();
        View adContent = adView.findViewById(R.id.contentad_image);
        adContent.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 250);
        View btns = (adView.findViewById(R.id.contentad_call_to_action));
        btns.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 44);
        btns.getLayoutParams().width = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 310);

        ((TextView) adView.getHeadlineView()).setText(nativeBannerAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeBannerAd.getBody());
        ((TextView) adView.getCallToActionView()).setText(nativeBannerAd.getCallToAction());
        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeBannerAd.getImages();
        // The image is set only when the ad supplies at least one, using the drawable of the first
        // image.
        if (images != null && images.size() > 0) {
            ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
        }
        adView.setNativeAd(nativeBannerAd);
    }

    /**
     * Binds an AdMob app-install ad, including the icon and star rating. Headline, body, call to
     * action and icon are read without null checks, so each must be present on the ad.
     */
    public static void inflateAdmobLauncherAppInstallAdView(NativeAppInstallAd nativeBannerAd, NativeAppInstallAdView adView) {

        ImageView mainImageView = (ImageView) adView.findViewById(R.id.appinstall_image);
        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
        adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));

        VCleanerApp vCleanerApp = VCleanerApp.getInstance();
        mainImageView.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 250);
        View mIconView = adView.findViewById(R.id.appinstall_app_icon);
        ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
        layoutParams.width = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 72);
        layoutParams.height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 72);
        View btns = (adView.findViewById(R.id.appinstall_call_to_action));
        btns.getLayoutParams().height = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 44);
        btns.getLayoutParams().width = DisplayUtil.dip2pxUniformScale720(vCleanerApp, 310);

        // toString() turns each value into a plain String before it is set on the views.
        String headlineValue = nativeBannerAd.getHeadline().toString();
        ((TextView) adView.getHeadlineView()).setText(headlineValue);
        String headsValue = nativeBannerAd.getBody().toString();
        ((TextView) adView.getBodyView()).setText(headsValue);
        String btnsValue = nativeBannerAd.getCallToAction().toString();
        ((TextView) adView.getCallToActionView()).setText(btnsValue);
        ((ImageView) adView.getIconView()).setImageDrawable(nativeBannerAd.getIcon().getDrawable());

        // The main image view is registered even when the ad has no images, in which case it stays
        // empty.
        adView.setImageView(mainImageView);

        List<com.google.android.gms.ads.formats.NativeAd.Image> images = nativeBannerAd.getImages();
        if (images != null && images.size() > 0) {
            mainImageView.setImageDrawable(images.get(0).getDrawable());
        }
        // A missing rating uses INVISIBLE, which keeps the bar's space so the rest of the layout
        // does not shift. Otherwise the numeric rating is narrowed to a float for the RatingBar
        // and the bar is shown.
        if (nativeBannerAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeBannerAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }
        // The ad is attached last, after every asset view has been set on adView.
        adView.setNativeAd(nativeBannerAd);
    }
}
