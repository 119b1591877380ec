/*
 * Serves as a launcher entry that never shows its own UI. In a single onCreate it logs a startup
 * click from the desktop icon, starts preloading the startup ad if one is cached, opens
 * LaunchActivity, requests the ad config and finishes. The ad proxy is kept in a field so that
 * onDestroy can release it.
 */
package com.telnovel.vcleaner.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.Window
import android.view.WindowManager

import com.telnovel.vcleaner.ads.AdsInfoBean
import com.telnovel.vcleaner.ads.AdsInfoCache
import com.telnovel.vcleaner.ads.PageParamInfo
import com.telnovel.vcleaner.ads.adscache.AdsConfig
import com.telnovel.vcleaner.ads.adscache.AdsLoadSingleProxy
import com.telnovel.vcleaner.manager.PointManager

public class SplashActivity : AppCompatActivity() {

    private var mAdsLoadSingleProxy : AdsLoadSingleProxy? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // requestWindowFeature has to be called before any content is added, so both window
        // settings come before super.onCreate.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)
        PointManager.getInstance().setCurPageClsName("Startup")
        PointManager.getInstance().setLastPageclsName("desktop_icon")
        PointManager.getInstance().insertOperateData("click")
        PointManager.getInstance().uploadData()
        // The preload starts before finish, so the proxy already exists when onDestroy runs.
        requestAds()
        startActivity(Intent(this,LaunchActivity::class.java))
        AdsConfig.requestAdsConfig()
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAdsLoadSingleProxy != null) {
            mAdsLoadSingleProxy!!.onDestroy()
        }
    }

    private fun requestAds() {
        // A preload starts only when a STARTUP ad entry is cached; if none is cached, no proxy is
        // created and onDestroy has nothing to release.
        var adsInfo = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.STARTUP)
        if (adsInfo != null) {
            mAdsLoadSingleProxy = AdsLoadSingleProxy(adsInfo,
                null,
                null,
    null,
            false,
            false,
                    PageParamInfo()
            )
            if (mAdsLoadSingleProxy != null) {
                mAdsLoadSingleProxy!!.preLoadAdsNext()
            }
        }
    }
}
