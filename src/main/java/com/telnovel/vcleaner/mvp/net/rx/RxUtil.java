package com.telnovel.vcleaner.mvp.net.rx;

import com.prilevio.common.utils.helper.SchedulerTransformers;

import rx.Observable;

public class RxUtil {

    /**
     * Request on the io scheduler, results on the main thread: the same transformer as
     * {@link SchedulerTransformers#ioToMain()}.
     */
    public static <T> Observable.Transformer<T, T> rxSchedulerHelper() {
        return SchedulerTransformers.ioToMain();
    }
}
