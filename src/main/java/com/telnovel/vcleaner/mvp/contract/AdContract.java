/*
 * Declares the MVP contracts for two features, ad loading and config updates. BasePresenter's type
 * parameters bind each presenter to its model and view types. Each model method returns an RxJava
 * Observable that a presenter subscribes to.
 */
package com.telnovel.vcleaner.mvp.contract;

import com.telnovel.vcleaner.mvp.bean.RespNewUserBean;
import com.telnovel.vcleaner.mvp.bean.RespNotiContentBean;
import com.telnovel.vcleaner.mvp.bean.RespNotificationFrequencyBean;
import com.telnovel.vcleaner.mvp.bean.RespThresholdBean;
import com.telnovel.vcleaner.mvp.bean.ad.ResBean;
import com.prilevio.common.base.BaseModel;
import com.prilevio.common.base.BasePresenter;
import com.prilevio.common.base.BaseView;

import rx.Observable;

public interface AdContract {
    //Presenter继承BasePresenter
    abstract class AbsAdPresenter extends BasePresenter<AbsAdModel, AbsAdView> {
        /**
         * The model's initAd takes no parameters, so the view type and ad count never reach the
         * request from this method alone.
         */
        public abstract void initAd(int adViewType, int adCount);
    }

    //View继承BaseView
    interface AbsAdView extends BaseView {
    }

    //Model继承BaseModel
    interface AbsAdModel extends BaseModel {
        Observable<ResBean> initAd();
    }




    /**
     * This presenter is typed with plain BaseView instead of a feature-specific view interface.
     */
    abstract class AbsUpdateConfigPresenter extends BasePresenter<AbsUpdateConfigModel, BaseView> {
        public abstract void isNewUser();
        public abstract void getNotiFrequency();
        public abstract void getThreshold();
        /**
         * getThresholdElse has no matching model method; AbsUpdateConfigModel exposes only
         * getThreshold.
         */
        public abstract void getThresholdElse();
        public abstract void getNotiContent(final boolean isRetry);


    }


    interface AbsUpdateConfigModel extends BaseModel {
        Observable<RespNewUserBean> isNewUser();
        Observable<RespNotificationFrequencyBean> getNotiFrequency();
        Observable<RespThresholdBean> getThreshold();
        Observable<RespNotiContentBean> getNotiContent();
    }





}
