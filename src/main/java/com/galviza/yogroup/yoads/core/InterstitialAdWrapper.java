/*
 * Wraps an interstitial ad object obtained from AdManager behind a small load/show API. The
 * constructor builds a class name, asks AdManager for the object and casts it to IInterstitial. It
 * then gives the object an activity name before any load. Every later call forwards to that
 * delegate, or does nothing when it is null.
 */
package com.galviza.yogroup.yoads.core;

import android.content.Context;

import com.galviza.ad.IAdListener;
import com.galviza.ad.IInterstitial;
import com.galviza.yogroup.yoads.auto.AdManager;
import com.galviza.yogroup.yoads.auto.ClassNames;

public class InterstitialAdWrapper {

    private IInterstitial adDelegate;

    public InterstitialAdWrapper(Context context) {

        Class<?>[] parameterTypes = {Context.class};
        Object[] args = {context};
        String className = ClassNames.buildName(new int[]{1, 2, 3, 4, 6, 11});
        // The cast fails with ClassCastException if a non-IInterstitial object comes back. A null
        // result leaves every method a no-op and makes isLoaded false.
        Object object = AdManager.getInstance().createAdObject(context,parameterTypes,args,className);

        // The activity name is built from segments 1, 2, 5, 4, 6 and 12 and handed to the delegate
        // once, here.
        String activityName = com.galviza.yogroup.yoads.auto.ClassNames.buildName(new int[]{1, 2, 5, 4, 6, 12});
        this.adDelegate = (IInterstitial) object;
        if (adDelegate != null) {
            adDelegate.setActivityName(activityName);
        }
    }

    public void setAdListener(IAdListener listener) {
        if (adDelegate != null) {
            adDelegate.setYoAdListener(listener);
        }
    }

    public void load() {
        if (adDelegate != null) {
            adDelegate.loadInterstitialAd();
        }
    }

    public boolean isLoaded() {
        return adDelegate != null ? adDelegate.isLoaded() : false;
    }

    public void show() {
        if (adDelegate != null) {
            adDelegate.show();
        }
    }

}
