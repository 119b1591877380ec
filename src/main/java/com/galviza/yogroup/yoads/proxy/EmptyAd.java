/*
 * Provides a do-nothing AdLoadable and a builder that forwards to an ad loader builder obtained
 * from AdManager. The builder's methods pass through to that delegate. When no delegate was
 * created, the chaining methods return the wrapper itself and build returns null.
 */
package com.galviza.yogroup.yoads.proxy;

import android.content.Context;

import com.galviza.ad.AdLoadable;
import com.galviza.ad.AdLoaderBuilder;
import com.galviza.ad.IAdListener;
import com.galviza.ad.NativeAdLoadedListener;
import com.galviza.yogroup.yoads.auto.AdManager;
import com.galviza.yogroup.yoads.auto.ClassNames;

public class EmptyAd implements AdLoadable {

    /**
     * Loads nothing. Calling loadAds has no effect.
     */
    @Override
    public void loadAds() { }

    public static class ForwardingAdBuilder implements AdLoaderBuilder {
        private AdLoaderBuilder delegate;

        public ForwardingAdBuilder(Context context) {
            Class<?>[] parameterTypes = {Context.class};
            Object[] args = {context};
            // The name is built from segments 1, 2, 3, 4, 7 and 8. A null result from
            // createAdObject makes every method fall back to the wrapper's own behaviour.
            String className = ClassNames.buildName(new int[]{1, 2, 3, 4, 7, 8});
            Object object = AdManager.getInstance().createAdObject(context,parameterTypes,args,className);
            this.delegate = (AdLoaderBuilder) object;
        }

        @Override
        public AdLoaderBuilder forNativeAd(NativeAdLoadedListener nativeAdListener) {
            // With a delegate, its returned builder is used for further chaining, so later calls
            // skip this wrapper. Without a delegate, the wrapper returns itself.
            return delegate != null ? delegate.forNativeAd(nativeAdListener) : this;
        }

        @Override
        public AdLoaderBuilder withAdListener(IAdListener listener) {
            return delegate != null ? delegate.withAdListener(listener) : this;
        }

        @Override
        public AdLoadable build() {
            // Returns null when no delegate was created, so callers must check the result before
            // calling loadAds.
            if (delegate == null) return null;
            return delegate.build();
        }
    }
}
