/*
 * Runs the startup screen. On the first launch it shows a start button and a policy line with two
 * tappable links; on later launches it requests a startup interstitial ad at once. Both ad paths
 * build an AdsLoadSingleProxy with LauncherAdsListener and post a timeout on mHandler. Ad failure,
 * ad dismissal or the timeout each lead to toNextAct, which opens HomeActivity. The listener and
 * the timer share hadAdShow and isAdTimeOut, so a late ad is ignored after a timeout and the timer
 * stands down once an ad has loaded or failed.
 */
package com.telnovel.vcleaner.ui.activity

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView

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
import com.telnovel.vcleaner.mvp.model.UpdateConfigModel
import com.telnovel.vcleaner.mvp.presenter.AdPresenter
import com.telnovel.vcleaner.mvp.presenter.UpdateConfigPresenter
import com.telnovel.vcleaner.util.InstalledAppManager
import com.telnovel.vcleaner.util.LogUtils
import com.telnovel.vcleaner.util.SPManager
import com.facebook.ads.InterstitialAd
import com.galviza.yogroup.yoads.core.InterstitialAdWrapper

class LaunchActivity : BaseActivity<AdPresenter, AdModel>(), AdContract.AbsAdView {

    private val tag = "LaunchPage"

    /**
     * Seconds to wait for the startup ad; callers pass it times 1000, so 5 becomes a 5000 ms delay
     * for startTimer.
     */
    private val INTERSTITIAL_ADS_TIME_OUT = 5

    /**
     * 超时标记
     */
    private var isAdTimeOut = false

    /**
     * Set when an ad loads or fails, or when the first-launch button skips ads; the timeout
     * callback does nothing once it is true.
     */
    private var hadAdShow = false

    /**
     * Kept so onDestroy can release the loader it created.
     */
    private var mAdsLoadSingleProxy:AdsLoadSingleProxy? = null

    /**
     * Every delayed callback in this screen is posted here, which lets onDestroy remove them all
     * in one call.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int {
       return R.layout.activity_launch


    }

    override fun initView(savedInstanceState: Bundle?) {
        // Defaults to true, so a fresh install gets the start button and policy text; the flag is
        // cleared only by pressing that button.
        if (SPManager.getInstance().getBoolean("KEY_IS_FIRST_ENTER_APP", true)) {
            findViewById<RelativeLayout>(com.galviza.vcleaner.R.id.layout_btm).visibility = View.VISIBLE
            findViewById<Button>(R.id.btn_start).setOnClickListener {
                PointManager.getInstance().setCurPageClsName("start")
                // Cleared before any navigation, because toNextAct does nothing while this flag is
                // still true.
                SPManager.getInstance().putBoolean("KEY_IS_FIRST_ENTER_APP", false)
                // With a valid cached startup ad, the default ad info is loaded and shown;
                // otherwise hadAdShow is set and the app moves straight on.
                if (AdsCacheManage.getInstance().hasValidAd(AdsInfoBean.AdsLocation.STARTUP.name)) {
                    requestAdsFirstStart()
                } else {
                    hadAdShow = true
                    toNextAct()
                }
            }

            val btnPolicy = findViewById<TextView>(R.id.tv_agree_to_policy)
            // Language comes from the stored os_language value, default en; only fr and ar get
            // their own link offsets, and every other language uses the English ones.
            val isFrench = TextUtils.equals(SPManager.getInstance().getString("os_language", "en"), "fr")
            val isArabic = TextUtils.equals(SPManager.getInstance().getString("os_language", "en"), "ar")

            // Both links are marked by fixed character offsets into the localized string, so any
            // edit to agree_to_our_policy in any language also needs getStartOfPolicy,
            // getEndOfPolicy and getStartOfService updated.
            val ss = SpannableString(getString(R.string.agree_to_our_policy))
            ss.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = ContextCompat.getColor(this@LaunchActivity, R.color.white)
                }

                override fun onClick(widget: View) {
                    // Records a click_privacy_policy analytics event with this page as the
                    // previous one and uploads it before opening the page.
                    PointManager.getInstance().curPageClsName = "http://legal.example/privacy_policy.html"
                    PointManager.getInstance().lastPageclsName = "start"
                    PointManager.getInstance().insertOperateData("click_privacy_policy")
                    PointManager.getInstance().uploadData()
                    val mUri = Uri.parse("http://legal.example/privacy_policy.html")
                    try {
                        // Tries a specific browser activity first when its package is installed;
                        // if it is missing or the launch throws, control falls through to a
                        // generic view intent.
                        if (InstalledAppManager.getInstance().isInstalled("com.android.chrome")) {
                            val intent = Intent("android.intent.action.VIEW", mUri)
                            intent.setClassName("com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity")
                            startActivity(intent)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    // Generic ACTION_VIEW intent, so the system picks any app that handles the
                    // URI.
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = mUri
                    startActivity(intent)


                }
            }, getStartOfPolicy(isFrench, isArabic), getEndOfPolicy(isFrench, isArabic), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The terms link runs from getStartOfService to the end of the string, for example 59
            // to ss.length in English; its click handling mirrors the privacy link but logs its
            // own event.
            ss.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = true
                    ds.color = ContextCompat.getColor(this@LaunchActivity, R.color.white)
                }

                override fun onClick(widget: View) {
                    PointManager.getInstance().curPageClsName = "http://legal.example/terms_of_service.html"
                    PointManager.getInstance().lastPageclsName = "start"
                    PointManager.getInstance().insertOperateData("click_terms_of_service")
                    PointManager.getInstance().uploadData()
                    val mUri = Uri.parse("http://legal.example/terms_of_service.html")
                    try {
                        if (InstalledAppManager.getInstance().isInstalled("com.android.chrome")) {
                            val intent = Intent("android.intent.action.VIEW", mUri)
                            intent.setClassName("com.android.chrome", "org.chromium.chrome.browser.ChromeTabbedActivity")
                            startActivity(intent)
                            return
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = mUri
                    startActivity(intent)
                }
            }, getStartOfService(isFrench, isArabic), ss.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            btnPolicy.text = ss
            // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans.
            btnPolicy.movementMethod = LinkMovementMethod.getInstance()
        } else {
            // Returning users skip the button and go straight to the ad request.
            requestAds()
        }
    }

    /**
     * Loads the ad set for the STARTUP location. showAdsNext starts the load, results arrive in
     * LauncherAdsListener, and startTimer caps the wait at 5000 ms. With no ad info it just moves
     * on after one second.
     */
    private fun requestAds() {
        val bean = AdsInfoCache.getInstance().getAdsInfo(AdsInfoBean.AdsLocation.STARTUP)
        if (bean != null) {
            mAdsLoadSingleProxy = AdsLoadSingleProxy(bean, null, LauncherAdsListener(), null, false, false, PageParamInfo())
            mAdsLoadSingleProxy?.showAdsNext()
            startTimer(INTERSTITIAL_ADS_TIME_OUT * 1000)
        } else {
            // No ad info: open the next page after a short delay
            mHandler.postDelayed({ toNextAct() }, 1000)
        }
    }

    /**
     * Same flow as requestAds, but it uses the default ad info bean from AdsInfoCache; it runs on
     * first launch after the start button.
     */
    private fun requestAdsFirstStart() {
        var bean = AdsInfoCache.getInstance().newDefaultAdsInfoBean()
        if (bean != null) {
            mAdsLoadSingleProxy = AdsLoadSingleProxy(bean, null, LauncherAdsListener(), null, false, false, PageParamInfo())
            mAdsLoadSingleProxy?.showAdsNext()
            startTimer(INTERSTITIAL_ADS_TIME_OUT * 1000)
        } else {
            mHandler.postDelayed({ toNextAct() }, 1000)
        }
    }

    /**
     * Exclusive end of the privacy link: 76 for fr, 53 for ar, 54 otherwise; with a start of 40,
     * English underlines characters 40 through 53.
     */
    private fun getEndOfPolicy(isFrench: Boolean, isArabic: Boolean): Int {
        return when {
            isFrench -> 76
            isArabic -> 53
            else -> 54
        }
    }

    /**
     * Inclusive start of the privacy link in the same string; it must stay below the matching end
     * or the span covers nothing.
     */
    private fun getStartOfPolicy(isFrench: Boolean, isArabic: Boolean): Int {
        return when {
            isFrench -> 47
            isArabic -> 39
            else -> 40
        }
    }

    /**
     * Start of the terms link; the link always runs to the end of the string, so that text must be
     * the last part of every translation.
     */
    private fun getStartOfService(isFrench: Boolean, isArabic: Boolean): Int {
        return when {
            isFrench -> 80
            isArabic -> 56
            else -> 59
        }
    }

    /**
     * Attaches a separate UpdateConfigPresenter to this activity and calls isNewUser on it when
     * is_new_user is unset or true.
     */
    override fun initData() {
        val updateConfigPresenter = UpdateConfigPresenter()
        updateConfigPresenter.attachVM(this, UpdateConfigModel())
        val isNewUser = SPManager.getInstance().getBoolean("is_new_user", true)
        LogUtils.i(tag, "isNewUser:$isNewUser")
        if (isNewUser) {
            updateConfigPresenter.isNewUser()
        }
    }

    /**
     * Receives ad loader callbacks and coordinates with startTimer through hadAdShow and
     * isAdTimeOut.
     */
    inner class LauncherAdsListener : AdsInterstitialListener {
        override fun onAdLoaded(obj: Any?) {
            try {
                LogUtils.i("Launch activity load ads success, isAdTimeOut:$isAdTimeOut")
                // A load that arrives after the timeout is dropped, since toNextAct has already
                // run.
                if (!isAdTimeOut) {
                    // Set before showing, so the pending timeout will not navigate away while the
                    // ad is up.
                    hadAdShow = true
                    // The loaded object is matched against three interstitial classes, and only a
                    // match gets show called.
                    if (obj is InterstitialAd) {
                        obj.show()
                    } else if (obj is InterstitialAdWrapper) {
                        obj.show()
                    } else if (obj is com.google.android.gms.ads.InterstitialAd) {
                        obj.show()
                    }
                    // A black window background and a hidden bottom layout leave a blank screen
                    // behind the ad.
                    val colorDrawable = ColorDrawable(ContextCompat.getColor(this@LaunchActivity, R.color.black))
                    window.setBackgroundDrawable(colorDrawable)
                    findViewById<RelativeLayout>(R.id.layout_btm).visibility = View.GONE
                }
            } catch (e: Exception) {
                // Any exception while showing moves on to the next page.
                toNextAct()
            }
        }

        override fun onClicked(p0: Any?) {

        }

        override fun onAdLoadFailed(code: Int, msg: String?) {
            LogUtils.i("Launch activity load ads failed, isAdTimeOut:$isAdTimeOut")
            // A failure before the timeout navigates at once; after the timeout, navigation has
            // already happened.
            if (!isAdTimeOut) {
                hadAdShow = true
                toNextAct()
            }
        }

        override fun onLoggingImpression(p0: Any?) {

        }

        override fun onInterstitialDisplayed(p0: Any?) {

        }

        /**
         * Dismissal is the way a shown ad leads on to the next page.
         */
        override fun onInterstitialDismissed(p0: Any?) {
            toNextAct()
        }
    }

    /**
     * 开启计时，在 timeout 毫秒后标记广告超时
     */
    private fun startTimer(timeout: Int) {
        // Fires only if no ad has loaded or failed and the activity is not closing; it sets
        // isAdTimeOut so later listener calls are ignored.
        mHandler.postDelayed({
            if (!isFinishing && !hadAdShow) {
                isAdTimeOut = true
                toNextAct()
            }
        }, timeout.toLong())
    }

    /**
     * Opens HomeActivity with FROM_LAUNCH set to 9, then finishes, but only once the first-launch
     * flag is false; calls made while it is still true do nothing.
     */
    private fun toNextAct() {
        if (!SPManager.getInstance().getBoolean("KEY_IS_FIRST_ENTER_APP", true)) {
            val intent = Intent(this, HomeActivity::class.java)
            intent.putExtra("FROM_LAUNCH", 9);
            startActivity(intent)
            finish()
        }
    }

    override fun onResume() {
        // While the first-launch flag is set, each resume logs a startup event. A stored old
        // version name that differs from the hard-coded one is reported with insertOldVersionData;
        // an empty or matching name logs a click event instead.
        if (SPManager.getInstance().getBoolean("KEY_IS_FIRST_ENTER_APP", true)) {
            val versionName = SPManager.getInstance().getString("KEY_OLD_VERSION_NAME", "")
            if (!TextUtils.equals(versionName, "1.6.2")) {
                if (!TextUtils.isEmpty(versionName)) {
                    PointManager.getInstance().curPageClsName = "start"
                    PointManager.getInstance().lastPageclsName = "Startup"
                    PointManager.getInstance().insertOldVersionData(versionName)
                    PointManager.getInstance().uploadData()
                } else {
                    PointManager.getInstance().curPageClsName = "start"
                    PointManager.getInstance().lastPageclsName = "Startup"
                    PointManager.getInstance().insertOperateData("click")
                    PointManager.getInstance().uploadData()
                }
                // Storing the hard-coded name means the old-version report happens once, and later
                // resumes take the matching branch.
                SPManager.getInstance().putString("KEY_OLD_VERSION_NAME", "1.6.2")
            } else {
                PointManager.getInstance().curPageClsName = "start"
                PointManager.getInstance().lastPageclsName = "Startup"
                PointManager.getInstance().insertOperateData("click")
                PointManager.getInstance().uploadData()
            }
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the pending timeout and any delayed navigation, so neither fires after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        mAdsLoadSingleProxy?.onDestroy()
    }

}
