/*
 * Shows an interstitial ad for the HOT_START_UP ad location, if one is configured, before opening
 * HomeActivity. initView calls requestAds, which posts either loadAds or a plain jump to
 * HomeActivity on the main-thread handler. loadAds starts a timeout runnable and hands a
 * LauncherAdsListener to AdsLoadSingleProxy. The listener and the timeout share the isAdTimeOut
 * and hadAdShow flags, so once one side has acted, the other side's checks skip its navigation.
 * onResume records page events through PointManager, and onDestroy drops pending runnables and
 * releases the proxy.
 */
package com.telnovel.vcleaner.ui.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout

import com.telnovel.vcleaner.R
import com.telnovel.vcleaner.ads.AdsInfoBean
import com.telnovel.vcleaner.ads.AdsInfoCache
import com.telnovel.vcleaner.ads.AdsInterstitialListener
import com.telnovel.vcleaner.ads.PageParamInfo
import com.telnovel.vcleaner.ads.adscache.AdsCacheManage
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy
import com.telnovel.vcleaner.manager.PointManager
import com.telnovel.vcleaner.mvp.contract.AdContract
import com.telnovel.vcleaner.mvp.model.AdModel
import com.telnovel.vcleaner.mvp.presenter.AdPresenter
import com.telnovel.vcleaner.util.LogUtils
import com.telnovel.vcleaner.util.SPManager
import com.facebook.ads.InterstitialAd
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper

class HotLaunchActivity : BaseActivity<AdPresenter, AdModel>(), AdContract.AbsAdView {
    private val tag = "LaunchPage"
    /**
     * Timeout in seconds; loadAds multiplies it by 1000, giving a 5000 ms delay for startTimer.
     */
    private val INTERSTITIAL_ADS_TIME_OUT = 5
    private var mAdsLoadSingleProxy: AdsLoadSingleProxy? = null
    /**
     * Set only by the timeout runnable; afterwards onAdLoaded and onAdLoadFailed do nothing.
     */
    private var isAdTimeOut = false
    /**
     * Set by the load callbacks so that the timeout runnable no longer navigates.
     */
    private var hadAdShow = false
    /**
     * Every delayed runnable goes through this handler, so onDestroy can cancel them all at once.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
        return R.layout.activity_launch
    }

    override fun initView(savedInstanceState: Bundle?) {
        requestAds()
    }

    override fun initData() {

    }

    private fun requestAds() {
        if (AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.HOT_START_UP) != null) {
            var delayTime = 1000L
            // When the cache already holds a valid ad, loading waits 1000 ms; otherwise it starts
            // after 1 ms, because the fetch itself takes time.
            if (!AdsCacheManage.getInstance().hasValidAd(AdsInfoBean.AdsLocation.HOT_START_UP.name)) {
                delayTime = 1
            }
            mHandler.postDelayed(Runnable {
                loadAds()
            }, delayTime)
        } else {
            // With no ad info for this location, the activity just waits one second and moves on.
            mHandler.postDelayed(Runnable {
                toNextAct()
            }, 1000L)
        }
    }

    private fun loadAds() {
        val adsInfoBean = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.HOT_START_UP)
        startTimer(INTERSTITIAL_ADS_TIME_OUT * 1000)
        // The proxy is kept in a field so that onDestroy can call its onDestroy.
        mAdsLoadSingleProxy = AdsLoadSingleProxy(adsInfoBean, null, LauncherAdsListener(), null, false, false, PageParamInfo())
        mAdsLoadSingleProxy?.showAdsNext()
    }

    inner class LauncherAdsListener : AdsInterstitialListener {
        override fun onAdLoaded(ad: Any?) {
            try {
                if (!isFinishing && !isAdTimeOut) {
                    hadAdShow = true
                    // hadAdShow and the black background are set even when the ad matches none of
                    // the three checked types, and then nothing is shown.
                    if (ad is InterstitialAd) {
                        (ad as InterstitialAd)?.show()
                    } else if (ad is InterstitialAdWrapper) {
                        (ad as InterstitialAdWrapper)?.show()
                    } else if (ad is com.google.android.gms.ads.InterstitialAd) {
                        (ad as com.google.android.gms.ads.InterstitialAd)?.show()
                    }
                    window.setBackgroundDrawable(ColorDrawable(ContextCompat.getColor(this@HotLaunchActivity, R.color.black)))
                    // Hides the bottom layout so only the black window sits behind the ad.
                    findViewById<RelativeLayout>(R.id.layout_btm).visibility = View.GONE
                    LogUtils.d(tag, "showAdmobPopAd. onAdLoaded. 1 ")
                }
            } catch (err: Exception) {
                // Any failure while showing falls back to the home screen rather than leaving the
                // launch page on screen.
                toNextAct()
            }

        }


        override fun onAdLoadFailed(errorCode: Int, errorMsg: String?) {
            if (!isAdTimeOut) {
                hadAdShow = true
                toNextAct()
            }

        }

        override fun onInterstitialDisplayed(ad: Any?) {

        }

        /**
         * Navigates no matter what the flags hold.
         */
        override fun onInterstitialDismissed(ad: Any?) {
            toNextAct()
        }

        override fun onLoggingImpression(ad: Any?) {

        }

        override fun onClicked(ad: Any?) {

        }

    }

    private fun startTimer(i: Int) {
        mHandler.postDelayed(Runnable {
            // Acts only if no load callback has arrived within the timeout.
            if (!isFinishing && !hadAdShow) {
                isAdTimeOut = true
                toNextAct()
            }
        }, i.toLong())
    }

    private fun toNextAct() {
        val intent = Intent(this@HotLaunchActivity, HomeActivity::class.java)
        intent.putExtra("FROM_LAUNCH", 9)
        startActivity(intent)
        // Finishing removes this page from the back stack, so Back from home does not return here.
        finish()
    }

    override fun onResume() {
        // Events are recorded only while this flag reads true; a missing key defaults to true, and
        // nothing here ever changes it.
        if (SPManager.getInstance().getBoolean("KEY_IS_FIRST_ENTER_APP", true)) {
            var versionName = SPManager.getInstance().getString("KEY_OLD_VERSION_NAME", "")

            // A stored version that differs from the hard-coded name and is non-empty is logged as
            // old-version data. An empty one is logged as page data. Either way the hard-coded
            // name is then saved, so later resumes take the else branch.
            if (!TextUtils.equals(versionName, "1.6.2")) {
                if (!TextUtils.isEmpty(versionName)) {
                    PointManager.getInstance().curPageClsName = "start"
                    PointManager.getInstance().lastPageclsName = "Startup"
                    PointManager.getInstance().insertOldVersionData(versionName)
                    PointManager.getInstance().uploadData()
                } else {
                    PointManager.getInstance().curPageClsName = "start"
                    PointManager.getInstance().lastPageclsName = "Startup"
                    PointManager.getInstance().insertPageData()
                    PointManager.getInstance().uploadData()
                }
                SPManager.getInstance().putString("KEY_OLD_VERSION_NAME", "1.6.2")
            } else {
                PointManager.getInstance().curPageClsName = "start"
                PointManager.getInstance().lastPageclsName = "Startup"
                PointManager.getInstance().insertPageData()
                PointManager.getInstance().uploadData()
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
        mAdsLoadSingleProxy?.onDestroy()
    }


}
