/*
 * Builds the ad-list request envelope, with a head and a body describing the app, and returns the
 * Retrofit call as an Observable composed with SchedulerTransformers.ioToMain.
 */
package com.telnovel.vcleaner.mvp.model;

import com.telnovel.vcleaner.VCleanerApp;
import com.telnovel.vcleaner.mvp.bean.ad.Req;
import com.telnovel.vcleaner.mvp.bean.ad.ReqAdBody;
import com.telnovel.vcleaner.mvp.bean.ad.ReqHead;
import com.telnovel.vcleaner.mvp.bean.ad.ResBean;
import com.telnovel.vcleaner.mvp.contract.AdContract;
import com.telnovel.vcleaner.mvp.net.BaseApiService;
import com.prilevio.common.data.net.ServiceFactory;
import com.prilevio.common.utils.helper.SchedulerTransformers;

import rx.Observable;

public class AdModel implements AdContract.AbsAdModel {

    @Override
    public Observable<ResBean> initAd() {
        Req req = new Req();
        ReqHead reqhead = new ReqHead();
        reqhead.setClientType("AD");
        reqhead.setSign("");
        req.setReqHead(reqhead);
        ReqAdBody reqbody = new ReqAdBody();
        // The package name comes from the running app instance, so VCleanerApp must be initialized
        // before initAd is called.
        reqbody.setPackageName(VCleanerApp.getInstance().getPackageName());
        reqbody.setChannel("google");
        reqbody.setCversion("1.6.2");
        req.setReqBody(reqbody);
        // A Retrofit RxJava call is cold: nothing is sent until the returned Observable is
        // subscribed.
        return ServiceFactory.create(BaseApiService.class)
                .initAd(req).compose(SchedulerTransformers.ioToMain());
    }
}
