/*
 * Implements the native ad loader that Builder configures and build() creates. loadAds reads the
 * channel from YoAds, fails at once when it is empty, and otherwise asks NetworkClient for a
 * campaign of type 2. An answer is accepted only with result 0, a YoAdBean and a non-empty inner
 * image; the campaign's track then goes to NetCache, a request record is sent, the bean is wrapped
 * in YoNativeAd for the content listener, and the ad listener hears of success. Any other answer
 * reports loadFailedCode to the ad listener.
 */
package com.galviza.ad.yoads.formats;

import android.content.Context;
import android.text.TextUtils;

import com.galviza.ad.AdLoadable;
import com.galviza.ad.AdLoaderBuilder;
import com.galviza.ad.IAdListener;
import com.galviza.ad.NativeAd2;
import com.galviza.ad.NativeAdLoadedListener;
import com.galviza.ad.YoadsImage;
import com.galviza.ad.yoads.YoAds;
import com.galviza.ad.yoads.cache.ResourceCache;
import com.galviza.ad.yoads.core.AdResultCodes;
import com.galviza.ad.yoads.model.YoAdBean;
import com.galviza.ad.yoads.network.HttpRespListener;
import com.galviza.ad.yoads.network.NetworkClient;
import com.galviza.ad.yoads.utils.LogUtils;
import com.galviza.ad.yoads.utils.NetCache;

import java.util.Collections;
import java.util.List;

/**
 * Loads one YoAds native ad: asks the ad server for a native campaign, records the request, and
 * hands the campaign's assets to the content listener. A campaign without an image counts as no ad.
 */
public class AdLoader implements AdLoadable {

    /** adType of native campaigns and of native ad callbacks. */
    public static final int NATIVE_AD_TYPE = 2;

    /**
     * Copied from the builder; either listener may be null, and each call checks before using it.
     */
    private final Context context;
    private final NativeAdLoadedListener contentListener;
    private final IAdListener adListener;

    private AdLoader(Builder builder) {
        this.context = builder.context;
        this.contentListener = builder.contentListener;
        this.adListener = builder.adListener;
    }

    @Override
    public void loadAds() {
        // Read on every load, so a channel set after the loader was built is still used.
        final String channel = YoAds.getAppIdStatic();
        if (TextUtils.isEmpty(channel)) {
            LogUtils.error("Yo Native Ad channel is null, please set channel first.");
            failed();
            return;
        }
        NetworkClient.Companion.loadYoAdsAdHttpRequest(context, channel, NATIVE_AD_TYPE, new HttpRespListener() {
            @Override
            public void onHttpResult(int result, Object obj, Object fromObj) {
                // Example: result 0 with a bean whose rawInnerImage is empty is still a failure,
                // reported as code 3 for type 2.
                if (result == 0 && obj instanceof YoAdBean && !TextUtils.isEmpty(((YoAdBean) obj).rawInnerImage)) {
                    YoAdBean bean = (YoAdBean) obj;
                    // Stored before either listener is called.
                    NetCache.INSTANCE.setTrack(bean.track);
                    // The record's answer is ignored; a failed record does not affect the ad.
                    recordRequest(channel, bean);
                    // The content listener gets the ad before onAdLoadSuccess, so the host already
                    // holds it when success arrives.
                    if (contentListener != null) {
                        contentListener.onContentLoaded(new YoNativeAd(bean, adListener));
                    }
                    if (adListener != null) {
                        adListener.onAdLoadSuccess(NATIVE_AD_TYPE);
                    }
                } else {
                    failed();
                }
            }
        });
    }

    /**
     * Used both for a missing channel and for any unaccepted answer; the ad listener cannot tell
     * these apart.
     */
    private void failed() {
        if (adListener != null) {
            adListener.onAdLoadFailed(NATIVE_AD_TYPE, AdResultCodes.AdError2.loadFailedCode());
        }
    }

    private void recordRequest(String channel, YoAdBean bean) {
        NetworkClient.Companion.uploadYoAdsRecordRequestHttpRequest(context, channel, NATIVE_AD_TYPE, 0, bean.adName,
                new HttpRespListener() {
                    @Override
                    public void onHttpResult(int result, Object obj, Object fromObj) {
                    }
                });
    }

    /** The image's cached file when the answer handler has fetched it, else its address. */
    private static YoadsImage image(String url) {
        // An empty URL skips the cache lookup, and with no cached file the address itself is used,
        // so the image may hold a null or empty URL.
        String cached = TextUtils.isEmpty(url) ? null : ResourceCache.getInstance().getCachedPath(url);
        return new YoadsImage(cached != null ? cached : url);
    }

    /** The assets of a native campaign. */
    static class YoNativeAd implements NativeAd2 {
        private final YoAdBean bean;
        private final IAdListener listener;
        private final YoadsImage icon;
        private final List<YoadsImage> images;

        YoNativeAd(YoAdBean bean, IAdListener listener) {
            this.bean = bean;
            this.listener = listener;
            // Paths are resolved once here; a file cached later is not picked up by this ad.
            this.icon = image(bean.rawIcon);
            // Always exactly one image, in a list that cannot be changed.
            this.images = Collections.singletonList(image(bean.rawInnerImage));
        }

        @Override
        public String getHeadline() {
            return bean.rawTitle;
        }

        @Override
        public String getBody() {
            return bean.rawDesc;
        }

        /** The SDK's button text, string resource yoads_call_to_action of the host app. */
        @Override
        public String getCallToAction() {
            // Uses the YoAds context, not the loader's, and looks the string up on each call; a
            // host without the resource gets an empty string.
            Context context = YoAds.getInstance().getContext();
            int id = context.getResources().getIdentifier("yoads_call_to_action", "string", context.getPackageName());
            return id == 0 ? "" : context.getString(id);
        }

        @Override
        public YoadsImage getIcon() {
            return icon;
        }

        @Override
        public List<YoadsImage> getImages() {
            return images;
        }

        @Override
        public String getAdName() {
            return bean.adName;
        }

        @Override
        public String getAdJumpUrl() {
            return bean.adUrl;
        }

        @Override
        public IAdListener getListener() {
            return listener;
        }
    }

    /**
     * Both setters are optional and return the same builder for chaining; each build() makes a new
     * loader from the values set so far.
     */
    public static class Builder implements AdLoaderBuilder {
        private final Context context;
        private NativeAdLoadedListener contentListener;
        private IAdListener adListener;

        public Builder(Context context) {
            this.context = context;
        }

        @Override
        public Builder forNativeAd(NativeAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        @Override
        public Builder withAdListener(IAdListener listener) {
            this.adListener = listener;
            return this;
        }

        @Override
        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
