/*
 * Retrofit service interface. Each method POSTs a Req envelope as the request body to a path
 * relative to the service's base URL and returns an RxJava Observable of the typed response.
 */
package com.telnovel.vcleaner.mvp.net;

import com.telnovel.vcleaner.mvp.bean.RespNewUserBean;
import com.telnovel.vcleaner.mvp.bean.RespNotiContentBean;
import com.telnovel.vcleaner.mvp.bean.RespNotificationFrequencyBean;
import com.telnovel.vcleaner.mvp.bean.RespThresholdBean;
import com.telnovel.vcleaner.mvp.bean.ad.Req;
import com.telnovel.vcleaner.mvp.bean.ad.ResBean;

import retrofit2.http.Body;
import retrofit2.http.POST;

import rx.Observable;

public interface BaseApiService {

    //////////////////// config update ////////////////////
    @POST(value = "client/api/user/getUser")
    Observable<RespNewUserBean> isNewUser(@Body com.telnovel.vcleaner.mvp.bean.ad.Req reqNewUserBean);

    @POST(value = "client/api/noticeFrequency/getNoticeFrequencyDatas")
    Observable<RespNotificationFrequencyBean> getNotiFrequency(@Body com.telnovel.vcleaner.mvp.bean.ad.Req req);


    @POST(value = "client/api/threshold/getThresholdDatas")
    Observable<RespThresholdBean> getThreshold(@Body com.telnovel.vcleaner.mvp.bean.ad.Req req);

    @POST(value = "client/api/noticeContent/getNoticeContentDatas")
    Observable<RespNotiContentBean> getNotiContent(@Body com.telnovel.vcleaner.mvp.bean.ad.Req req);

    @POST("api/game/ad/adListNoPageNew")
    Observable<ResBean> initAd(@Body Req req);



}
