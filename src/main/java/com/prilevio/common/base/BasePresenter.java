/*
 * Holds one view and one model for a presenter: attachVM stores both before calling onStart, so
 * subclasses can use them there, and detachVM marks the presenter destroyed, releases its Rx
 * subscriptions, then clears both references.
 */
package com.prilevio.common.base;

import com.prilevio.common.RxSubscriptionManager;

/**
 *@ClassName: BasePresenter
 *@Description: P层基类
 */
public abstract class BasePresenter<M, T> {
    protected final String TAG = this.getClass().getSimpleName();

    /**
     * Becomes true only in detachVM; nothing here resets it.
     */
    protected boolean isDestroy;

    public M mModel;
    public T mView;

    /**
     * rx
     */
    public RxSubscriptionManager mRxManager ;

    public BasePresenter() {
        this.mRxManager=new RxSubscriptionManager();
    }

    /**
     * 这里进行model和view的绑定
     *
     * @param v
     * @param m
     */
    public void attachVM(T v, M m){
        this.mView=v;
        this.mModel=m;
        this.onStart();
    }

    /**
     * 保证被绑定的view和model为空 防止内存泄漏
     */
    public void detachVM(){
        this.isDestroy=true;
        this.mRxManager.release();
        this.mView=null;
        this.mModel=null;
    }

    public abstract void onStart();
}
