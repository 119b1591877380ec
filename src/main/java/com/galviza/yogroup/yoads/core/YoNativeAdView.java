/*
 * Native ad view whose asset views and lifecycle are handled by a NativeAdView2 delegate created
 * through AdManager. Each constructor calls initDelegate. The setters and getters for the
 * headline, body, icon, image and call-to-action views pass straight through, and return null or
 * do nothing without a delegate. Binding an ad with setNativeAd also has the delegate add its logo
 * into this view, with this view as the click listener. A logo click therefore reaches onClick,
 * which closes the ad.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galviza.ad.NativeAd2;
import com.galviza.ad.NativeAdView2;
import com.galviza.yogroup.yoads.auto.AdManager;
import com.galviza.yogroup.yoads.auto.ClassNames;

public class YoNativeAdView extends FrameLayout implements View.OnClickListener,NativeAdView2 {

    private NativeAdView2 adDelegate;

    public YoNativeAdView(@NonNull Context context) {
        super(context);
        initDelegate(context);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context);
    }

    public YoNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context);
    }

    private void initDelegate(Context context) {
        Class<?>[] parameterTypes = {Context.class};
        Object[] args = {context};
        String className = ClassNames.buildName(new int[]{1, 2, 3, 4, 6, 13});
        Object object = AdManager.getInstance().createAdObject(context,parameterTypes,args,className);
        adDelegate = (NativeAdView2) object;
    }

    @Override
    public void setHeadlineView(View view) {
        if (adDelegate != null) {
            adDelegate.setHeadlineView(view);
        }
    }

    @Override
    public void setCallToActionView(View view) {
        if (adDelegate != null) {
            adDelegate.setCallToActionView(view);
        }
    }

    @Override
    public void setIconView(View view) {
        if (adDelegate != null) {
            adDelegate.setIconView(view);
        }
    }

    @Override
    public void setBodyView(View view) {
        if (adDelegate != null) {
            adDelegate.setBodyView(view);
        }
    }

    @Override
    public void setImageView(View view) {
        if (adDelegate != null) {
            adDelegate.setImageView(view);
        }
    }

    @Override
    public View getImageView() {
        if (adDelegate == null) return null;
        return adDelegate.getImageView();
    }

    @Override
    public View getBodyView() {
        if (adDelegate == null) return null;
        return adDelegate.getBodyView();
    }

    @Override
    public View getIconView() {
        if (adDelegate == null) return null;
        return adDelegate.getIconView();
    }

    @Override
    public View getCallToActionView() {
        if (adDelegate == null) return null;
        return adDelegate.getCallToActionView();
    }

    @Override
    public View getHeadlineView() {
        if (adDelegate == null) return null;
        return adDelegate.getHeadlineView();
    }

    @Override
    public void setNativeAd(NativeAd2 ad) {
        if (adDelegate != null) {
            adDelegate.setNativeAd(ad);
            // Runs only after the ad is bound. This view serves as both the logo's parent and its
            // click listener.
            adDelegate.addLogo(this, this);
        }
    }

    @Override
    public void close(ViewGroup parent) {
        if (adDelegate != null)
            adDelegate.close(this);
    }

    @Override
    public void addLogo(ViewGroup parent, View.OnClickListener listener) { }

    @Override
    public void destroy() {
        if (adDelegate != null)
            adDelegate.destroy();
    }

    @Override
    public void onClick(View v) {
        close(null);
    }
}
