/*
 * Fetches the ad configuration through AdModel.initAd and subscribes to the result. On a non-null
 * response with code 0, it converts the response data into an AdsInfoList, installs that in
 * AdsInfoCache and stores it there as JSON text. A null response, a non-zero code or a request
 * failure leaves the cache as it was and only logs.
 */
package com.telnovel.vcleaner.ads.adscache;

import com.telnovel.vcleaner.ads.AdsInfoCache;
import com.telnovel.vcleaner.ads.AdsInfoList;
import com.telnovel.vcleaner.mvp.bean.ad.ResBean;
import com.telnovel.vcleaner.mvp.model.AdModel;
import com.telnovel.vcleaner.mvp.net.rx.RxCallback;
import com.telnovel.vcleaner.util.JsonUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.google.gson.reflect.TypeToken;
import com.prilevio.common.RxSubscriptionManager;
import com.prilevio.common.utils.LogUtils2;

import java.lang.reflect.Type;

public class AdsConfig {

    public static void requestAdsConfig() {
        // The manager is a local, so nothing in this class keeps it or can later cancel the
        // subscription.
        RxSubscriptionManager manager = new RxSubscriptionManager();
        manager.addSubscription(new AdModel().initAd().subscribe(new RxCallback<ResBean>() {
            @Override
            public void onSuccess(ResBean resBean) {
                if(null == resBean){
                    LogUtils2.logDebug("Ad request config failed.");
                    return;
                }
                LogUtils.i(resBean.toString());
                // Only code 0 counts as success; any other code is logged by the line above and
                // then ignored.
                if(resBean.getCode()==0){

                    try {
                        AdsInfoList adsInfoList = new AdsInfoList();
                        adsInfoList.convertAdNodeReponseInfo2AdsInfo(resBean.getData());
                        // The in-memory list is set before serialising. If saving throws, memory
                        // is updated but the stored copy stays old. If conversion throws, neither
                        // is changed, because exceptions end up in the catch, which only logs them.
                        AdsInfoCache.getInstance().setAdsInfoList(adsInfoList);
                        // TypeToken supplies the reflective Type that JsonUtil.object2String takes
                        // to serialise the AdsInfoList.
                        Type type2 = new TypeToken<AdsInfoList>() {
                        }.getType();
                        String configString = JsonUtil.object2String(adsInfoList, type2);
                        AdsInfoCache.getInstance().saveToCache(configString);
                    } catch (Exception e) {
                        LogUtils.d("Ad config convert or save failed: " + e);
                    }
                }
            }

            @Override
            public void onFailed(int code) {
                LogUtils.d("onFailed:" + code);
                // Logs first, then lets RxCallback's own failure handling run.
                super.onFailed(code);
            }
        }));
    }
}
