/*
 * Pairs an interstitial ad view with its listener as one entry; either may be null, and both can
 * be reassigned.
 */
package com.galviza.ad.yoads.model

import com.galviza.ad.yoads.core.YoAdView.onYoAdViewListener
import com.galviza.ad.yoads.core.YoInterstitialView

/**
 * adapool bean
 */
class YoAdPoolBean(interView: YoInterstitialView?, l: onYoAdViewListener?) {
    var mYoIntersView: YoInterstitialView? = interView
    var mYoIntersAdListener: onYoAdViewListener? = l
}
