/*
 * Builds the request envelopes for the four config-update calls, hands each to the Retrofit
 * service and composes the result with RxUtil.rxSchedulerHelper. isNewUser sends the Android ID,
 * and getNotiContent sends a language code derived from a stored preference. The frequency and
 * threshold calls send an envelope with no body. None of these requests sets a head, unlike the ad
 * request in AdModel.
 */
package com.telnovel.vcleaner.mvp.model;

import android.text.TextUtils;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.mvp.bean.ReqNewUserBean;
import com.telnovel.vcleaner.mvp.bean.RespNewUserBean;
import com.telnovel.vcleaner.mvp.bean.RespNotiContentBean;
import com.telnovel.vcleaner.mvp.bean.RespNotificationFrequencyBean;
import com.telnovel.vcleaner.mvp.bean.RespThresholdBean;
import com.telnovel.vcleaner.mvp.bean.ad.Req;
import com.telnovel.vcleaner.mvp.contract.AdContract;
import com.telnovel.vcleaner.mvp.net.BaseApiService;
import com.telnovel.vcleaner.mvp.net.rx.RxUtil;
import com.telnovel.vcleaner.util.LogUtils;
import com.telnovel.vcleaner.util.SPManager;
import com.prilevio.common.data.net.ServiceFactory;

import rx.Observable;

public class UpdateConfigModel implements AdContract.AbsUpdateConfigModel {

    @Override
    public Observable<RespNewUserBean> isNewUser() {
        com.telnovel.vcleaner.mvp.bean.ad.Req req = new com.telnovel.vcleaner.mvp.bean.ad.Req();
        ReqNewUserBean reqNewUserBean = new ReqNewUserBean();
        // The Android ID is read from the app instance at call time, so VCleanerApp must already
        // be initialized.
        reqNewUserBean.setAndroidId(VCleanerApp.getInstance().getAndroidId());
        req.setReqBody(reqNewUserBean);
        return ServiceFactory.createService(BaseApiService.class).isNewUser(req)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<RespNotificationFrequencyBean> getNotiFrequency() {
        // Neither head nor body is set, so the request carries only the envelope's default field
        // values.
        com.telnovel.vcleaner.mvp.bean.ad.Req req = new com.telnovel.vcleaner.mvp.bean.ad.Req();
        return ServiceFactory.createService(BaseApiService.class).getNotiFrequency(req)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<RespThresholdBean> getThreshold() {
        com.telnovel.vcleaner.mvp.bean.ad.Req req = new com.telnovel.vcleaner.mvp.bean.ad.Req();
        return ServiceFactory.createService(BaseApiService.class).getThreshold(req)
                .compose(RxUtil.rxSchedulerHelper());
    }

    @Override
    public Observable<RespNotiContentBean> getNotiContent() {
        com.telnovel.vcleaner.mvp.bean.ad.Req req = new com.telnovel.vcleaner.mvp.bean.ad.Req();

        ReqNewUserBean reqNewUserBean = new ReqNewUserBean();
        // Maps the stored os_language (default "en") to an upper-case code. "fr" gives FR and "ar"
        // gives AR; anything else, for example "de" or a missing key, gives EN. The preference is
        // read again for each comparison.
        if (TextUtils.equals(SPManager.getInstance().getString("os_language", "en"), "fr")) {
            reqNewUserBean.setLanguage("FR");
        } else if (TextUtils.equals(SPManager.getInstance().getString("os_language", "en"), "ar")) {
            reqNewUserBean.setLanguage("AR");
        } else {
            reqNewUserBean.setLanguage("EN");
        }
        LogUtils.i("os_language：" + reqNewUserBean.getLanguage());

        req.setReqBody(reqNewUserBean);

        // The explicit type argument fixes the transformer to RespNotiContentBean; the other
        // methods rely on inference.
        return ServiceFactory.createService(BaseApiService.class).getNotiContent(req)
                .compose(RxUtil.<RespNotiContentBean>rxSchedulerHelper());
    }
}
