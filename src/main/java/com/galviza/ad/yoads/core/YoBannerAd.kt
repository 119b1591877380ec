/*
 * Wraps a single YoBannerView child in a RelativeLayout and drives its ad life cycle through the
 * IBanner calls. loadBannerAd fetches an ad description over the network, hands it to the child
 * view and uploads a request record. The child's callbacks come back as Messages on
 * TsBannerHandler, which shows or hides the child, forwards each event to the IAdListener and
 * uploads show and click records. Refresh requests from the child and configuration changes both
 * re-enter loadBannerAd. The network callbacks and the handler share yoAdBean, adListener and
 * adPrepared, and events raised before setYoAdListener are dropped because every report goes
 * through adListener?.
 */
package com.galviza.ad.yoads.core

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import android.os.Handler
import android.os.Message
import android.support.annotation.Keep
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.galviza.ad.IAdListener
import com.galviza.ad.AdSizeInfo
import com.galviza.ad.IBanner
import com.galviza.ad.yoads.AdSize2
import com.galviza.ad.yoads.YoAds
import com.galviza.ad.yoads.model.YoAdBean
import com.galviza.ad.yoads.network.HttpRespListener
import com.galviza.ad.yoads.network.NetworkClient
import com.galviza.ad.yoads.utils.LogUtils

class YoBannerAd : RelativeLayout, IBanner {
    private var context: Context? = null// 上下文
    /**
     * The only child view; it stays GONE until a load-success message makes it visible.
     */
    private var bannerView: YoBannerView? = null// 实际的广告加载对象
    private var topPadding = 0
    private var leftPadding = 0
    private var rightPadding = 0
    // TS广告bean
    private var yoAdBean: YoAdBean? = null
    /**
     * Created in init with Handler(), so it is bound to the Looper of the thread that constructs
     * this view. Every pushYoAdMessage is handled there, after the current callback returns.
     */
    private var handler: Handler? = null
    // 广告监听回调
    private var adListener: IAdListener? = null
    // Yo广告是否被调用prepare
    private var adPrepared = false
    // 广告大小
    private var adSize: AdSizeInfo = AdSize2.BANNER_320X50

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init(context)
    }

    /**
     * Shared by all three constructors. Builds the child, wires its two listeners to
     * pushYoAdMessage and replaces any existing children with it, so the child count is 1
     * afterwards.
     */
    private fun init(context: Context) {
        this.context = context
        bannerView = YoBannerView(this.context!!)
        // gone
        bannerView?.visibility = View.GONE
        // Passes adType 1, so refresh requests always pass the filter in pushYoAdMessage; the
        // handler answers them by calling loadBannerAd again.
        bannerView?.setOnYoBannerRefreshListener(object :
            YoBannerView.OnBannerRefreshListener {
            override fun onRefresh() {
                pushYoAdMessage(
                    1,
                    YOADS_BANNER_REFRESH,
                    yoAdBean?.refreshData()
                )
            }
        })
        // Each callback forwards its adType unchanged, so events from the child with an adType
        // other than 1 are dropped and never reach the handler.
        bannerView?.setOnYoAdViewListener(object : YoAdView.onYoAdViewListener {
            override fun onAdClose(slotId: String?, adType: Int) {
                pushYoAdMessage(adType, YOADS_BANNER_CLOSE, slotId)
            }

            override fun onAdClick(slotId: String?, adType: Int) {
                pushYoAdMessage(adType, YOADS_BANNER_CLICK, slotId)
            }

            override fun onAdLoadSuccess(slotId: String?, adType: Int) {
                pushYoAdMessage(adType, YOADS_BANNER_LOAD_SUCCESS, slotId)
            }

            override fun onAdLoadFailed(slotId: String?, adType: Int, isFinal: Boolean, errorCode: Int) {
                // Passes isFinal, not slotId, as the message object; the handler reads it back as a
                // Boolean.
                pushYoAdMessage(adType, YOADS_BANNER_LOAD_FAILED, isFinal)
            }

            override fun onAdOpened(slotId: String?, adType: Int) {
                pushYoAdMessage(adType, YOADS_BANNER_OPEN, slotId)
            }
        })
        this.removeAllViews()
        this.addView(bannerView)
        topPadding = this.paddingTop
        leftPadding = this.paddingLeft
        rightPadding = this.paddingRight
        // Set last in init; until then pushYoAdMessage goes through handler?. and sends nothing.
        handler = TsBannerHandler()
    }

    /**
     * Returns the container, not the child, so padding and layout set on this view apply around
     * the banner.
     */
    override fun getView(): View? = this

    /**
     * adType为1时，向Handler发送YoAd广告消息
     */
    private fun pushYoAdMessage(adType: Int, msgCode: Int, msgObj: Any?) {
        // Filters on adType: for example, onAdClick("slot", 2) sends nothing, while
        // onAdClick("slot", 1) queues YOADS_BANNER_CLICK with "slot" as obj.
        if (adType == 1) {
            val msg = Message()
            msg.what = msgCode
            msg.obj = msgObj
            handler?.sendMessage(msg)
        }
    }

    private fun applyVisibility(ad: Int) {
        // The child is visible only for exactly yoAdType(); any other code hides it, which is how
        // callers pass hiddenType().
        if (ad == AdResultCodes.AdError2.yoAdType()) {
            if (bannerView != null) bannerView!!.visibility = VISIBLE
        } else {
            if (bannerView != null) bannerView!!.visibility = GONE
        }
    }

    /**
     * 设置广告回调监听器
     *
     * @param adListener 广告回调监听器
     */
    @Keep
    override fun setYoAdListener(adListener: IAdListener?) {
        this.adListener = adListener
    }

    /**
     * 设置Yo广告对象
     */
    @Keep
    fun setYoAdBean(yoAdBeanIns: YoAdBean?): YoBannerAd {
        // Returns this for chaining. loadBannerAd also calls it on success, so the click and show
        // records sent later use the bean of the most recently loaded ad.
        this.yoAdBean = yoAdBeanIns
        return this@YoBannerAd
    }

    /**
     * 用于广告被摧毁时调用
     */
    @Keep
    override fun onYoAdDestroy() {
        bannerView?.destroyBanner()
    }

    /**
     * 用于广告暂停恢复时调用
     */
    @Keep
    override fun onYoAdResume() {
        bannerView?.resumeBanner()
    }

    /**
     * 用于广告暂停时调用
     */
    @Keep
    override fun onYoAdPause() {
        bannerView?.pauseBanner()
    }

    /**
     * 屏幕翻转时收到回调，已加载过广告时重新加载
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // adPrepared is set only by a load that got past the app id and SDK checks, so a view that
        // never loaded ignores configuration changes. The child is hidden first and becomes
        // visible again only on the next load-success message.
        if (adPrepared) {
            applyVisibility(AdResultCodes.AdError2.hiddenType())
            loadBannerAd()
        }
    }

    /**
     * 设置广告尺寸
     */
    @Keep
    override fun setAdSize(adSize: AdSizeInfo) {
        this.adSize = adSize
    }

    /**
     * 加载广告
     */
    @Keep
    override fun loadBannerAd() {
        val yoAdsChannelId = YoAds.getAppIdStatic()
        // Without an app id nothing is requested and the listener is not told; only a log line is
        // written.
        if (TextUtils.isEmpty(yoAdsChannelId)) {
            LogUtils.error("Yo Banner Ad channel is null, please set channel first.")
            return
        }
        // Applied to the child before the request, so the layout size matches the size string sent
        // to the server.
        bannerView?.setAdSize(adSize)
        // Below API 17 the failure goes to the listener at once, without touching the network, and
        // adPrepared stays false.
        if (Build.VERSION.SDK_INT < 17) {
            adListener?.onAdLoadFailed(
                AdResultCodes.AdError2.yoAdType(),
                AdResultCodes.AdError2.lowSdkCode()
            )
        } else {
            adPrepared = true
            // 默认先加载YoAd广告
            LogUtils.debug("Load Yo Ad config suc, first Banner is YoAd, will load YoAd...")
            NetworkClient.loadYoAdsAdHttpRequest(
                context!!, YoAds.getAppIdStatic()!!,
                1, adSize.toString(), object : HttpRespListener {
                    override fun onHttpResult(result: Int, used: Any?, from: Any?) {
                        // Success needs result 0 and a YoAdBean payload; any other result or
                        // payload type is reported as loadFailedCode().
                        if (result == 0 && used != null && used is YoAdBean) {
                            bannerView?.setYoAdBean(used)
                            bannerView?.loadYoAd()
                            // The child gets the bean and starts loading before the bean is stored
                            // here and the request record is uploaded.
                            setYoAdBean(used)
                            // 调用YoAd广告记录请求拉取接口
                            recordYoAdRequest(used)
                        } else {
                            adListener?.onAdLoadFailed(
                                AdResultCodes.AdError2.yoAdType(),
                                AdResultCodes.AdError2.loadFailedCode()
                            )
                        }
                    }
                })
        }
    }

    /**
     * 调用YoAd广告请求记录上报接口
     */
    private fun recordYoAdRequest(yoAdBean: YoAdBean?) {
        // The upload is fire-and-forget: the empty listener ignores the result, and a null bean
        // sends a null ad id. recordYoAdShow and recordYoAdClick below follow the same pattern for
        // open and click events.
        NetworkClient.uploadYoAdsRecordRequestHttpRequest(
            context!!, YoAds.getAppIdStatic()!!, 1,
            0, yoAdBean?.adId(), object : HttpRespListener {
                override fun onHttpResult(result: Int, used: Any?, from: Any?) {
                }
            })
    }

    /**
     * 调用YoAd广告显示记录上报接口
     */
    private fun recordYoAdShow(yoAdBean: YoAdBean?) {
        NetworkClient.uploadYoAdsRecordShowHttpRequest(
            context!!, YoAds.getAppIdStatic()!!, 1,
            0, yoAdBean?.adId(), object : HttpRespListener {
                override fun onHttpResult(result: Int, used: Any?, from: Any?) {
                }
            })
    }

    /**
     * 调用YoAd广告点击记录上报接口
     */
    private fun recordYoAdClick(yoAdBean: YoAdBean?) {
        NetworkClient.uploadYoAdsRecordClickHttpRequest(
            context!!, YoAds.getAppIdStatic()!!, 1,
            0, yoAdBean?.adId(), object : HttpRespListener {
                override fun onHttpResult(result: Int, used: Any?, from: Any?) {
                }
            })
    }

    /**
     * Runs on the handler's Looper thread, so the view changes and listener calls below happen
     * there and not on the thread that raised the event.
     */
    @SuppressLint("HandlerLeak")
    inner class TsBannerHandler : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Each branch maps one companion message code to a visibility change, a listener call
            // and, for open and click, a record upload.
            val typeKey: Int? = msg?.what
            if (typeKey != null) {
                if (typeKey == YOADS_BANNER_CLOSE) {
                    applyVisibility(AdResultCodes.AdError2.hiddenType())
                    adListener?.onAdClose(AdResultCodes.AdError2.yoAdType())
                } else if (typeKey == YOADS_BANNER_CLICK) {
                    bannerView?.onBannerClicked()
                    adListener?.onAdClick(AdResultCodes.AdError2.yoAdType())
                    recordYoAdClick(yoAdBean)
                } else if (typeKey == YOADS_BANNER_OPEN) {
                    adListener?.onAdOpened(AdResultCodes.AdError2.yoAdType())
                    recordYoAdShow(yoAdBean)
                } else if (typeKey == YOADS_BANNER_LOAD_SUCCESS) {
                    LogUtils.info("on YoBannerAd load success.")
                    applyVisibility(AdResultCodes.AdError2.yoAdType())
                    adListener?.onAdLoadSuccess(AdResultCodes.AdError2.yoAdType())
                    bannerView?.onLoadResult(true)
                } else if (typeKey == YOADS_BANNER_LOAD_FAILED) {
                    LogUtils.info("on YoBannerAd load failed.")
                    val value: Boolean = msg!!.obj as Boolean
                    applyVisibility(AdResultCodes.AdError2.hiddenType())
                    bannerView?.onLoadResult(false)
                        // A final failure is reported to the listener. A non-final one is not;
                        // instead the handler posts an empty message to itself, and the child
                        // stays hidden.
                        if (value) {
                            adListener?.onAdLoadFailed(
                                AdResultCodes.AdError2.yoAdType(),
                                AdResultCodes.AdError2.loadFailedCode()
                            )
                        } else {
                            // 不直接上报失败时，向自身发送内部消息
                            handler?.sendEmptyMessage(65297)
                        }

                } else if (typeKey == YOADS_BANNER_REFRESH) {
                    // A refresh repeats the full load path, including a new network request and,
                    // on success, a new request record.
                    loadBannerAd()
                }
            }
        }
    }

    /**
     * Six consecutive codes, 32592 to 32597, used as Message.what; they must stay distinct so the
     * handler's if chain can tell them apart.
     */
    companion object {
        // Handler消息码
        const val YOADS_BANNER_CLOSE = 32592
        const val YOADS_BANNER_OPEN = 32593
        const val YOADS_BANNER_CLICK = 32594
        const val YOADS_BANNER_LOAD_SUCCESS = 32595
        const val YOADS_BANNER_LOAD_FAILED = 32596
        const val YOADS_BANNER_REFRESH = 32597
    }
}
