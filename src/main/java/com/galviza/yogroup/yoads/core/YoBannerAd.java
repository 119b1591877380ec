/*
 * Banner view that hosts an IBanner delegate created through AdManager. Each constructor calls
 * initDelegate, which obtains the delegate and adds its view as this layout's only child. The
 * IBanner methods then forward to the delegate, or do nothing while it is null.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.galviza.ad.AdSizeInfo;
import com.galviza.ad.IAdListener;
import com.galviza.ad.IBanner;
import com.galviza.yogroup.yoads.auto.AdManager;
import com.galviza.yogroup.yoads.auto.ClassNames;

public class YoBannerAd extends FrameLayout implements IBanner {

    private IBanner adDelegate;

    public YoBannerAd(@NonNull Context context) {
        super(context);
        initDelegate(context);
    }

    public YoBannerAd(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDelegate(context);
    }

    public YoBannerAd(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDelegate(context);
    }

    /**
     * All three constructors call this, so inflating the view from XML also creates the delegate.
     */
    private void initDelegate(Context context) {
        Class<?>[] parameterTypes = {Context.class};
        Object[] args = {context};
        String className = ClassNames.buildName(new int[]{1, 2, 3, 4, 6, 10});
        Object object = AdManager.getInstance().createAdObject(context,parameterTypes,args,className);
        this.adDelegate = (IBanner) object;
        if (adDelegate != null) {
            View view = adDelegate.getView();
            // The delegate's view becomes a child of this layout, so placing YoBannerAd in a
            // layout shows the ad.
            addView(view);
        }
    }

    @Override
    public void setAdSize(AdSizeInfo size) {
        if (adDelegate != null) adDelegate.setAdSize(size);
    }

    @Override
    public void setYoAdListener(IAdListener listener) {
        if (adDelegate != null) adDelegate.setYoAdListener(listener);
    }

    @Override
    public void loadBannerAd() {
        if (adDelegate != null) adDelegate.loadBannerAd();
    }

    @Override
    public void onYoAdPause() {
        if (adDelegate != null) adDelegate.onYoAdPause();
    }

    @Override
    public void onYoAdResume() {
        if (adDelegate != null) adDelegate.onYoAdResume();
    }

    @Override
    public void onYoAdDestroy() {
        if (adDelegate != null) adDelegate.onYoAdDestroy();
    }

    @Override
    public View getView() {
        if (adDelegate == null) return null;
        return adDelegate.getView();
    }
}
