/*
 * Loads, pools and shows one interstitial ad built on a YoInterstitialView, and forwards the
 * view's lifecycle events to an IAdListener. loadInterstitialAd takes the cached YoAdBean when it
 * matches the current screen orientation, or otherwise requests one over the network.
 * onInterstitialAdLoad then builds a new view, or reloads this object's own view, and pools it in
 * InterstitialViewCache under the bean's adId. View callbacks pass through pushYoAdMessage to a
 * Handler, which calls the listener, updates mTsAdLoadedResult and uploads request, show and click
 * records. isLoaded and show only act after a load has set mTsAdLoadedResult and while the adId is
 * still pooled.
 */
package com.galviza.ad.yoads.core

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.Keep
import android.text.TextUtils
import com.galviza.ad.IAdListener
import com.galviza.ad.IInterstitial
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.model.YoAdBean
import com.galviza.ad.yoads.model.YoAdPoolBean
import com.galviza.ad.yoads.network.HttpRespListener
import com.galviza.ad.yoads.network.NetworkClient
import com.galviza.ad.yoads.utils.CommonUtils
import com.galviza.ad.yoads.utils.LogUtils
import com.galviza.ad.yoads.utils.NetCache

@Keep
class YoInterstitialAd(val context: Context) : IInterstitial {

    /**
     * Holds noAdSource() at first and again after a close, and yoAdSource() once a bean has been
     * handed to a view; isLoaded and show act only on yoAdSource().
     */
    private var mTsAdLoadedResult = AdResultCodes.AdError2.noAdSource()

    /**
     * The no-argument Handler() binds to the Looper of the constructing thread, so this class must
     * be created on a thread that has one, and every listener callback runs on that thread.
     */
    private var mHandle: Handler? = null
    private var mYoAdListener: IAdListener? = null
    private var mYoInterstitialAdListener: YoAdView.onYoAdViewListener? = null
    private var mContext: Context? = context
    private var mYoAdBean: YoAdBean? = null
    private var activityName: String? = ""
    /**
     * The view this object created, compared by identity with the pooled entry to tell whether
     * that entry belongs to this object.
     */
    private var mOwnIntersView: YoInterstitialView? = null

    private fun init() {
        mYoInterstitialAdListener = object : YoAdView.onYoAdViewListener {
            override fun onAdClose(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_CLOSE, adId, 0)
            }

            override fun onAdClick(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_CLICK, adId, 0)
            }

            override fun onAdLoadSuccess(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_SUCCESS, adId, 0)
            }

            override fun onAdLoadFailed(
                adId: String?,
                adType: Int,
                isFinal: Boolean,
                errorCode: Int
            ) {
                pushYoAdMessage(adType, TS_AD_MSG_FAILED, adId, errorCode)
            }

            override fun onAdOpened(adId: String?, adType: Int) {
                pushYoAdMessage(adType, TS_AD_MSG_OPENED, adId, 0)
            }
        }


        mHandle = object : Handler() {

            override fun handleMessage(msg: Message) {
                super.handleMessage(msg)
                // msg.obj holds the adId but is never read; each branch uses only what, and FAILED
                // also uses arg1.
                when (msg?.what) {
                    TS_AD_MSG_CLOSE -> {
                        // After a close, isLoaded returns false and show does nothing until the
                        // next load succeeds.
                        mTsAdLoadedResult = AdResultCodes.AdError2.noAdSource()
                        mYoAdListener?.onAdClose(AdResultCodes.AdError2.yoAdSource())
                    }

                    TS_AD_MSG_CLICK -> {
                        mYoAdListener?.onAdClick(AdResultCodes.AdError2.yoAdSource())
                        recordYoAdClick()
                    }

                    TS_AD_MSG_FAILED -> {
                        val platformCode = msg.arg1
                        mYoAdListener?.onAdLoadFailed(AdResultCodes.AdError2.yoAdSource(), platformCode)
                        // Dropping the pooled entry makes the next load for this adId build a
                        // fresh view.
                        InterstitialViewCache.instance.remove(mYoAdBean?.adId)
                    }

                    TS_AD_MSG_SUCCESS -> {
                        mYoAdListener?.onAdLoadSuccess(AdResultCodes.AdError2.yoAdSource())
                    }

                    TS_AD_MSG_OPENED -> {
                        mYoAdListener?.onAdOpened(AdResultCodes.AdError2.yoAdSource())
                        recordYoAdShow()
                    }
                }
            }
        }
    }

    private fun pushYoAdMessage(type: Int, what: Int, adId: String?, errorCode: Int) {

        // Only adType 0 is forwarded; for example, onAdClick("x", 1) sends no message, so the
        // listener sees nothing.
        if (type == 0) {
            val msg = Message()
            msg.what = what
            msg.obj = adId
            msg.arg1 = errorCode
            mHandle?.sendMessage(msg)
        }
    }

    @Keep
    override fun setYoAdListener(listener: IAdListener?) {
        mYoAdListener = listener
    }

    /**
     * needReport is true only for beans fetched over the network, so a bean taken from NetCache
     * sends no request record.
     */
    private fun onInterstitialAdLoad(yoAdBean: YoAdBean?, needReport: Boolean) {

        if (yoAdBean != null) {
            mTsAdLoadedResult = AdResultCodes.AdError2.yoAdSource()
            // Views are pooled per adId. A view pooled by this object gets the new bean and is
            // reloaded; one pooled by another object is replaced with a fresh view.
            val adPoolBean = InterstitialViewCache.instance.get(yoAdBean.adId)
            // On an instance's first load mOwnIntersView is null, so a view pooled by any other
            // instance for the same adId fails the identity check and is replaced by this object's
            // new view.
            if (adPoolBean == null || adPoolBean.mYoIntersView !== mOwnIntersView) {
                val view = YoInterstitialView(context)
                mOwnIntersView = view
                view.setActivityName(activityName)
                view.setYoAdBean(yoAdBean)
                view.setIsFinalLoad(true)
                view.setOnYoAdViewListener(mYoInterstitialAdListener)
                view.load()
                val bean = YoAdPoolBean(view, mYoInterstitialAdListener)
                InterstitialViewCache.instance.put(yoAdBean.adId, bean)
            } else {
                adPoolBean.mYoIntersView?.setYoAdBean(yoAdBean)
                adPoolBean.mYoIntersView?.setIsFinalLoad(true)
                adPoolBean.mYoIntersView?.load()
            }

            if (needReport) {
                recordYoAdRequest()
            }
        }
    }

    @Keep
    override fun loadInterstitialAd() {

        // With no app id the method only logs; the listener is not called.
        if (TextUtils.isEmpty(YoAds.getAppIdStatic())) {
            LogUtils.error("Yo Interstitial Ad channel is null, please set channel first.")
        } else {
            LogUtils.debug("start loading interstitial Ad, channel: " + YoAds.getAppIdStatic())

            // Below API 17 the load fails at once with lowSdkCode, and no request is made.
            if (Build.VERSION.SDK_INT < 17) {
                mYoAdListener?.onAdLoadFailed(
                    AdResultCodes.AdError2.yoAdSource(),
                    AdResultCodes.AdError2.lowSdkCode()
                )
            } else {

                // use the cached ad bean when its type matches
                val cacheBean = NetCache.yoAdBean

                // Example: a bean cached while the screen was in portrait is skipped when the
                // screen is now landscape, and a network request is made.
                if (cacheBean != null && cacheBean.landScreen == CommonUtils.isLandScreen(
                        YoAdsCore.getAppContext()
                    )
                ) {
                    mYoAdBean = cacheBean
                    onInterstitialAdLoad(mYoAdBean, false)
                    // Clearing the cache after use means the next load goes to the network unless
                    // something fills NetCache again.
                    NetCache.clear()
                } else {
                    LogUtils.debug("Get Ads Config, first Interstitial Ad is Yo Ad, will load YoAd.")
                    // The non-null assertion relies on the emptiness check above.
                    NetworkClient.loadYoAdsAdHttpRequest(context, YoAds.getAppIdStatic()!!, 0,
                        object : HttpRespListener {

                            override fun onHttpResult(errorCode: Int, result: Any?, netCache: Any?) {
                                // Any nonzero errorCode, a null result or a result of another type
                                // is reported as loadFailedCode.
                                if (errorCode == 0 && result != null && result is YoAdBean) {
                                    mYoAdBean = result
                                    onInterstitialAdLoad(mYoAdBean, true)
                                } else {
                                    mYoAdListener?.onAdLoadFailed(
                                        AdResultCodes.AdError2.yoAdSource(),
                                        AdResultCodes.AdError2.loadFailedCode()
                                    )
                                }
                            }
                        })
                }

            }
        }
    }

    @Keep
    override fun isLoaded(): Boolean {
        var isReady = false

        // The state check comes first, so a closed or never-loaded ad reports false without
        // looking at the pool.
        if (mTsAdLoadedResult == AdResultCodes.AdError2.yoAdSource()) {
            // This is false when no bean is held, when no view is pooled for its adId, or when this
            // object's view is not ready.
            val ready = mYoAdBean?.let { InterstitialViewCache.instance.get(it.adId)?.let { mOwnIntersView?.isReady } }
            if (ready != null) {
                isReady = ready
            }
        }

        return isReady
    }

    @Keep
    override fun show() {
        if (mTsAdLoadedResult == AdResultCodes.AdError2.yoAdSource()) {
            // When the bean has no adId, or its adId is no longer pooled, show does nothing and
            // nothing is reported to the listener.
            mYoAdBean?.adId?.let { id ->
                if (InterstitialViewCache.instance.get(id) != null) mOwnIntersView?.let {
                    // This object's own view is pooled again, so YoAdActivity shows it and its
                    // events reach this object's listener.
                    InterstitialViewCache.instance.put(id, YoAdPoolBean(it, mYoInterstitialAdListener))
                    it.show()
                }
            }
        }
    }

    /**
     * Only views built after this call receive the name; a view that is already pooled and only
     * reloaded keeps the name it was given.
     */
    override fun setActivityName(activityName: String?) {
        this.activityName = activityName
    }

    /**
     * Sent once per network-loaded bean with that bean's track; mContext and the app id are
     * asserted non-null, and the reply is only logged.
     */
    private fun recordYoAdRequest() {
        NetworkClient.uploadYoAdsRecordRequestHttpRequest(
            mContext!!,
            YoAds.getAppIdStatic()!!,
            0,
            0,
            mYoAdBean?.track,
            object : HttpRespListener {

                override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {
                    LogUtils.error("response============interstitial")
                }

            })
    }

    /**
     * Triggered by the OPENED message, so one show record is sent per opened event; the reply is
     * ignored.
     */
    private fun recordYoAdShow() {
        NetworkClient.uploadYoAdsRecordShowHttpRequest(
            mContext!!,
            YoAds.getAppIdStatic()!!,
            0,
            0,
            mYoAdBean?.track,
            object : HttpRespListener {

                override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {

                }

            })
    }

    /**
     * Triggered by the CLICK message after the listener's onAdClick, so each click sends a record;
     * the reply is ignored.
     */
    private fun recordYoAdClick() {
        NetworkClient.uploadYoAdsRecordClickHttpRequest(
            mContext!!,
            YoAds.getAppIdStatic()!!,
            0,
            0,
            mYoAdBean?.track,
            object : HttpRespListener {

                override fun onHttpResult(result: Int, obj: Any?, fromObj: Any?) {

                }

            })
    }

    /**
     * Runs from the constructor, so the callback adapter and the Handler exist before any load can
     * reach them.
     */
    init {
        init()
    }

    companion object {


        /**
         * The what codes are distinct so that handleMessage can tell the five events apart; only
         * this class sends or reads them.
         */
        private const val TS_AD_MSG_CLOSE = 276
        private const val TS_AD_MSG_CLICK = 277
        private const val TS_AD_MSG_FAILED = 273
        private const val TS_AD_MSG_SUCCESS = 274
        private const val TS_AD_MSG_OPENED = 275
    }
}
